// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * Builds jobs and passes them to the driver that schedules them.
 */
public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** What {@link #schedule(Job)} returns when the scheduler accepted the job. */
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    /** What {@link #schedule(Job)} returns when the scheduler refused the job. */
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    /**
     * Schedules the job, replacing an earlier job with the same tag.
     */
    public int schedule(Job job) {
        // Any refusal maps to UNKNOWN_ERROR; the library can also return other codes, such as
        // UNSUPPORTED_TRIGGER.
        return driver.schedule(job) ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_UNKNOWN_ERROR;
    }
}
