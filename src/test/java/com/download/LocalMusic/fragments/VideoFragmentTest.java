/*
 * Tests of the video card of the Local tab. Tab 0 lists the videos by file name and supports play,
 * share, details and delete. Tab 1 lists folders; opening one pushes a fragment that lists its
 * videos, supports play and deletes by multi-select. A single clip under Movies is expected, and
 * setUp opens the main screen for each test.
 */
package com.download.LocalMusic.fragments;

import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;

import com.download.LocalMusic.LocalTab;
import com.download.LocalMusic.activity.VideoTabFragment;
import com.download.LocalMusic.actionmode.ArtistAlbumAudioVideoFolderActionModeCallback;
import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P7: the videos of the local music library. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private StubServer server;
    private MainActivity main;
    /**
     * The only video expected; deletion is checked both on disk and in the video media store.
     */
    private final File clip = new File(LocalTab.storage(), "Movies/clip.mp4");

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        LocalTab.device();
        main = LocalTab.open();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LocalTab.close();
    }

    @Test
    public void p7_videosListPlayShareDetailsDelete() {
        // Opens the video card with tab 0 selected and takes the list from the fragment at index
        // 0.
        RecyclerView list = (RecyclerView) LocalTab.<VideoTabFragment>tabs(main, R.id.card_view_video, 0).getFragment(0).getView().findViewById(R.id.downloadedListView);
        // This list shows the file name with its extension, while the folder view below shows
        // "clip" without it.
        assertEquals(Collections.singletonList("clip.mp4"), LocalTab.names(list));

        LocalTab.row(list, "clip.mp4").performClick();
        // Idling lets the playback start that the click posts run before LocalTab.videoPlayed
        // reads the played path.
        ShadowLooper.idleMainLooper();
        assertEquals(clip.getPath(), LocalTab.videoPlayed(main));

        LocalTab.rowMenu(list, "clip.mp4", R.id.popup_song_share);
        LocalTab.popupItem(main.getString(R.string.share_file));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(clip.getPath(), new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getPath());

        // Registers an AVC video track of 320 by 240 for the clip's path, so the details dialog
        // can report the mime type.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        LocalTab.rowMenu(list, "clip.mp4", R.id.popup_song_details);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains(clip.getPath()) && details.contains("video/avc"));

        LocalTab.rowMenu(list, "clip.mp4", R.id.popup_song_delete);
        LocalTab.confirm();
        assertFalse(clip.exists());
        // Deleting removes the file, its row in the video media store and the list entry, leaving
        // all three empty.
        assertEquals(0, LocalTab.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals(Collections.<String>emptyList(), LocalTab.names(list));
    }

    @Test
    public void p7_videoFolderOpensItsVideosAndMultiSelectDeletes() {
        // Tab 1 groups videos by directory, so the single clip yields the one folder "Movies".
        RecyclerView folders = (RecyclerView) LocalTab.<VideoTabFragment>tabs(main, R.id.card_view_video, 1).getFragment(1).getView().findViewById(R.id.downloadedListView);
        assertEquals(Collections.singletonList("Movies"), LocalTab.names(folders));
        LocalTab.row(folders, "Movies").performClick();
        // The folder click pushes a new fragment; LocalTab.top returns it, and its list uses the
        // id songsListContainer rather than downloadedListView.
        Fragment folder = LocalTab.top(main);
        RecyclerView videos = (RecyclerView) folder.getView().findViewById(R.id.songsListContainer);
        assertEquals(Collections.singletonList("clip"), LocalTab.names(videos));

        LocalTab.row(videos, "clip").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(clip.getPath(), LocalTab.videoPlayed(main));

        // A long press starts the action mode, whose delete item is then invoked directly and
        // confirmed.
        LocalTab.longPress(videos, LocalTab.row(videos, "clip"));
        ((MenuItemImpl) ArtistAlbumAudioVideoFolderActionModeCallback.itemDel).invoke();
        LocalTab.confirm();
        assertFalse(clip.exists());
        assertEquals(0, LocalTab.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }
}
