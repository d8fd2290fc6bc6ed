/*
 * Robolectric tests of the YouTube player panel, the details shown under it and the
 * background-play notification. setUp opens MainActivity through MainScreen and posts a
 * RecivedVideoId event on the default EventBus, as a tapped list row does. It then waits with
 * MainScreen.playing and fires the VideoView's prepared listener so playback begins. The tests
 * drive the DraggablePanel with back presses and synthetic touches, and check that leaving the app
 * with background play on hands playback to YoutubePlayerService. They also check that a close
 * broadcast stops both the video and the foreground service.
 */
package com.download.fvd.youtubeplayer;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.download.StandIns;
import com.download.fvd.MainScreen;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.draggableview.pedrovgs.DraggablePanel;
import com.download.fvd.youtubeplayer.services.YoutubePlayerService;
import com.download.tubidy.activity.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.download.fvd.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The YouTube player panel, the details under it and the background-play notification. */
@RunWith(RobolectricTestRunner.class)
public class BottomYoutubeViewFragmentTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private VideoView video;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        controller = MainScreen.open(server);
        main = controller.get();
        // every list posts the id of the video tapped
        EventBus.getDefault().post(new MessageEvent.RecivedVideoId("GJMuHbEL31I"));
        MainScreen.playing(main);
        video = (VideoView) main.findViewById(R.id.youtube_video_view);
        // The prepared listener is called by hand with no MediaPlayer, since the shadowed
        // VideoView never prepares media itself.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void s13_playerPanelPlaysMinimisesAndCloses() {
        DraggablePanel panel = (DraggablePanel) main.findViewById(R.id.draggable_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.isMaximized());
        assertEquals(server.baseUrl() + "/files/youtube/muxed.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        // Back on a maximised panel should minimise it rather than leave the activity.
        main.onBackPressed();
        assertTrue(panel.isMinimized());

        // the small player is swiped off to the left
        Rect player = new Rect();
        main.findViewById(R.id.drag_view).getHitRect(player);
        long time = SystemClock.uptimeMillis();
        // All events share the same down time; the ten moves step 30 px left every 16 ms, and UP
        // comes at 200 ms, 300 px left of the centre.
        panel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, player.centerX(), player.centerY(), 0));
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(time, time + 16 * i, MotionEvent.ACTION_MOVE, player.centerX() - 30 * i, player.centerY(), 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, player.centerX() - 300, player.centerY(), 0));
        // A swipe of this length should hide the panel and stop playback.
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(video.isPlaying());
    }

    @Test
    public void d11_detailsUnderThePlayerAndBackgroundNotification() throws Exception {
        assertEquals("Morning Lights - Official Video", text(main, R.id.youtube_video_title));
        assertEquals("Aster Lane", text(main, R.id.youtube_video_channel_name));
        assertEquals("56,979,001 views", text(main, R.id.youtube_video_views));
        assertEquals("Published On Apr 03, 2019", text(main, R.id.youtube_video_publish_date));
        // The channel id comes from the video's details, so this request shows they were read.
        MainScreen.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the channel's picture is asked for next
                return server.requests().toString().contains("/youtube/v3/channels?part=snippet&id=UCaster0lane000000000001");
            }
        });

        // with background play on, leaving the app shows the notification
        main.findViewById(R.id.youtube_player_background).performClick();
        controller.pause().stop();
        assertTrue(video.isPlaying());
        // Robolectric only records the started service, so its intent is used to build and start
        // the real service here.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        YoutubePlayerService service = Robolectric.buildService(YoutubePlayerService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning Lights - Official Video", start.getStringExtra(YoutubePlayerService.YOUTUBE_PLAYER_VIDEO_TITLE));
        // The foreground notification must be ongoing, so it cannot be swiped away while playing.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // its stop button pauses the video and takes the notification away
        main.sendBroadcast(new Intent(YoutubePlayerService.YOUTUBE_PLAYER_CLOSE));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(video.isPlaying());
        // The activity is then expected to ask the service, through a new start intent, to leave
        // the foreground.
        assertEquals(YoutubePlayerService.STOP_FOREGROUND_SERVICE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }
}
