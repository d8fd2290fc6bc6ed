/*
 * Simulates a push by reading, through reflection, the received and opened handlers that the app
 * registered on OneSignal's init builder, then calling them with hand-built notification objects.
 * Receiving a push must store an alert in DownloadTaskManager and show "1" on the badge. Opening
 * it must start an intent whose "text" extra is the payload's url. That intent is handed to the
 * same MainActivity through newIntent. After two seconds of main-looper time the player panel is
 * visible, the stored alert counter reads "0" and the badge is hidden.
 */
package com.download.fvd.Models;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S12: a push arriving through the push SDK raises the Alerts badge; opening it plays its video and lowers the badge. */
@RunWith(RobolectricTestRunner.class)
public class OneSignalPushTest {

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

    /** The handler the app registered with the push SDK at its start. */
    private static Object registered(String name) throws Exception {
        // The handlers sit in private fields of OneSignal.Builder, so the named field is read by
        // reflection from the builder OneSignal currently holds.
        Field field = OneSignal.Builder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(OneSignal.getCurrentOrNewInitBuilder());
    }

    @Test
    public void pushReceivedRaisesBadge_openedPlaysItsVideo() throws Exception {
        // setup runs create, start and resume, so the badge view exists and is attached before the
        // push arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String link = "https://www.youtube.com/watch?v=aBcDeFgHiJ0";
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.title = "New song";
        notification.payload.body = "Listen now";
        // The url under the "url" key is what the open step must pass on, checked below as the
        // started intent's "text" extra.
        notification.payload.additionalData = new JSONObject().put("url", link);

        ((OneSignal.NotificationReceivedHandler) registered("mNotificationReceivedHandler")).notificationReceived(notification);
        // The UI effects of receiving the push run through the main looper, so it is idled before
        // the stored alert and the badge are read.
        ShadowLooper.idleMainLooper();
        assertEquals("New song", DownloadTaskManager.getInstance(app).getAllAlert().get(0).getALERT_TITLE());
        TextView badge = (TextView) main.findViewById(R.id.notification_badge);
        assertEquals("1", badge.getText().toString());
        // isShown also needs every parent to be visible, so this checks that the badge really
        // appears on screen, not only its own flag.
        assertTrue(badge.isShown());

        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification = notification;
        ((OneSignal.NotificationOpenedHandler) registered("mNotificationOpenedHandler")).notificationOpened(opened);
        // The opened handler starts an activity rather than acting on MainActivity directly, and
        // the shadow application records the intent it started.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(link, open.getStringExtra("text"));
        // newIntent delivers the intent to the existing activity, so the badge view captured
        // earlier is the one checked after opening.
        controller.newIntent(open);
        // Two seconds of looper time let the delayed steps of opening the player run before the
        // panel and counter are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.draggable_panel).getVisibility());
        assertEquals("0", new Sharepref(app).getAlert_counterValue());
        assertFalse(badge.isShown());
    }
}
