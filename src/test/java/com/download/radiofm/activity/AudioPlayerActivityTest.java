/*
 * Plays a one-song library in music mode and checks the full player. The song is written to the
 * folder Library.prepare() returns, the shadow MediaPlayer is told its length, play is tapped in
 * the audio list, and the BackgroundPlayer service that the tap requests is built and started by
 * hand. The album art then opens AudioPlayerActivity, whose total duration and ring seeking are
 * checked. setUp and tearDown pair Library.prepare and Library.finish with the server's start and
 * stop.
 */
package com.download.radiofm.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.download.MusicPlayer.Library;
import com.download.MusicPlayer.fragments.AudioListFragment;
import com.download.StandIns;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.radiofm.playwidget.PlayLayout;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** R4, music mode: the full player opened from the music library's now-playing bar. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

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

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void r4_musicModeShowsPositionAndTheRingSeeks() throws Exception {
        File song = Library.write(folder, "First Song.mp3");
        // A duration of 200000 ms with no preparation delay; 200 s is what the full player later
        // shows as "3:20".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        MainActivity main = Library.main();
        DownlodingDownlodedListTest library = Library.open(main, 1);
        Library.list(Library.page(library, AudioListFragment.class).getView()).getChildAt(0)
                .findViewById(R.id.im_play).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        // Other services may be started first, so intents are taken until BackgroundPlayer's; if
        // none is queued, the loop reaches null and the test errors instead of failing an
        // assertion.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(BackgroundPlayer.class.getName()));
        // Robolectric records started services without running them, so the service is created
        // here from the captured intent and given one start command.
        Robolectric.buildService(BackgroundPlayer.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        library.getView().findViewById(R.id.imageViewAlbumArt).performClick();
        AudioPlayerActivity full = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, full.findViewById(R.id.favorite_nice).getVisibility());
        assertEquals("3:20", ((TextView) full.findViewById(R.id.totalDur)).getText().toString());

        // a drag on the ring from its top to its right end is a quarter of the song
        View root = full.getWindow().getDecorView();
        // Measuring, laying out and drawing at 480x800 gives the ring and the cover real positions
        // for the touch maths below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        PlayLayout ring = AudioPlayerActivity.mPlayLayout;
        View cover = ring.getChildAt(0);
        float centreX = cover.getLeft() + cover.getWidth() / 2f;
        float centreY = cover.getTop() + cover.getHeight() / 2f;
        // Half the cover's width plus 4 dp in pixels, so both touches land 4 dp outside the
        // cover's edge.
        float radius = cover.getWidth() / 2f + 4 * full.getResources().getDisplayMetrics().density;
        // Down at the top and up at the right end is a quarter turn clockwise; a quarter of 200 s
        // is 50 s, which is checked in whole seconds.
        ring.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, centreX, centreY - radius));
        ring.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, centreX + radius, centreY));
        ShadowLooper.idleMainLooper();
        assertEquals(50, BackgroundPlayer.basePlayerImpl.getPlayer().getCurrentPosition() / 1000);
    }
}
