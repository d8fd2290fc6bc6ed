/*
 * Robolectric tests for the home screen: the paged feed tabs, row play, share and download, the
 * site grid, alerts with swipe to delete, feedback and the handling of YouTube API keys. A
 * StubServer is started for each test and the main screen is usually opened through
 * MainScreen.open, which stores the activity in main for the helpers. tab waits until a pager
 * page's list has enough rows and lays it out, titles and row read titles off the laid-out
 * children, and setOnline swaps the network Robolectric reports. Request counts are taken from the
 * server log by matching substrings, and musicFeedRequestsWithStoredKeys holds the common setup of
 * the two key-retry tests.
 */
package com.download.fvd.DashBoard.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.DashBoard.SmartTabLayout.FragmentPagerItemAdapter;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.MainScreen;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.SplashScreenActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.download.fvd.MainScreen.await;
import static com.download.fvd.MainScreen.layout;
import static com.download.fvd.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: feed tabs, row actions, site grid, alerts, feedback and the API keys. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {

    /**
     * Started before every test and stopped after it; its request log and backend records are what
     * the assertions read.
     */
    private StubServer server;
    /**
     * Set by each test before tab is called, since tab looks up the pager through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tab once its list holds the given number of rows. */
    private DashBoardFragment tab(int position, final int rows) throws Exception {
        // The pager's adapter is a FragmentPagerItemAdapter, whose getPage gives the fragment for
        // a position (0 for music, 1 for sports).
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        final DashBoardFragment tab = (DashBoardFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rows is a minimum, so a list already longer than that also passes; the adapter
                // may still be null while the feed loads.
                return tab.rv.getAdapter() != null && tab.rv.getAdapter().getItemCount() >= rows;
            }
        });
        // The RecyclerView only creates child views once laid out, and the helpers read children.
        layout(tab.rv);
        return tab;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.dash_board_video_all_data_rv_music_title);
            // Rows without this title view, such as the header and ad rows, are skipped, so the
            // list holds video titles only.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The row with the given title once row 13 is at the top: the 11th video, under the header and the ad rows 1 and 7. */
    private static View row(RecyclerView list, String title) {
        // Row 13 at the top brings the 11th video on screen: 13 rows minus the header and the ad
        // rows 1 and 7.
        list.scrollToPosition(13);
        layout(list);
        // The loop has no bound: if no child has the title, getChildAt returns null past the last
        // child and the test ends with a NullPointerException.
        for (int i = 0; ; i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.dash_board_video_all_data_rv_music_title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
    }

    private static void setOnline(boolean online) {
        // Changes only what ConnectivityManager reports; the app's requests still reach the
        // StubServer.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as no active network at all, rather than a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void d1_homeFeedShowsMostPopularVideos() throws Exception {
        main = MainScreen.open(server).get();
        // Waits for 20 rows, enough for row 13 to exist.
        DashBoardFragment music = tab(0, 20);
        View row = row(music.rv, "Morning Lights - Official Video");
        assertEquals("06:09", text(row, R.id.dash_board_video_all_data_rv_music_duraction));
        // The view count uses the grouping 5,69,79,001, so this pins the number format the app
        // applies.
        assertEquals("5,69,79,001 views", text(row, R.id.dash_board_video_all_data_rv_music_no_of_views));
        assertEquals("03 Apr 2019", text(row, R.id.dash_board_video_all_data_rv_music_time));
        assertEquals("Aster Lane", text(row, R.id.dash_board_video_all_data_rv_channel_title));
    }

    @Test
    public void d1_mostViewedVideosShowFromTheFirstRowUnderTheHeaderAndAd() throws Exception {
        main = MainScreen.open(server).get();
        // The first six video titles in row order; header and ad rows are left out by titles.
        List<String> titles = titles(tab(0, 20).rv);
        assertEquals("[Dancing in Smoke - Official Video, Candle Song - Official Video, Quiet Harbour - Official Video, "
                + "Last Train Home - Official Video, Golden Hour Drive - Official Video, Satellite Love - Official Video]",
                titles.subList(0, 6).toString());
    }

    @Test
    public void d1_pagingLoadsEachPageOnceAndStopsAtTheEnd() throws Exception {
        main = MainScreen.open(server).get();
        // 21 rows means the first page is on screen; scrolling near the end is what asks for the
        // next page.
        final DashBoardFragment music = tab(0, 21);
        // scrolled to the end, the second page is appended; it is the last one
        music.rv.scrollToPosition(25);
        layout(music.rv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return music.rv.getAdapter().getItemCount() == 30;
            }
        });
        music.rv.scrollToPosition(29);
        layout(music.rv);
        // The sleep lets background requests go out and the idle lets their results land, so the
        // count of 2 shows that the scroll to row 29 sent no third request.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 24 music videos: 20 on the first page, 4 on the second, then no more requests; with the
        // header row and the ad rows 1, 7, 14, 21 and 28 that is 30 rows
        assertEquals(30, music.rv.getAdapter().getItemCount());
        int pages = 0;
        for (String request : server.requests()) {
            // A request counts as a music page when it carries the marker videoCategoryId=10
            // followed by another parameter.
            pages += request.contains("videoCategoryId=10&") ? 1 : 0;
        }
        assertEquals(2, pages);
    }

    @Test
    public void d1_offlineStartShowsTheCachedFeedAndRetryLoadsOnceOnline() throws Exception {
        // Set before the activity is built, so the first load finds no network.
        setOnline(false);
        main = MainScreen.open(server).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        final DashBoardFragment sports = (DashBoardFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1);
        // Two seconds of looper time let the sports tab give up and show its error layout.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, sports.getView().findViewById(R.id.dash_board_error_layout).getVisibility());
        assertEquals(main.getString(R.string.error_msg_no_internet),
                text(sports.getView(), R.id.dash_board_error_txt_cause));

        setOnline(true);
        sports.getView().findViewById(R.id.dash_board_error_btn_retry).performClick();
        // After the network returns, retry loads the four sports videos; tab waits for them.
        layout(tab(1, 4).rv);
        assertTrue(titles(sports.rv).contains("Marathon Finish in the Rain"));
        // The same database instance the app writes the feed cache to.
        final DownloadTaskManager database = DownloadTaskManager.getInstance(main);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the 4 sports videos and the blank items of the header and ad rows
                return database.getCAcheData("1").size() == 6;
            }
        });

        // the next start, offline again, shows the stored list
        setOnline(false);
        // Built directly rather than through MainScreen.open, so this start sees the offline
        // network and the cache the first start left behind.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(titles(tab(1, 4).rv).contains("Marathon Finish in the Rain"));
    }

    @Test
    public void d2_feedRowPlaysSharesAndDownloads() throws Exception {
        main = MainScreen.open(server).get();
        View row = row(tab(0, 20).rv, "Morning Lights - Official Video");
        // Play starts the muxed file the server hands out, and the draggable player panel appears.
        row.findViewById(R.id.play_video).performClick();
        assertEquals(server.baseUrl() + "/files/youtube/muxed.mp4", MainScreen.playing(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.draggable_panel).getVisibility());

        row.findViewById(R.id.share_video).performClick();
        // The share chooser wraps the share intent in EXTRA_INTENT; its text ends with the video's
        // watch URL.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.youtube.com/watch?v=GJMuHbEL31I"));

        row.findViewById(R.id.download_video).performClick();
        // Download opens a sheet dialog filled with the row's title and channel.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Morning Lights - Official Video", text(sheet.getWindow().getDecorView(), R.id.video_title));
        assertEquals("Aster Lane", text(sheet.getWindow().getDecorView(), R.id.video_author));
    }

    @Test
    public void d3_siteTilesOpenTheirScreensAndExpandShowsMore() throws Exception {
        main = MainScreen.open(server).get();
        DashBoardFragment music = tab(0, 20);
        // One second of looper time lets the header's site grid fill in after the feed rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(music.rv);
        RecyclerView grid = (RecyclerView) music.rv.findViewById(R.id.dashboard_recyclerview);
        // The grid starts with 5 tiles and the expand control doubles it to 10.
        assertEquals(5, grid.getAdapter().getItemCount());
        music.rv.findViewById(R.id.expend_more_site).performClick();
        assertEquals(10, grid.getAdapter().getItemCount());

        // Tags expected for the fragments the first three tiles open, in grid order.
        String[] tags = {"YoutubePageFragment", "ScrapingMainFragment", "RadioActivity"};
        for (int tile = 0; tile < tags.length; tile++) {
            // The list is laid out again before each tap so the grid's children exist.
            layout(music.rv);
            grid.getChildAt(tile).findViewById(R.id.dashBoardAllSiteItemRvItemIcon).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The tag is the assertion message, so a failure names the tile.
            assertNotNull(tags[tile], main.getSupportFragmentManager().findFragmentByTag(tags[tile]));
        }
        // The first tile opens YoutubePageFragment on the mobile YouTube address, passed as its
        // SearchQuery argument.
        assertEquals("http://m.youtube.com/",
                main.getSupportFragmentManager().findFragmentByTag("YoutubePageFragment").getArguments().getString("SearchQuery"));
    }

    @Test
    public void d3_siteGridShowsOnceAfterTheFeedReloads() throws Exception {
        main = MainScreen.open(server).get();
        final DashBoardFragment music = tab(0, 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The adapter is kept so the reload can be detected by identity rather than by row count,
        // which stays the same.
        final RecyclerView.Adapter first = music.rv.getAdapter();
        // Retry is pressed while the feed is already loaded, to force a reload of the same tab.
        music.getView().findViewById(R.id.dash_board_error_btn_retry).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return music.rv.getAdapter() != first;
            }
        });
        layout(music.rv);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(music.rv);
        // A single child in the header container shows the site grid was added once, not again on
        // the reload.
        assertEquals(1, ((ViewGroup) music.rv.findViewById(R.id.frame_header_container)).getChildCount());
    }

    @Test
    public void d4_alertsListPlayAndSwipeToDelete() throws Exception {
        main = MainScreen.open(server).get();
        DownloadTaskManager alerts = DownloadTaskManager.getInstance(main);
        // Empty thumbnail bytes are enough; only titles and links are checked.
        alerts.addAlertsIntoTbl("https://www.youtube.com/watch?v=GJMuHbEL31I&t=1", "Out now", "2019-03-07", new byte[0], "Morning Lights");
        alerts.addAlertsIntoTbl("https://www.youtube.com/watch?v=HyGcFRl1SPn", "New video", "2019-03-08", new byte[0], "Paper Boats");
        main.findViewById(R.id.Alerts).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.alertView);
        layout(list);
        // The alert added last, with the later date, is listed first.
        assertEquals("Paper Boats", text(list.getChildAt(0), R.id.title_alert));

        // swipe the newest alert away to the left
        float y = list.getChildAt(0).getTop() + 10;
        long time = SystemClock.uptimeMillis();
        // The swipe starts at x 400 and moves 40 px left every 16 ms for ten steps, ending at x 0,
        // with the looper idled between events so the touch helper sees a moving drag.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 16 * i, MotionEvent.ACTION_MOVE, 400 - 40 * i, y, 0));
        }
        // Lifted at 176 ms, one 16 ms step after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 176, MotionEvent.ACTION_UP, 0, y, 0));
        // Two seconds let the dismiss animation finish and the alert be deleted from the table.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, alerts.getAllAlert().size());
        assertEquals("Morning Lights", alerts.getAllAlert().get(0).getALERT_TITLE());

        layout(list);
        list.getChildAt(0).findViewById(R.id.fl_top_alertview).performClick();
        MainScreen.playing(main);
        // The played title carries " - Official Video", so it comes from the video's data rather
        // than the stored alert title "Morning Lights".
        assertEquals("Morning Lights - Official Video", text(main, R.id.youtube_video_title));
    }

    @Test
    public void d5_feedbackIsSentToTheServer() throws Exception {
        main = MainScreen.open(server).get();
        main.findViewById(R.id.Feedback).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Submitting an empty message sets the error_empty error on the field and sends nothing.
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals(main.getString(R.string.error_empty), ((TextView) main.findViewById(R.id.et_message)).getError().toString());

        ((TextView) main.findViewById(R.id.et_message)).setText("  Search works well  ");
        main.findViewById(R.id.btn_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getString(R.string.success_submit).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Search works well", server.backend().feedback().get(0).get("message"));
        assertEquals("0123456789abcdef", server.backend().feedback().get(0).get("device_id"));
        // The field is cleared after a successful send.
        assertEquals("", text(main, R.id.et_message));
    }

    @Test
    public void d10_apiKeysAreFetchedStoredPickedAndRotatedOnErrors() throws Exception {
        // Starts as a fresh install with no key in use, so the splash screen must fetch keys from
        // the server.
        MainScreen.freshInstall();
        Util.key = "";
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Util.key.isEmpty();
            }
        });
        // The key picked after the splash is one the server issued.
        assertTrue(server.backend().isIssuedKey(Util.key));
        String stored = new Sharepref(RuntimeEnvironment.getApplication()).getApikey_from_server();
        // One stored entry per issued key, separated by commas, each key in double quotes.
        assertEquals(server.backend().issuedKeys().size(), stored.split(",").length);
        assertTrue(stored.contains("\"" + Util.key + "\""));

        // a key that the server no longer takes is replaced by a stored one
        Util.key = "key-revoked";
        // A new main screen whose music feed first uses the refused key.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(0, 20);
        assertTrue(server.requests().toString().contains("key=key-revoked"));
        // After the refusal the key in use is switched to an issued one taken from the stored
        // list.
        assertTrue(server.backend().isIssuedKey(Util.key));
    }

    /** The music feed requests of a start with the given stored key list while the key in use is refused. */
    private int musicFeedRequestsWithStoredKeys(String stored) throws Exception {
        // Each call resets to a fresh install, so only the stored list given and the refused key
        // shape the requests.
        MainScreen.freshInstall();
        new Sharepref(RuntimeEnvironment.getApplication()).setApikey_from_server(stored);
        Util.key = "key-revoked";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of a 100 ms sleep and a 1 s idle give background retries and their posted
        // results time to finish before counting.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        int requests = 0;
        for (String request : server.requests()) {
            // Only music feed requests are counted, by the same marker as the paging test.
            requests += request.contains("videoCategoryId=10&") ? 1 : 0;
        }
        return requests;
    }

    @Test
    public void d10_refusedKeysAreEachTriedOnceThenTheRequestsStop() throws Exception {
        // the first request and one retry with each stored key
        assertEquals(3, musicFeedRequestsWithStoredKeys("[\"key-revoked-1\",\"key-revoked-2\"]"));
    }

    @Test
    public void d10_storedKeyListWithoutQuotedKeysIsRetriedOnceWithoutACrash() throws Exception {
        // the first request and one retry that keeps the key
        assertEquals(2, musicFeedRequestsWithStoredKeys("[]"));
    }
}
