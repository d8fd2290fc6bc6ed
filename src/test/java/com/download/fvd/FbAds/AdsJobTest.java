/*
 * Checks that app start leaves exactly one periodic pending job, served by MyJobService, and then
 * calls that service's onStartJob directly while counting the ads-control requests the stub server
 * receives. Storing a past value as the current date makes the job see a new day, so exactly one
 * request arrives. A second start on the same stored day must add no request. Each test starts its
 * own stub server in setUp and stops it in tearDown, so the request log holds only this test's
 * traffic.
 */
package com.download.fvd.FbAds;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.download.StandIns;
import com.download.fvd.sharedpref.Sharepref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S11: the recurring job that the app schedules at its start fetches the ads setting again on a new day. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only requests that contain the ads-control path, so other calls in the same log do
     * not change the tally.
     */
    private int adsRequests() {
        int count = 0;
        for (String request : server.requests()) {
            count += request.contains("/backend/api/ads_control_from_server") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void appStartSchedulesAdsJob_itRefetchesTheAdsSettingOnceADay() throws Exception {
        // Nothing in this test schedules a job, so the single pending job must come from the
        // application's own start.
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(MyJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());

        // A stored date unlike today's makes the job treat this run as a new day and fetch again.
        new Sharepref(app).setCurr_date("2000-01-01");
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        // The request is awaited rather than checked at once because the fetch finishes after
        // onStartJob has already returned.
        assertFalse(job.onStartJob((android.app.job.JobParameters) null));
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adsRequests() == 1;
            }
        });

        // the same day again: no second request
        job.onStartJob((android.app.job.JobParameters) null);
        // Waiting for a count of 1 would pass at once, so only a fixed pause can give an unwanted
        // second request time to show up.
        Thread.sleep(300);
        assertEquals(1, adsRequests());
    }
}
