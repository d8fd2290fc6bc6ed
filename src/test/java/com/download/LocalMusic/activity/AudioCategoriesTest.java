/*
 * Checks the Artist, Album and Folder tabs of the audio card against the files LocalTab.device
 * writes. Each list shows its names, a tapped row opens a screen listing only that entry's songs,
 * and tapping Beta there starts the player service with Beta's path. The last test filters a
 * folder's songs by search, selects the one left by long press, and deletes it through the action
 * mode's delete item and the confirm dialog. setUp opens the Local music tab fresh for each test,
 * and tearDown resets the event bus.
 */
package com.download.LocalMusic.activity;

import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.download.LocalMusic.LocalTab;
import com.download.LocalMusic.actionmode.ArtistAlbumAudioVideoFolderActionModeCallback;
import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P3-P5: artists, albums and folders of the local music, each opening its songs. */
@RunWith(RobolectricTestRunner.class)
public class AudioCategoriesTest {

    private StubServer server;
    private MainActivity main;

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

    private RecyclerView tab(int i) {
        // Opens the audio card at tab i and returns that page's list; as the tests use them, 1 is
        // artists, 2 albums and 3 folders.
        return (RecyclerView) LocalTab.<MusicTabFragment>tabs(main, R.id.card_view_audio, i).getFragment(i).getView().findViewById(R.id.downloadedListView);
    }

    private static String beta() {
        // The path the player intent must carry for Beta, built from the same storage root the
        // file was written under.
        return new File(LocalTab.storage(), "Music/Beta.mp3").getPath();
    }

    @Test
    public void p3_artistOpensItsSongs() {
        RecyclerView artists = tab(1);
        // Alpha is tagged Ann and Beta is tagged Bob, so each artist appears once.
        assertEquals(Arrays.asList("Ann", "Bob"), LocalTab.names(artists));
        LocalTab.row(artists, "Bob").performClick();
        Fragment artist = LocalTab.top(main);
        assertEquals("Bob", ((Toolbar) artist.getView().findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView songs = (RecyclerView) artist.getView().findViewById(R.id.songsListContainer);
        // Only Beta has Bob as its artist, so Bob's screen lists that song alone.
        assertEquals(Collections.singletonList("Beta"), LocalTab.names(songs));
        assertEquals(beta(), LocalTab.play(LocalTab.row(songs, "Beta")));
    }

    @Test
    public void p4_albumOpensItsSongs() {
        RecyclerView albums = tab(2);
        // Album rows show their name in a different view than song rows, hence the explicit id.
        assertEquals(Arrays.asList("First", "Second"), LocalTab.names(albums, R.id.album_item_name));
        LocalTab.row(albums, "Second").performClick();
        Fragment album = LocalTab.top(main);
        RecyclerView songs = (RecyclerView) album.getView().findViewById(R.id.rv_album_activity);
        assertEquals(Collections.singletonList("Beta"), LocalTab.names(songs));
        assertEquals(beta(), LocalTab.play(LocalTab.row(songs, "Beta")));
    }

    @Test
    public void p5_folderOpensItsSongs() {
        RecyclerView folders = tab(3);
        // Only Music holds audio files; Movies holds just the mp4 clip and is not listed.
        assertEquals(Collections.singletonList("Music"), LocalTab.names(folders));
        LocalTab.row(folders, "Music").performClick();
        Fragment folder = LocalTab.top(main);
        RecyclerView songs = (RecyclerView) folder.getView().findViewById(R.id.songsListContainer);
        // in the order the folder lists its files
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")), new HashSet<>(LocalTab.names(songs)));
        assertEquals(beta(), LocalTab.play(LocalTab.row(songs, "Beta")));
    }

    @Test
    public void p5_folderMultiSelectDeleteAfterSearchRemovesTheSongShown() {
        RecyclerView folders = tab(3);
        LocalTab.row(folders, "Music").performClick();
        Fragment folder = LocalTab.top(main);
        RecyclerView songs = (RecyclerView) folder.getView().findViewById(R.id.songsListContainer);
        // the song the folder lists second, so a position of the search result differs from its own
        List<String> names = LocalTab.names(songs);
        String shown = names.get(1);
        File kept = new File(LocalTab.storage(), "Music/" + names.get(0) + ".mp3");
        File deleted = new File(LocalTab.storage(), "Music/" + shown + ".mp3");

        MenuItem search = ((Toolbar) folder.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view exists only once the action view is expanded.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(shown, false);
        // The query is set without submitting; idling lets the list show the filtered result.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(shown), LocalTab.names(songs));
        // A long press on the remaining row selects it; the delete item is then invoked through
        // the static reference the callback holds.
        LocalTab.longPress(songs, LocalTab.row(songs, shown));
        ((MenuItemImpl) ArtistAlbumAudioVideoFolderActionModeCallback.itemDel).invoke();
        LocalTab.confirm();
        // Only the song shown in the search result may go; the other file stays.
        assertTrue(kept.exists());
        assertFalse(deleted.exists());
    }
}
