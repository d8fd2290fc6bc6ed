/*
 * Tests of the Songs tab of the Local audio card. setUp opens it on tab 0 and keeps the activity,
 * the tab fragment and its list as fields that every test reuses. The two songs Alpha and Beta sit
 * under the Music folder of LocalTab.storage(). The search helper types into the toolbar's
 * SearchView. The tests cover listing, filtering and playing; each row-menu action; and deleting
 * by multi-select while a filter is active.
 */
package com.download.LocalMusic.fragments;

import android.Manifest;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.download.LocalMusic.LocalTab;
import com.download.LocalMusic.actionmode.SongsFragmentActionModeCallback;
import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.StandIns;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P2: the Songs tab of the local music library. */
@RunWith(RobolectricTestRunner.class)
public class SongsFragmentTest {

    private StubServer server;
    private MainActivity main;
    private MusicTabFragment tabs;
    private RecyclerView list;
    /**
     * Expected paths of the two songs; the tests compare what the app plays, shares, scans and
     * deletes against them.
     */
    private final File alpha = new File(LocalTab.storage(), "Music/Alpha.mp3");
    private final File beta = new File(LocalTab.storage(), "Music/Beta.mp3");

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        LocalTab.device();
        main = LocalTab.open();
        tabs = LocalTab.tabs(main, R.id.card_view_audio, 0);
        // Fetched once; the same RecyclerView is read after each action, so its names reflect
        // filtering and deletion.
        list = (RecyclerView) tabs.getFragment(0).getView().findViewById(R.id.downloadedListView);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LocalTab.close();
    }

    /**
     * Expands the action view so the SearchView is attached, sets the query without submitting it,
     * and idles so the filtering posted to the main thread runs.
     */
    private void search(String text) {
        Toolbar toolbar = (Toolbar) tabs.getView().findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void p2_songsListSearchAndPlay() {
        assertEquals(Arrays.asList("Alpha", "Beta"), LocalTab.names(list));
        // The tab title carries the song count, "Songs/2" for the two files.
        assertEquals("Songs/2", MusicTabFragment.tabLayout.getTabAt(0).getText().toString());

        search("bet");
        assertEquals(Collections.singletonList("Beta"), LocalTab.names(list));

        // LocalTab.play returns the path handed to the player for the row, which must be Beta's
        // file.
        assertEquals(beta.getPath(), LocalTab.play(LocalTab.row(list, "Beta")));
    }

    @Test
    public void p2_songRowMenuPlaylistShareDetailsRingtoneDelete() {
        LocalTab.rowMenu(list, "Alpha", R.id.popup_song_addtoplaylist);
        // Add to playlist stores the song's path in Utils.task and expands the library's bottom
        // sheet.
        assertEquals(alpha.getPath(), com.download.fvd.Utills.Utils.task.getFilePath());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, DownlodingDownlodedListTest.behavior.getState());

        LocalTab.rowMenu(list, "Alpha", R.id.popup_song_share);
        LocalTab.popupItem(main.getString(R.string.share_file));
        // The started activity is a chooser; the share intent itself travels in its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        // The stream Uri's path is passed through File so it can be compared with the file's path.
        assertEquals(alpha.getPath(), new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getPath());

        // Registers an MPEG stereo track at 44100 Hz for Alpha's path, so the details dialog can
        // read the mime type and sample rate asserted below.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(alpha.getPath()),
                MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), new byte[0]);
        LocalTab.rowMenu(list, "Alpha", R.id.popup_song_details);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains(alpha.getPath()) && details.contains("audio/mpeg") && details.contains("44100 Hz"));

        // The first attempt runs without WRITE_SETTINGS; only the second, after the grant, is
        // expected to scan the file and show the ringtone_set toast.
        LocalTab.rowMenu(list, "Alpha", R.id.popup_song_set_as_ringtone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        LocalTab.rowMenu(list, "Alpha", R.id.popup_song_set_as_ringtone);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(alpha.getPath()));
        assertEquals(main.getString(R.string.ringtone_set), ShadowToast.getTextOfLatestToast());

        // Deleting after confirmation removes the file from disk and its row from the list,
        // leaving Beta.
        LocalTab.rowMenu(list, "Alpha", R.id.popup_song_delete);
        LocalTab.confirm();
        assertFalse(alpha.exists());
        assertEquals(Collections.singletonList("Beta"), LocalTab.names(list));
    }

    @Test
    public void p2_multiSelectDeleteAfterSearchRemovesTheSongShown() {
        // With the filter applied only Beta is shown, so the long press selects Beta and starts
        // the action mode.
        search("bet");
        LocalTab.longPress(list, LocalTab.row(list, "Beta"));
        ((MenuItemImpl) SongsFragmentActionModeCallback.itemDel).invoke();
        LocalTab.confirm();
        // Alpha was hidden by the filter and not selected, so it must survive; afterwards the list
        // and the media store each hold one song.
        assertTrue(alpha.exists());
        assertFalse(beta.exists());
        assertEquals(Collections.singletonList("Alpha"), LocalTab.names(list));
        assertEquals(1, LocalTab.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
    }
}
