// Stand-in for Firebase JobDispatcher's Constraint (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * Conditions a job waits for before it runs.
 */
public final class Constraint {

    /** Run only while some network is connected. */
    public static final int ON_ANY_NETWORK = 1;

    private Constraint() {
    }
}
