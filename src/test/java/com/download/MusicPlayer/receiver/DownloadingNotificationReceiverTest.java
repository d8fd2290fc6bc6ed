/*
 * Sends the broadcast that a download notification's play button carries, then follows its
 * effects. The receiver starts MainActivity with camefrom set to audio, and that activity, once
 * set up, starts BackgroundPlayer for the named file. Three files are written so the check shows
 * the player gets the file named in the broadcast, not simply the first or last one.
 */
package com.download.MusicPlayer.receiver;

import android.app.Application;
import android.content.Intent;

import com.download.MusicPlayer.Library;
import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.radiofm.playback.BackgroundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** M6: the play button of the download notification plays the downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingNotificationReceiverTest {

    private StubServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        folder = Library.prepare();
    }

    @After
    public void tearDown() {
        Library.finish();
        server.stop();
    }

    @Test
    public void m6_notificationPlayButtonOpensTheAudioTabAndPlaysTheFile() throws Exception {
        Library.write(folder, "Older Song.mp3");
        File song = Library.write(folder, "Fresh Song.mp3");
        Library.write(folder, "Other Song.mp3");
        Application app = RuntimeEnvironment.getApplication();

        // the download service puts this broadcast behind the notification's play button
        app.sendBroadcast(new Intent(app, DownloadingNotificationReceiver.class).putExtra("file", song.getPath()));
        // Idling delivers the broadcast to the receiver, whose activity start is then recorded on
        // the application's shadow.
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("audio", open.getStringExtra("camefrom"));
        // The activity is built from the very intent the receiver started, so its extras reach
        // MainActivity's setup.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent play;
        // Other services may be started first; the loop drains the started-service queue in order
        // until BackgroundPlayer's intent comes up.
        do {
            play = shadowOf(app).getNextStartedService();
        } while (!play.getComponent().getClassName().equals(BackgroundPlayer.class.getName()));
        assertEquals(song.getPath(), play.getStringExtra("video_url"));
        // The title is the file name with its .mp3 extension dropped.
        assertEquals("Fresh Song", play.getStringExtra("video_title"));
        // Running the activity down to destroy ends its lifecycle before the next test.
        main.pause().stop().destroy();
    }
}
