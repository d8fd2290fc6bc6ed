// Stand-in for Firebase JobDispatcher's JobService (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * A platform {@link android.app.job.JobService} (declared with permission BIND_JOB_SERVICE), so the
 * JobScheduler binds it; each platform call is passed on with the job's {@link JobParameters}.
 * Returning false from {@link #onStartJob(JobParameters)} tells the platform the run is over.
 */
public abstract class JobService extends android.app.job.JobService {

    /**
     * Unlike this stub, the library's JobService extends android.app.Service, not the platform
     * JobService.
     */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }
}
