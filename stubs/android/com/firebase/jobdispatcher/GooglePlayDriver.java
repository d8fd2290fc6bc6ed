// Stand-in for Firebase JobDispatcher's GooglePlayDriver (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Hands jobs to the platform's {@link JobScheduler} (in place of the Google Play scheduler), which
 * binds the job's {@link JobService} when the job's window and constraints are met.
 */
public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return true when the platform accepted the job
     */
    boolean schedule(Job job) {
        // The job id is the tag's hashCode, and the window bounds go from seconds to milliseconds;
        // for example, a recurring window of 60 to 120 s gives a 120 s period with 60 s flex.
        JobInfo.Builder info = new JobInfo.Builder(job.tag.hashCode(),
                new ComponentName(context, job.service));
        long start = job.trigger.windowStart * 1000L;
        long end = job.trigger.windowEnd * 1000L;
        if (job.recurring) {
            info.setPeriodic(Math.max(end, 1000L), Math.max(end - start, 1000L));
        } else {
            info.setMinimumLatency(start).setOverrideDeadline(end);
        }
        if ((job.constraints & Constraint.ON_ANY_NETWORK) != 0) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler != null && scheduler.schedule(info.build()) == JobScheduler.RESULT_SUCCESS;
    }
}
