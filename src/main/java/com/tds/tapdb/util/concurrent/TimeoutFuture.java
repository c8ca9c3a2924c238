/*
 * Wraps another Future so that get() waits at most a timeout fixed at construction. A timeout
 * becomes a cancellation request with interruption on the wrapped task, a log line and an
 * ExecutionException with no cause. cancel, isCancelled and isDone pass straight through to the
 * wrapped future.
 */
package com.tds.tapdb.util.concurrent;

import com.tds.tapdb.util.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutFuture<V> implements Future<V> {

    private Future<V> delegate;
    private long timeout;
    private TimeUnit unit;

    public TimeoutFuture(Future delegate, long timeout, TimeUnit unit) {
        this.delegate = delegate;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public V get() throws ExecutionException, InterruptedException {
        try {
            // A timeout of zero or less means no limit, and get() blocks until the wrapped task
            // finishes.
            if (timeout > 0) {
                return delegate.get(timeout, unit);
            } else {
                return delegate.get();
            }
        }catch (TimeoutException exp) {
            // Requests cancellation with interruption so the timed-out task is asked to stop; the
            // caller then sees an ExecutionException instead of a TimeoutException.
            cancel(true);
            Logger.log("Timeout after " + timeout + " " + unit.name());
            throw new ExecutionException("Timeout after " + timeout + " " + unit.name(), null);
        }

    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        try {
            // Waits using the caller's timeout and unit, not the ones given at construction.
            return delegate.get(timeout, unit);
        }catch (TimeoutException exp) {
            cancel(true);
            Logger.log("Timeout after " + timeout + " " + this.unit.name());
            throw new ExecutionException("Timeout after" + timeout + " " + unit.name(), null);
        }

    }
}
