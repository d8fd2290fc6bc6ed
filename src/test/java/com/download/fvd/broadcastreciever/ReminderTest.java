/*
 * Launching the splash screen should schedule three daily alarms aimed at
 * UserRemainderAppReceiver. Firing one of them posts notification 555, which leads back to the
 * splash. After the main screen has been opened, firing another alarm posts nothing. The alarms
 * are read from ShadowAlarmManager and fired by hand, since Robolectric never fires them on its
 * own.
 */
package com.download.fvd.broadcastreciever;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.SplashScreenActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** S11: the "no song downloaded" reminder, set at the splash, notifies until the main screen has been opened. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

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

    @Test
    public void s11_noSongReminderNotifiesUntilMainScreenOpened() {
        // The intent is built like a home-screen launch, with the MAIN action and LAUNCHER
        // category aimed at the splash.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreenActivity.class.getName());
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> reminders = alarms.getScheduledAlarms();
        // Exactly three alarms are expected, each carrying a pending intent for the reminder
        // receiver.
        assertEquals(3, reminders.size());
        Calendar at = Calendar.getInstance();
        int[] hours = new int[3];
        for (int i = 0; i < 3; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = reminders.get(i);
            assertEquals(UserRemainderAppReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // Every alarm repeats once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            at.setTimeInMillis(alarm.triggerAtTime);
            // The trigger time is read as an hour of the day in the default time zone.
            hours[i] = at.get(Calendar.HOUR_OF_DAY);
        }
        // The hours are sorted because the test does not fix the order of scheduling; the expected
        // hours are 12, 17 and 22.
        Arrays.sort(hours);
        assertEquals("[12, 17, 22]", Arrays.toString(hours));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms.fireAlarm(reminders.get(0));
        ShadowLooper.idleMainLooper();
        // The reminder is posted with id 555.
        Notification reminder = shadowOf(notifications).getNotification(555);
        assertEquals(app.getString(R.string.no_song_remainder_title), shadowOf(reminder).getContentTitle().toString());
        // The notification's content intent opens the splash screen.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // once the main screen has been opened, the reminder stays quiet
        notifications.cancelAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        alarms.fireAlarm(reminders.get(1));
        ShadowLooper.idleMainLooper();
        // With the main screen opened, the second alarm posts no reminder.
        assertNull(shadowOf(notifications).getNotification(555));
    }
}
