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

    /**
     * Schedules the job, replacing an earlier job with the same tag.
     *
     * @throws ScheduleFailedException when the scheduler refuses the job
     */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new ScheduleFailedException("scheduler refused job " + job.tag);
        }
    }

    /** Thrown by {@link #mustSchedule(Job)}. */
    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(String message) {
            super(message);
        }
    }
}
