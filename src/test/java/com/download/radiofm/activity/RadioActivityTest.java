/*
 * Walks the radio from the main screen. A Live Radio tile opens RadioActivity, whose first child
 * fragment lists countries from the directory the server serves; a country opens
 * ChannelFragmentActivity with its stations, and a station tap starts BackgroundPlayer. setUp
 * fixes every MediaPlayer source at 2 s, fetches an API key and waits until the server reports it
 * as issued, then builds MainActivity. The helpers below find views by laying lists out at a fixed
 * size. tearDown destroys the player service only if a test started one, then the main activity
 * and the server.
 */
package com.download.radiofm.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.DashBoard.SmartTabLayout.FragmentPagerItemAdapter;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.MainActivity;
import com.download.radiofm.fragment.CountryFragment;
import com.download.radiofm.fragment.FavoriteFragment;
import com.download.radiofm.fragment.RecentFragment;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R1-R4: the radio, reached from the main screen's site grid, against the stand-in directory. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    private StubServer server;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private RadioActivity radio;
    /**
     * Null until play() first runs; later taps reuse it, and tearDown destroys it only when it is
     * set.
     */
    private ServiceController<BackgroundPlayer> player;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        // the shadowed MediaPlayer accepts any stream as a 2 s source ready after 50 ms
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(2000, 50);
            }
        });
        // the splash screen fetches the API keys the home feed needs before the main screen opens
        Util.key = "";
        Util.getAPIKeyFromServer(RuntimeEnvironment.getApplication());
        // Polls until the server reports Util.key as a key it issued, so MainActivity is built
        // only once a key the server knows is in place.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.backend().isIssuedKey(Util.key);
            }
        });
        // setup() takes the activity through create, start and resume, so its view pager and home
        // page exist for openRadio().
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
        // Runs the activity back down its lifecycle before the server stops.
        mainController.pause().stop().destroy();
        server.stop();
    }

    /**
     * Exact 480x2000 specs. A RecyclerView creates child views only for rows that fit, so for
     * lists taller than 2000 px only the first rows reach getChildAt and names().
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    /** The "Live Radio" tile of the site grid, the header of the home feed's first tab. */
    private void openRadio() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        final DashBoardFragment home = (DashBoardFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0);
        // The wait ends once the feed adapter has more than one item; each poll advances the
        // looper 100 ms so the delayed request can run.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the feed is asked for after a delay
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return home.rv.getAdapter() != null && home.rv.getAdapter().getItemCount() > 1;
            }
        });
        // The feed is laid out, given a second of looper time for posted work, then laid out
        // again, so the nested grid has bound children before child 2 is read.
        layout(home.rv);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(home.rv);
        RecyclerView grid = (RecyclerView) home.rv.findViewById(R.id.dashboard_recyclerview);
        // Child 2 of the grid must be the Live Radio tile; the assert keeps the click below from
        // landing on another site.
        TextView tile = (TextView) grid.getChildAt(2).findViewById(R.id.dashBoardAllSiteItemRvItemIconText);
        assertEquals(main.getString(R.string.live_radio), tile.getText().toString());
        grid.getChildAt(2).findViewById(R.id.dashBoardAllSiteItemRvItemIcon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // RadioActivity is a fragment added to main under the tag "RadioActivity"; null here means
        // the tap did not add it, and later steps fail.
        radio = (RadioActivity) main.getSupportFragmentManager().findFragmentByTag("RadioActivity");
    }

    /**
     * Returns the first child fragment of the radio that is an instance of type, after its page
     * has been selected, and throws AssertionError when none is attached.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : radio.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Lays the list out on every call, so its children reflect the adapter as it is now, for
     * example after a search query has filtered it.
     */
    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.downloadedListView);
        layout(list);
        return list;
    }

    /**
     * Reads item_name from laid-out children only, in screen order; rows below the 2000 px layout
     * are left out.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /** Taps a country of the Country tab and waits for its channel list. */
    private ChannelFragmentActivity openCountry(final int row) throws Exception {
        // Child fragment 0 of the radio is the country list; the wait polls until it has more than
        // row children, so the tapped row exists.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(radio.getChildFragmentManager().getFragments().get(0)).getChildCount() > row;
            }
        });
        list(radio.getChildFragmentManager().getFragments().get(0)).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The channel list is a fragment in main's touch_outside container, not inside the radio;
        // the second wait makes sure at least one station is bound.
        final ChannelFragmentActivity channels = (ChannelFragmentActivity)
                main.getSupportFragmentManager().findFragmentById(R.id.touch_outside);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(channels).getChildCount() > 0;
            }
        });
        return channels;
    }

    /** Taps a station row and runs the player service the tap starts. */
    private void play(RecyclerView stations, int row) {
        // The tap posts its work, so 300 ms of looper time passes before the started-service queue
        // is read; the assert fails if anything other than BackgroundPlayer was started first.
        stations.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(BackgroundPlayer.class.getName(), started.getComponent().getClassName());
        // a running service gets the later taps, as the system hands them
        player = player == null ? Robolectric.buildService(BackgroundPlayer.class, started).create() : player.withIntent(started);
        player.startCommand(0, 1);
        // 100 ms covers the 50 ms preparation set in setUp, so the stream is already playing when
        // play() returns.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Picks an entry of the popup menu shown last (the visible entries, in menu order). */
    private static void popup(View more, int entry) {
        // The tap shows a popup whose content view is a ListView; performItemClick passes the
        // entry as both position and id, and idling the looper runs the listener's posted work.
        more.performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void r1_radioHomeListsCountriesAndChannelsWithSearch() throws Exception {
        openRadio();
        // Country row 1 is United States (US), whose two stations are checked; search is also
        // checked to ignore case ("ROADS" finds "Country Roads").
        ChannelFragmentActivity channels = openCountry(1);

        assertEquals(Arrays.asList("India (IN)", "United States (US)", "Germany (DE)", "Brazil (BR)"),
                names(list(radio.getChildFragmentManager().getFragments().get(0))));
        assertTrue(server.requests().contains("GET /radio/radio.json"));
        assertEquals("United States (US)", ((Toolbar) channels.getView().findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("Jazz Coast", "Country Roads"), names(list(channels)));

        Toolbar toolbar = (Toolbar) channels.getView().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ROADS", false);
        assertEquals(Arrays.asList("Country Roads"), names(list(channels)));
        // A query that matches no station hides every row and shows the empty text with the
        // no-search-result message.
        search.setQuery("polka", false);
        TextView empty = (TextView) channels.getView().findViewById(R.id.no_downlloaded_video);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.no_search_result), empty.getText().toString());
    }

    @Test
    public void r1_unreadableDirectoryShowsNoCountries() throws Exception {
        // RADIO_DIRECTORY_URL is a static field read when the country list loads, so it must be
        // set before openRadio(); pointing it at missing.json makes the load fail. The empty text
        // appears only after the failure is handled, so it is polled rather than checked once.
        CountryFragment.RADIO_DIRECTORY_URL = server.baseUrl() + "/radio/missing.json";
        openRadio();
        final TextView empty = (TextView) radio.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.no_downlloaded_video);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(main.getString(R.string.radio_no_countries), empty.getText().toString());
    }

    @Test
    public void r2_stationTapPlaysItsStreamAndListsItInRecents() throws Exception {
        openRadio();
        // Country 1, row 0 is Jazz Coast, station us-1, whose stream URL carries that id as its
        // station parameter.
        play(list(openCountry(1)), 0);

        MediaPlayer stream = BackgroundPlayer.basePlayerImpl.getPlayer();
        ShadowMediaPlayer shadowStream = Shadow.extract(stream);
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/files/radio/tone.wav?station=us-1"), shadowStream.getDataSource());
        assertTrue(stream.isPlaying());
        // The service runs in the foreground, and the title of its latest foreground notification
        // is the station name.
        Notification notification = shadowOf(player.get()).getLastForegroundNotification();
        assertEquals("Jazz Coast", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jazz Coast", RadioActivity.playingSong.getText().toString());
        assertEquals(View.VISIBLE, RadioActivity.linearLayoutPlayingSong.getVisibility());

        ((ViewPager) radio.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the radio's pager is the Recent tab, which lists the station just played.
        assertEquals(Arrays.asList("Jazz Coast"), names(list(tab(RecentFragment.class))));
    }

    @Test
    public void r2_laterStationsPlayFromTheirStart() throws Exception {
        openRadio();
        // Country 0 is India; rows 1 and 2 are stations in-2 and in-3 (row + 1), each played in
        // turn on the same service.
        RecyclerView stations = list(openCountry(0));
        for (int row = 1; row <= 2; row++) {
            play(stations, row);
            MediaPlayer stream = BackgroundPlayer.basePlayerImpl.getPlayer();
            assertEquals(DataSource.toDataSource(server.baseUrl() + "/files/radio/tone.wav?station=in-" + (row + 1)),
                    ((ShadowMediaPlayer) Shadow.extract(stream)).getDataSource());
            assertTrue(stream.isPlaying());
            // The source lasts 2 s and only 100 ms of looper time passes after each start, so a
            // position under 1000 ms shows the second station began at its start, not where the
            // first left off.
            assertTrue(stream.getCurrentPosition() < 1000);
        }
    }

    @Test
    public void r2_offlineStationTapStartsNothing() throws Exception {
        openRadio();
        RecyclerView stations = list(openCountry(1));
        // With a null active network, the tap shows the network-error toast and the
        // started-service queue stays empty.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        stations.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(main.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedService());
    }

    @Test
    public void r3_favouriteIsAddedListedSharedAndRemoved() throws Exception {
        openRadio();
        RecyclerView stations = list(openCountry(0));
        // Entry 0 of a station's menu adds it to favourites; the second try gets the
        // already-in-list toast, and the favourites list later holds the station once.
        popup(stations.getChildAt(1).findViewById(R.id.item_more), 0);
        assertEquals(main.getString(R.string.added_songs_in_list), ShadowToast.getTextOfLatestToast());
        popup(stations.getChildAt(1).findViewById(R.id.item_more), 0);
        assertEquals(main.getString(R.string.playlist_allready), ShadowToast.getTextOfLatestToast());

        ((ViewPager) radio.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 is the Favourite tab; India row 1 is Delhi Talk, station in-2.
        RecyclerView favourites = list(tab(FavoriteFragment.class));
        assertEquals(Arrays.asList("Delhi Talk"), names(favourites));
        // In the favourites menu, entry 0 shares: the next started activity is a chooser whose
        // EXTRA_INTENT holds the share text, starting with the name and a "|".
        popup(favourites.getChildAt(0).findViewById(R.id.item_more), 0);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Delhi Talk|"));

        // Entry 1 deletes; isFavoriteExist then returns 0 for in-2, so the station is gone from
        // storage as well as from the list.
        popup(favourites.getChildAt(0).findViewById(R.id.item_more), 1);
        assertEquals(main.getString(R.string.deleted_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(tab(FavoriteFragment.class)).getChildCount());
        assertEquals(0, DownloadTaskManager.getInstance(main).isFavoriteExist("in-2"));
    }

    @Test
    public void r4_nowPlayingBarOpensFullPlayerThatPausesSwitchesAndSetsVolume() throws Exception {
        openRadio();
        play(list(openCountry(1)), 0);
        // imageViewAlbumArt is a static view of RadioActivity; its tap only queues the activity
        // intent, so AudioPlayerActivity is built from that intent here.
        RadioActivity.imageViewAlbumArt.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        AudioPlayerActivity full = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup().get();
        assertEquals("Jazz Coast", ((TextView) full.findViewById(R.id.textNowPlaying)).getText().toString());
        assertEquals("Jazz", ((TextView) full.findViewById(R.id.textAlbumArtist)).getText().toString());
        RecyclerView queue = (RecyclerView) full.findViewById(R.id.commonrv);
        layout(queue);
        // The queue shows the two US stations, Jazz Coast and Country Roads.
        assertEquals(2, queue.getChildCount());

        // the play button of the cover pauses the playing station
        ((ViewGroup) AudioPlayerActivity.mPlayLayout.getChildAt(1)).getChildAt(2).performClick();
        assertFalse(BackgroundPlayer.basePlayerImpl.getPlayer().isPlaying());

        // Row 1 switches to us-2 and starts it, even though the previous station was paused.
        queue.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowMediaPlayer shadowStream = Shadow.extract(BackgroundPlayer.basePlayerImpl.getPlayer());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/files/radio/tone.wav?station=us-2"), shadowStream.getDataSource());
        assertTrue(BackgroundPlayer.basePlayerImpl.getPlayer().isPlaying());
        assertEquals("Country Roads", ((TextView) full.findViewById(R.id.textNowPlaying)).getText().toString());

        SeekBar volume = (SeekBar) full.findViewById(R.id.seek_bar);
        // The listener is driven by hand around setProgress, as a drag would drive it, and the
        // volume is read back from STREAM_MUSIC: progress 3 gives volume 3.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        volume.setProgress(3);
        drag.onStopTrackingTouch(volume);
        assertEquals(3, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void r4_changingStationInFullPlayerKeepsTheFormerFavourite() throws Exception {
        openRadio();
        RecyclerView stations = list(openCountry(1));
        // us-1 is made a favourite before it plays, then the full player switches to us-2;
        // isFavoriteExist still returns 1 for us-1.
        popup(stations.getChildAt(0).findViewById(R.id.item_more), 0);
        play(stations, 0);
        RadioActivity.imageViewAlbumArt.performClick();
        AudioPlayerActivity full = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView queue = (RecyclerView) full.findViewById(R.id.commonrv);
        layout(queue);
        queue.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("Country Roads", ((TextView) full.findViewById(R.id.textNowPlaying)).getText().toString());
        assertEquals(1, DownloadTaskManager.getInstance(main).isFavoriteExist("us-1"));
    }
}
