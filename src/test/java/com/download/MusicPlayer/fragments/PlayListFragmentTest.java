/*
 * Drives the music library's playlist page under Robolectric, acting on real views and dialogs.
 * Each test starts the StubServer and a prepared download folder, then opens the library activity
 * on a page. The helpers names, name and menu read adapter rows, fill the latest dialog and pick
 * popup entries. Each helper idles the main looper afterwards, so the fragment's posted work lands
 * before the next assertion. Results are checked both in the list's adapter and through
 * DownloadTaskManager, so a test sees what reached the database as well as what is shown.
 */
package com.download.MusicPlayer.fragments;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.MusicPlayer.Library;
import com.download.StandIns;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.PlayList;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M4: playlists of the music library. */
@RunWith(RobolectricTestRunner.class)
public class PlayListFragmentTest {

    /**
     * Both fields are replaced in every setUp, so no test sees another test's server or folder.
     */
    private StubServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        folder = Library.prepare();
    }

    @After
    public void tearDown() {
        // Teardown runs in the reverse order of setUp: the library is finished first, then the
        // server stops.
        Library.finish();
        server.stop();
    }

    /**
     * Reads every adapter row, not only the laid-out ones, and casts each item to PlayList; the
     * names carry whatever suffix the fragment adds.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((PlayList) list.getAdapter().getItem(i)).getpName());
        }
        return names;
    }

    /** Types the name into the open playlist dialog and confirms it. */
    private static void name(String name) {
        // Relies on the playlist dialog being the most recently shown dialog. The 200 ms idle lets
        // the confirm handler's work finish before the caller reads the list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_p_name)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Chooses an entry of the menu of a playlist row. */
    private static void menu(ListView list, int row, int item) {
        // Builds a fresh row view from the adapter instead of using a child of the list, so the
        // row need not be laid out; clicking its im_play view opens the row's popup menu.
        list.getAdapter().getView(row, null, list).findViewById(R.id.im_play).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item is chosen by calling the menu's click listener directly, as Robolectric's
        // PopupMenu shadow exposes it, rather than by touching the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void m4_playlistIsCreatedRenamedAndDeleted() {
        DownlodingDownlodedListTest library = Library.open(Library.main(), 4);
        View page = Library.page(library, PlayListFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.downloadedListView);

        // The create button opens the naming dialog that name() fills in.
        page.findViewById(R.id.img_createplaylist).performClick();
        name("Road Trip");
        // Typing "Road Trip" yields a row named "Road Trip (Audio)", so the type suffix is added
        // by the app, not typed.
        assertTrue(names(list).contains("Road Trip (Audio)"));
        // The row index is kept for the rename and delete below, which require the renamed
        // playlist to stay at the same position.
        int row = names(list).indexOf("Road Trip (Audio)");

        menu(list, row, R.id.action_rename);
        name("Long Drive");
        assertEquals("Long Drive (Audio)", names(list).get(row));

        menu(list, row, R.id.action_delete);
        // After the delete, exactly two rows remain and none of them is the renamed playlist.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(!names(list).contains("Long Drive (Audio)"));
    }

    @Test
    public void m4_playlistsStayWhenTheDatabaseOfTheLastVersionIsUpgraded() {
        // Creates a playlist directly through the helper and closes it before any library screen
        // opens the database.
        DownloadMissionSQLiteHelper earlier = new DownloadMissionSQLiteHelper(RuntimeEnvironment.getApplication());
        earlier.createPlatList("Road Trip", "Audio");
        // Version 8 is written into the database file, so the next helper to open it compares its
        // own version against 8 and runs any upgrade. Both the default playlist and Road Trip must
        // still be there afterwards.
        earlier.getWritableDatabase().setVersion(8);
        earlier.close();

        DownlodingDownlodedListTest library = Library.open(Library.main(), 4);
        ListView list = (ListView) Library.page(library, PlayListFragment.class).getView().findViewById(R.id.downloadedListView);
        assertTrue(names(list).contains("My favorite (Audio)"));
        assertTrue(names(list).contains("Road Trip (Audio)"));
    }

    @Test
    public void m4_songAddedFromItsRowIsListedInThePlaylistAndRemoved() throws Exception {
        File song = Library.write(folder, "Evening Song.mp3");
        MainActivity main = Library.main();
        DownlodingDownlodedListTest library = Library.open(main, 1);
        RecyclerView songs = Library.list(Library.page(library, AudioListFragment.class).getView());
        // The add button of the first song row opens the sheet of playlists inside the library
        // view.
        songs.getChildAt(0).findViewById(R.id.im_add).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView sheet = (RecyclerView) library.getView().findViewById(R.id.audio_recyclerview);
        // The sheet is measured and laid out at 480 by 800 so that it creates its child views;
        // without this, getChildAt(0) would find no row.
        sheet.measure(0, 0);
        sheet.layout(0, 0, 480, 800);
        assertEquals("My favorite (Audio)", ((TextView) sheet.getChildAt(0).findViewById(R.id.title_playlist)).getText().toString());
        sheet.getChildAt(0).performClick();
        // The first Audio playlist is taken as the favourite; its id ties together the song rows
        // checked here and after the removal.
        PlayList favourite = DownloadTaskManager.getInstance(main).getAudioPlayList("Audio").get(0);
        assertEquals(song.getPath(), DownloadTaskManager.getInstance(main).getAllSongsForPlayList(favourite.getP_id()).get(0).getFilePath());

        ((android.support.v4.view.ViewPager) library.getView().findViewById(R.id.viewpager)).setCurrentItem(4);
        // Switching the pager to index 4, the index the other tests open the library on, and
        // idling brings the playlist page in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView lists = (ListView) Library.page(library, PlayListFragment.class).getView().findViewById(R.id.downloadedListView);
        int row = names(lists).indexOf("My favorite (Audio)");
        // performItemClick with a row view built from the adapter opens the playlist's songs
        // fragment, which is then found by its container id.
        lists.performItemClick(lists.getAdapter().getView(row, null, lists), row, row);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PlayListSongsFragment opened = (PlayListSongsFragment) main.getSupportFragmentManager()
                .findFragmentById(com.cleveroad.play_widget.R.id.touch_outside);
        RecyclerView inList = Library.list(opened.getView());
        assertEquals(1, inList.getAdapter().getItemCount());
        // The listed title is the file name without its .mp3 extension.
        assertEquals("Evening Song", ((TextView) inList.getChildAt(0).findViewById(android.support.v4.R.id.title)).getText().toString());

        // Removing the song empties the playlist's rows in the database but leaves the file itself
        // on disk.
        inList.getChildAt(0).findViewById(R.id.im_delete).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, DownloadTaskManager.getInstance(main).getAllSongsForPlayList(favourite.getP_id()).size());
        assertTrue(song.exists());
    }

    @Test
    public void m4_playlistAddsSongsPickedFromTheDownloadFolder() throws Exception {
        Library.write(folder, "Concert.mp4");
        MainActivity main = Library.main();
        DownlodingDownlodedListTest library = Library.open(main, 4);
        ListView lists = (ListView) Library.page(library, PlayListFragment.class).getView().findViewById(R.id.downloadedListView);
        // Video playlists have their own default, "My favorite (Video)", and this test opens that
        // one.
        int row = names(lists).indexOf("My favorite (Video)");
        lists.performItemClick(lists.getAdapter().getView(row, null, lists), row, row);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final View opened = main.getSupportFragmentManager().findFragmentById(com.cleveroad.play_widget.R.id.touch_outside).getView();
        // The picker list fills after the fragment reads the download folder, so await keeps
        // idling until it holds the single written file.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter picks = ((RecyclerView) opened.findViewById(R.id.audio_recyclerview)).getAdapter();
                return picks != null && picks.getItemCount() == 1;
            }
        });

        // Add, select-all and save must run in this order: the picker must be open before cb_all
        // can select, and save stores the selection into the playlist.
        opened.findViewById(R.id.btn_add_songs).performClick();
        opened.findViewById(R.id.cb_all).performClick();
        opened.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView inList = Library.list(opened);
        assertEquals(1, inList.getAdapter().getItemCount());
        // Concert.mp4 is listed as "Concert", its name without the extension.
        assertEquals("Concert", ((TextView) inList.getChildAt(0).findViewById(android.support.v4.R.id.title)).getText().toString());
    }
}
