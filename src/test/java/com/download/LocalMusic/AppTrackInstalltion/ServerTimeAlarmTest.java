/*
 * Checks both outcomes of AppController.SendRequestToServer. Against the default server, the
 * api-call status turns "true" at once and no alarm is set. Against a second StubServer whose
 * backend opens offers an hour later, the status stays unset while an alarm aimed at MyReciver is
 * scheduled near that time. Firing that alarm must then set the status. The second server is
 * reached by swapping the static Utils.getTimeFromsersver address and restoring it afterwards.
 */
package com.download.LocalMusic.AppTrackInstalltion;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.download.StandIns;
import com.download.fvd.Utills.Utils;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S11: the server's "time" opens the unlock offers at once ("0") or through an alarm (MyReciver). */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeAlarmTest {

    /**
     * Holds the data folder of the second server; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitStatus(final String status) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True on either outcome, so the same wait serves both the immediate case and the
                // alarm case, and the asserts that follow tell them apart.
                return status.equals(new Sharepref(app).getApiCAllStatus()) || !alarms.getScheduledAlarms().isEmpty();
            }
        });
    }

    @Test
    public void serverTimeZeroOpensOffersAtOnce_laterTimeThroughAlarm() throws Exception {
        AppController.getInstance().SendRequestToServer(app);
        awaitStatus("true");
        assertEquals("true", new Sharepref(app).getApiCAllStatus());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // a backend whose offers open in an hour
        new Sharepref(app).setApiCAllStatus("");
        File backend = new File(folder.getRoot(), "backend");
        backend.mkdirs();
        // 3600000 ms is one hour from now; the alarm's trigger time is compared with this value
        // below.
        long openAt = System.currentTimeMillis() + 3600000L;
        FileWriter properties = new FileWriter(new File(backend, "backend.properties"));
        properties.write("offers.open_at=" + openAt + "\n");
        properties.close();
        StubServer later = new StubServer(folder.getRoot());
        String setting = Utils.getTimeFromsersver;
        try {
            // The URL is a static field, so it is restored in finally even if the wait fails,
            // keeping other tests on the default server.
            Utils.getTimeFromsersver = later.start() + "/backend/api/get_time";
            AppController.getInstance().SendRequestToServer(app);
            awaitStatus("true");
        } finally {
            Utils.getTimeFromsersver = setting;
            later.stop();
        }
        assertNotEquals("true", new Sharepref(app).getApiCAllStatus());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(MyReciver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Allows up to 60000 ms between the scheduled trigger time and openAt.
        assertTrue(Math.abs(alarm.triggerAtTime - openAt) < 60000);

        alarms.fireAlarm(alarm);
        // Runs pending main-thread work from the fired alarm before the status is read.
        ShadowLooper.idleMainLooper();
        assertEquals("true", new Sharepref(app).getApiCAllStatus());
    }
}
