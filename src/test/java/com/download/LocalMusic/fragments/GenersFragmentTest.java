/*
 * Opens the Local tab's audio card on tab 4, the Genres page, and checks that its list shows the
 * two genres "Jazz" and "Rock" in that order. The rows load asynchronously, so the test polls the
 * child count before reading the names.
 */
package com.download.LocalMusic.fragments;

import android.support.v7.widget.RecyclerView;

import com.download.LocalMusic.LocalTab;
import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.StandIns;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** P6: the Genres tab of the local music lists the genres of the songs. */
@RunWith(RobolectricTestRunner.class)
public class GenersFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        LocalTab.device();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LocalTab.close();
    }

    @Test
    public void p6_genresTabListsTheGenres() throws Exception {
        // Opens the audio card with tab 4 selected and takes the list from the fragment at index
        // 4.
        final RecyclerView genres = (RecyclerView) LocalTab.<MusicTabFragment>tabs(LocalTab.open(), R.id.card_view_audio, 4).getFragment(4).getView()
                .findViewById(R.id.downloadedListView);
        // The genre rows appear after an asynchronous load, so the test waits until both are bound
        // before reading them.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return genres.getChildCount() == 2;
            }
        });
        // assertEquals on lists also checks order, so the genres must be listed alphabetically.
        assertEquals(Arrays.asList("Jazz", "Rock"), LocalTab.names(genres, R.id.album_item_name));
    }
}
