// Stand-in for Firebase JobDispatcher's Trigger (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * When a job may run: between {@code windowStart} and {@code windowEnd} seconds after it is
 * scheduled (or, for a recurring job, after each run).
 */
public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /**
     * This stub returns a Trigger, where the library returns a JobTrigger.ExecutionWindowTrigger.
     */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window " + windowStart + ".." + windowEnd);
        }
        return new Trigger(windowStart, windowEnd);
    }
}
