/*
 * Robolectric tests for the push-message service. Each test starts the HTTP server from StandIns
 * and gives FCMMessageReceiverService a messaging intent carrying url, title, msg and
 * thumb_url_small extras. It waits for the service to finish, then checks the notification it
 * posted and the alerts kept by DownloadTaskManager. deliver builds a new service for every
 * message and finds its notification by title. receive reuses one running service and waits on the
 * alert count instead. Alert counts are read first and compared against, so the tests never assume
 * the alert store starts empty.
 */
package com.download.fvd.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.download.StandIns;
import com.download.fvd.DashBoard.Model.AlertModel;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** S12: a push message is shown as a notification that opens its link, and a YouTube one is kept as an alert. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Started before each test and stopped after it; it serves the thumbnail images under
     * baseUrl().
     */
    private StubServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Fetched once so deliver can scan, through its shadow, every notification the service has
        // posted.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Delivers a message as the messaging service receives it and waits until the service is done with it. */
    private Notification deliver(String url, String title) throws Exception {
        // msg keeps a trailing space: the test expects it unchanged in the notification text
        // ("Listen now ") but trimmed in the stored alert ("Listen now").
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FCMMessageReceiverService.class)
                .putExtra("url", url).putExtra("title", title).putExtra("msg", "Listen now ")
                .putExtra("thumb_url_small", server.baseUrl() + "/files/youtube/thumb-blue.png");
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1; the work may finish
        // later, so completion is polled rather than assumed.
        final FCMMessageReceiverService service = Robolectric.buildService(FCMMessageReceiverService.class, message)
                .create().startCommand(0, 1).get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow reports true once the service has called stopSelf, which is the only
                // signal of "done" this helper uses.
                return shadowOf(service).isStoppedBySelf();
            }
        });
        // the service picks a random id of 0-99, so a later message may replace an earlier one
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            // String.valueOf turns a missing title into "null" instead of throwing, so
            // notifications without a title are simply skipped.
            if (title.equals(String.valueOf(shadowOf(shown).getContentTitle()))) {
                return shown;
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    @Test
    public void s12_pushMessageShownAndStoredAsAlert() throws Exception {
        // Baseline taken before delivery, so every later count is relative to whatever alerts are
        // already stored.
        int stored = DownloadTaskManager.getInstance(app).getAllAlert().size();
        String link = "https://www.youtube.com/watch?v=aBcDeFgHiJ0";
        Notification shown = deliver(link, "New song");
        assertEquals("New song", shadowOf(shown).getContentTitle().toString());
        assertEquals("Listen now ", shadowOf(shown).getContentText().toString());
        // The saved intent is the one wrapped by the notification's PendingIntent: tapping it
        // should open MainActivity with the link in the "text" extra.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getStringExtra("text"));

        List<AlertModel> alerts = DownloadTaskManager.getInstance(app).getAllAlert();
        assertEquals(stored + 1, alerts.size());
        // Index 0 is expected to be the alert just stored, so the list is read newest first.
        assertEquals(link, alerts.get(0).getALERT_URL());
        assertEquals("New song", alerts.get(0).getALERT_TITLE());
        assertEquals("Listen now", alerts.get(0).getALERT_MSG());

        // a message that links no YouTube page is shown but not kept
        deliver("https://news.example/today", "News");
        // Still stored + 1: the second message is shown, but because its link is not a YouTube
        // watch page no alert is added.
        assertEquals(stored + 1, DownloadTaskManager.getInstance(app).getAllAlert().size());
    }

    @Test
    public void s12_messageWhoseThumbnailFailsDoesNotTakeTheEarlierImage() throws Exception {
        // One service is created without a start intent; receive then calls onStartCommand on it
        // twice, with start ids 1 and 2, so both messages share the instance.
        final FCMMessageReceiverService service = Robolectric.buildService(FCMMessageReceiverService.class).create().get();
        receive(service, "First song", server.baseUrl() + "/files/youtube/thumb-blue.png", 1);
        // This thumbnail path does not exist on the server, so the second message's image download
        // fails.
        receive(service, "Second song", server.baseUrl() + "/files/youtube/no-such-thumb.png", 2);
        byte[] first = null;
        byte[] second = null;
        // Alerts are matched by title, not by position, so the order of the list does not matter
        // here.
        for (AlertModel alert : DownloadTaskManager.getInstance(app).getAllAlert()) {
            if ("First song".equals(alert.getALERT_TITLE())) {
                first = alert.getALERT_IMAGE();
            } else if ("Second song".equals(alert.getALERT_TITLE())) {
                second = alert.getALERT_IMAGE();
            }
        }
        assertNotNull(first);
        assertNotNull(second);
        // Both images must be present but differ: a failed thumbnail must not carry the first
        // message's bytes.
        assertFalse(Arrays.equals(first, second));
    }

    /** Hands one more message to a running service and waits until its alert is stored. */
    private void receive(FCMMessageReceiverService service, String title, String thumb, int startId) throws Exception {
        // Read per call, so the wait ends when exactly one more alert is stored than before this
        // message.
        final int stored = DownloadTaskManager.getInstance(app).getAllAlert().size();
        // The start id is appended to the link, so every message gets its own URL; for example,
        // startId 2 gives "...aBcDeFgHiJ2".
        service.onStartCommand(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("url", "https://www.youtube.com/watch?v=aBcDeFgHiJ" + startId).putExtra("title", title)
                .putExtra("msg", "Listen now").putExtra("thumb_url_small", thumb), 0, startId);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadTaskManager.getInstance(app).getAllAlert().size() == stored + 1;
            }
        });
    }
}
