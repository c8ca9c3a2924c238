/*
 * Calls the app.util.collections Kotlin helpers from Java through their file-level classes.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.collections.IteratorsKtKt;
import app.util.collections.MapsKtKt;
import kotlin.collections.IndexedValue;

/** L1: the app.util.collections helpers (a map with a default, an indexing iterator). */
public class CollectionsTest {
    @Test
    public void mapWithDefaultAnswersMissingKeys() {
        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        // The default is the key's length, so the missing key "abc" gives 3 while the stored "a"
        // still gives 1.
        Map<String, Integer> withDefault = MapsKtKt.withDefault(map, String::length);
        assertEquals(Integer.valueOf(1), MapsKtKt.getOrImplicitDefaultNullable(withDefault, "a"));
        assertEquals(Integer.valueOf(3), MapsKtKt.getOrImplicitDefaultNullable(withDefault, "abc"));
        // A plain get ignores the default and returns null for a missing key.
        assertEquals(null, withDefault.get("abc"));
    }

    @Test
    public void withIndexNumbersTheElements() {
        // Indices start at 0 and follow the iteration order.
        Iterator<IndexedValue<String>> it = IteratorsKtKt.withIndex(Arrays.asList("x", "y").iterator());
        IndexedValue<String> first = it.next();
        IndexedValue<String> second = it.next();
        assertEquals(0, first.getIndex());
        assertEquals("y", second.getValue());
        assertEquals(1, second.getIndex());
    }
}
