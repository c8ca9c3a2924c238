/*
 * Pins two behaviours of the TapDB utilities: the length checks in Preconditions and TimeoutFuture
 * giving up. The boolean check accepts 8 characters but flags 9 and also the empty string, while
 * checkMaxLength8 returns 7 characters and throws on 8, so each method keeps its own limit.
 */
package com.tds.tapdb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.tds.tapdb.util.concurrent.TimeoutFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TapDbUtilsTest {
    @Test
    public void lengthChecksUseTheirOwnLimit() {
        assertFalse(Preconditions.isMaxLength8Exceeded("12345678"));
        assertTrue(Preconditions.isMaxLength8Exceeded("123456789"));
        assertTrue(Preconditions.isMaxLength8Exceeded(""));
        assertEquals("1234567", Preconditions.checkMaxLength8("1234567", "too long"));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkMaxLength8("12345678", "too long"));
    }

    @Test
    public void timeoutFutureGivesUpAndCancelsTheTask() throws Exception {
        CompletableFuture<String> never = new CompletableFuture<>();
        // The wrapped future never completes, so get() fails with ExecutionException after 50 ms
        // and the wrapped future ends up cancelled.
        TimeoutFuture<String> future = new TimeoutFuture<>(never, 50, TimeUnit.MILLISECONDS);
        assertThrows(ExecutionException.class, future::get);
        assertTrue(never.isCancelled());
        CompletableFuture<String> done = CompletableFuture.completedFuture("ok");
        // A future that is already done returns its value within the limit.
        assertEquals("ok", new TimeoutFuture<String>(done, 50, TimeUnit.MILLISECONDS).get());
    }
}
