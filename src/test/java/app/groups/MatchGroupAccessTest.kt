/*
 * Checks that named regex groups are found by name, and that an optional group that did not match
 * gives null.
 */
package app.groups

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MatchGroupAccessTest {
    @Test
    fun findsGroupsByName() {
        val groups = Regex("(?<year>\\d{4})-(?<month>\\d{2})").find("on 2026-12")!!.groups
        assertEquals("2026", groups["year"]!!.value)
        assertEquals("12", groups["month"]!!.value)
        assertNull(Regex("(?<x>a)?b").find("b")!!.groups["x"])
    }
}
