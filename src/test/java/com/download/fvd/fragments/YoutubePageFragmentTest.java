/*
 * Tests the in-app YouTube page added to MainActivity, which MainScreen.open opens against the
 * server. The shadowed WebView does not call its client by itself, so each step loads a URL and
 * then calls onLoadResource by hand. Watch pages play in the app's player, and a file the page
 * offers goes through the download dialog to a started service. A results page swaps in
 * YoutubeSearchFeedFragment with the query. A watch link with a short id shows a toast and does
 * not block later watch pages.
 */
package com.download.fvd.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.download.StandIns;
import com.download.fvd.MainScreen;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-app YouTube page. */
@RunWith(RobolectricTestRunner.class)
public class YoutubePageFragmentTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        main = MainScreen.open(server).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void d8_watchPagesPlayResultPagesOpenTheFeedDownloadsAsk() throws Exception {
        // the YouTube tile of the home screen opens the page
        Bundle args = new Bundle();
        args.putString("SearchQuery", "https://m.youtube.com/");
        main.onFragmentAdd(new YoutubePageFragment(), R.id.bottom_nav_container, "YoutubePageFragment", args, true);
        // One second of main-looper time lets the fragment commit and set up its WebView and
        // client.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = (WebView) main.findViewById(R.id.youtube_webview);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // a watch page plays the video in the app's player
        page.loadUrl("https://m.youtube.com/watch?v=HyGcFRl1SPn&list=x");
        // Loading the player script is what makes the page read the video id from the current
        // watch URL.
        client.onLoadResource(page, "https://m.youtube.com/s/player.js");
        MainScreen.playing(main);
        assertEquals("Paper Boats - Official Video", MainScreen.text(main, R.id.youtube_video_title));

        // a file the page offers goes to the download dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String file = server.baseUrl() + "/files/youtube/audio.m4a";
        // Calls the page's download listener directly, with the file URL, an empty user agent, a
        // disposition naming song.m4a, the MIME type and a 1620-byte length.
        shadowOf(page).getDownloadListener().onDownloadStart(file, "", "attachment; filename=\"song.m4a\"", "audio/mp4", 1620);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Confirming starts a service whose data is the offered file's URL.
        assertEquals(file, download.getDataString());

        // a results page opens the app's own results
        page.loadUrl("https://m.youtube.com/results?search_query=copper+moon");
        // The query reaches the results fragment still in its URL form, with the plus sign.
        client.onLoadResource(page, "https://m.youtube.com/results?search_query=copper+moon&pbj=1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_container);
        assertEquals("YoutubeSearchFeedFragment", results.getTag());
        assertEquals("copper+moon", results.getArguments().getString("SearchQuery"));
    }

    @Test
    public void d8_watchPageWithAShortIdDoesNotStopLaterWatchPages() throws Exception {
        Bundle args = new Bundle();
        args.putString("SearchQuery", "https://m.youtube.com/");
        main.onFragmentAdd(new YoutubePageFragment(), R.id.bottom_nav_container, "YoutubePageFragment", args, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = (WebView) main.findViewById(R.id.youtube_webview);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // a watch link whose id is cut short plays nothing
        page.loadUrl("https://m.youtube.com/watch?v=HyGc");
        client.onLoadResource(page, "https://m.youtube.com/s/player.js");
        // Two seconds of looper time let the page handle the short id and show its toast.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Video Id  not recognize . ", ShadowToast.getTextOfLatestToast());

        // the next watch page still plays
        page.loadUrl("https://m.youtube.com/watch?v=HyGcFRl1SPn");
        client.onLoadResource(page, "https://m.youtube.com/s/player.js");
        MainScreen.playing(main);
        assertEquals("Paper Boats - Official Video", MainScreen.text(main, R.id.youtube_video_title));
    }
}
