// Stand-in for Firebase JobDispatcher's JobParameters (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * The job being run, as handed to {@link JobService#onStartJob(JobParameters)}: wraps the
 * platform's parameters of that run.
 */
public class JobParameters {

    /**
     * The library's JobParameters is an interface with getters such as getTag; this stub only
     * holds the platform parameters.
     */
    final android.app.job.JobParameters platformParameters;

    JobParameters(android.app.job.JobParameters platformParameters) {
        this.platformParameters = platformParameters;
    }
}
