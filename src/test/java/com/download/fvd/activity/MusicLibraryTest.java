/*
 * Tests the music library fragment hosted in the main screen: its tabs, its now-playing bar, and
 * playback through BackgroundPlayer. Library.prepare supplies the folder that songs are written
 * to, and Library.finish undoes it after each test. Every song file gets media info registered
 * with ShadowMediaPlayer, keyed by its path, so the shadow player knows each duration. Robolectric
 * records service starts without running them. The playback tests therefore fetch the recorded
 * BackgroundPlayer intent and build and start the service themselves.
 */
package com.download.fvd.activity;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.download.MusicPlayer.Library;
import com.download.MusicPlayer.fragments.AudioListFragment;
import com.download.StandIns;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1 and M5: the music library screen, its now-playing bar and the playback behind it. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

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

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void m1_libraryShowsFiveTabsAndNoBarWhileNothingPlays() {
        MainActivity main = Library.main();
        // Page 0 is opened with nothing playing, so the bar should stay hidden.
        View root = Library.open(main, 0).getView();

        assertEquals(main.getString(R.string.activity_music_library),
                ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = (TabLayout) root.findViewById(R.id.sliding_tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = text(tabs.getTabAt(i).getCustomView(), R.id.custom_text);
        }
        // The tab titles come from each tab's custom view and must match the fragment_aaray string
        // array in order. Exactly five are expected.
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.fragment_aaray)), Arrays.asList(titles));
        assertEquals(5, titles.length);
        assertEquals(View.GONE, root.findViewById(R.id.linearLayoutPlayingSong).getVisibility());
    }

    @Test
    public void m5_rowPlaysInBackgroundWithBarNotificationAndControls() throws Exception {
        for (String name : new String[]{"First Song.mp3", "Second Song.mp3"}) {
            File song = Library.write(folder, name);
            // MediaInfo(200000, 0) gives a duration of 200000 ms with no prepare delay. That is
            // 200 s, or 3 min 20 s, which matches the "3:20" checked below.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        MainActivity main = Library.main();
        DownlodingDownlodedListTest library = Library.open(main, 1);
        View root = library.getView();
        RecyclerView list = Library.list(Library.page(library, AudioListFragment.class).getView());
        // Row titles are read before any click, so later checks compare against what the rows
        // actually show.
        String first = text(list.getChildAt(0), android.support.v4.R.id.title);
        String second = text(list.getChildAt(1), android.support.v4.R.id.title);
        list.getChildAt(0).findViewById(R.id.im_play).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        // Other services may have been started first, so the loop skips intents until it reaches
        // the BackgroundPlayer start.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(BackgroundPlayer.class.getName()));
        // The service is built from that intent and given startCommand with flags 0 and start id
        // 1, as the system would on a first start.
        BackgroundPlayer service = Robolectric.buildService(BackgroundPlayer.class, start).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(BackgroundPlayer.basePlayerImpl.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearLayoutPlayingSong).getVisibility());
        assertEquals(first, text(root, R.id.textNowPlaying));
        assertEquals("3:20", text(root, R.id.textDuration));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(first, notification.extras.getString(Notification.EXTRA_TITLE));

        root.findViewById(R.id.btnPause).performClick();
        assertFalse(BackgroundPlayer.basePlayerImpl.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnPlay).getVisibility());
        // After a pause, the notification's first action is relabelled with the play string.
        assertEquals(main.getString(R.string.play), shadowOf(service).getLastForegroundNotification().actions[0].title);

        root.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(BackgroundPlayer.basePlayerImpl.isPlaying());
        assertEquals(second, text(root, R.id.textNowPlaying));
        assertEquals(second, shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        SeekBar seekBar = (SeekBar) root.findViewById(R.id.seek_bar);
        // The drag is replayed through the bar's own listener: start tracking, set 90000 ms, stop
        // tracking. The player should then sit at 90000 / 1000 = 90 s.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(90000);
        drag.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        assertEquals(90, BackgroundPlayer.basePlayerImpl.getPlayer().getCurrentPosition() / 1000);

        // Previous goes back from the second song to the first.
        root.findViewById(R.id.btnPrevious).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(first, text(root, R.id.textNowPlaying));
    }

    @Test
    public void m5_laterRowsPlayFromTheirStart() throws Exception {
        // Each song lasts only 2000 ms, so a position under 1000 ms below can only mean playback
        // started near the beginning.
        for (String name : new String[]{"First Song.mp3", "Second Song.mp3", "Third Song.mp3"}) {
            File song = Library.write(folder, name);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        DownlodingDownlodedListTest library = Library.open(Library.main(), 1);
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BackgroundPlayer> player = null;
        // Rows 1 and 2 are played in turn. The first pass builds the service; the second pass
        // reuses the same controller with a new intent, as a running service would receive it.
        for (int row = 1; row <= 2; row++) {
            RecyclerView list = Library.list(Library.page(library, AudioListFragment.class).getView());
            list.getChildAt(row).findViewById(R.id.im_play).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Intent start;
            do {
                start = shadowOf(app).getNextStartedService();
            } while (!start.getComponent().getClassName().equals(BackgroundPlayer.class.getName()));
            player = player == null ? Robolectric.buildService(BackgroundPlayer.class, start).create() : player.withIntent(start);
            // The start id follows the row number, so each start command is distinct.
            player.startCommand(0, row);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

            assertEquals(text(list.getChildAt(row), android.support.v4.R.id.title), text(library.getView(), R.id.textNowPlaying));
            assertTrue(BackgroundPlayer.basePlayerImpl.isPlaying());
            // Each later row must start from its own beginning, not resume at the previous song's
            // position.
            assertTrue(BackgroundPlayer.basePlayerImpl.getPlayer().getCurrentPosition() < 1000);
        }
    }
}
