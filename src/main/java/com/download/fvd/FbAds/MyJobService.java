/*
 * JobService whose onStartJob asks AppController to refetch the ads setting only when the device
 * is online and Utils.dateChange reports a new day, then finishes at once.
 */
package com.download.fvd.FbAds;

import android.content.Context;

import com.download.fvd.Utills.Utils;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Recurring "ads firebase" job: on the first run of each day it fetches the ads setting from the
 * server again, so a process that lives for days keeps the current value.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Context context = getApplicationContext();
        // && stops at the first false, so Utils.dateChange is not called while the device is
        // offline.
        if (NetworkUtil.getConnectivityStatusString(context) && Utils.dateChange(context)) {
            AppController.getInstance().adsControlFromServer();
        }
        // The request runs on the Volley queue; the job itself has nothing left to do.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false tells the dispatcher not to retry a job that was stopped before it
        // finished.
        return false;
    }
}
