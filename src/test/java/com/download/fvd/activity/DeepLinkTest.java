/*
 * Covers links that enter the app from outside. A copied link goes through MyFirstService, which
 * the splash starts and which watches the clipboard. A link it accepts opens ClipBoardActivity,
 * whose download button starts MainActivity: on the player for a YouTube link, or on the site
 * browser for any other address. Plain text opens nothing. A VIEW intent for a YouTube address
 * resolves to MainActivity and opens YoutubePageFragment on that address. The clipboard field
 * keeps the watcher set up once per test and reuses it for later copies.
 */
package com.download.fvd.activity;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.download.StandIns;
import com.download.fvd.Clipboard.ClipBoardActivity;
import com.download.fvd.Utills.Utils;
import com.download.fvd.checkversion.MyFirstService;
import com.download.fvd.fragments.YoutubePageFragment;
import com.download.fvd.scrapping.ScrapingMainFragment;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S8: links that reach the app from outside (copied link, VIEW intent) open the player or a page. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Used both in the copied link and to match the player's request on the stub server.
     */
    private static final String VIDEO_ID = "aBcDeFgHiJ0";

    private StubServer server;
    private Application app;
    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The field is static, so it is cleared to stop a value from an earlier test carrying over
        // into this one.
        Utils.ytnotification_url = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The splash starts the clipboard watcher; a copied text reaches it as the system would hand it on. */
    private ClipboardManager watchClipboard() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreenActivity.class.getName());
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        // Robolectric only records started services and does not run them, so the recorded intent
        // is taken and the service is built and started by hand below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyFirstService.class.getName(), service.getComponent().getClassName());
        // create runs first, then onStartCommand is delivered with no flags and start id 1.
        Robolectric.buildService(MyFirstService.class, service).create().startCommand(0, 1);
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Copies the text; when the popup comes, taps its download button and opens the main screen it starts. */
    private MainActivity copyAndDownload(String text) {
        // Only the first copy launches the splash and the service; later copies reuse the
        // clipboard the watcher already listens to.
        if (clipboard == null) {
            clipboard = watchClipboard();
        }
        // The next started activity is read right after this call, so the popup intent, if the
        // text was accepted, must already be recorded by then.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        // No started activity means the watcher ignored the text, and callers take null to mean
        // that no popup appeared.
        if (popupIntent == null) {
            return null;
        }
        assertEquals(ClipBoardActivity.class.getName(), popupIntent.getComponent().getClassName());
        ClipBoardActivity popup = Robolectric.buildActivity(ClipBoardActivity.class, popupIntent).setup().get();
        popup.findViewById(R.id.download).performClick();
        // The popup finishes itself on download, and the next started activity is the MainActivity
        // it launched.
        assertTrue(popup.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void s8_copiedYoutubeLinkPopupOpensThePlayer() throws Exception {
        MainActivity main = copyAndDownload("https://www.youtube.com/watch?v=" + VIDEO_ID);
        View panel = main.findViewById(R.id.draggable_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the copied id reaches the stub server in a request, not
                // merely when the panel opens.
                return server.requests().toString().contains("video_id=" + VIDEO_ID);
            }
        });
    }

    @Test
    public void copiedSiteLinkOpensSiteBrowser_plainTextShowsNoPopup() {
        // Plain words start no popup, and the watcher stays set up for the next copy.
        assertNull(copyAndDownload("just some words"));

        String link = "https://songs.example/album/1";
        MainActivity main = copyAndDownload(link);
        ScrapingMainFragment browser = (ScrapingMainFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ScrapingMainFragment");
        // A non-YouTube address reaches the browser fragment as its SearchQuery argument.
        assertEquals(link, browser.getArguments().getString("SearchQuery"));
        // a YouTube page opened later loads its own address, not the copied link
        viewIntentOpensTheYoutubePage();
    }

    @Test
    public void viewIntentOpensTheYoutubePage() {
        String link = "https://m.youtube.com/results?search_query=songs";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager checks that the manifest routes this address to
        // MainActivity; setClass then fixes the target when the activity is built.
        assertEquals(MainActivity.class.getName(), view.resolveActivity(app.getPackageManager()).getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view.setClass(app, MainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        YoutubePageFragment page = (YoutubePageFragment) main.getSupportFragmentManager()
                .findFragmentByTag("YoutubePageFragment");
        assertEquals(link, page.getArguments().getString("SearchQuery"));
        // youtube_webview is static, so this shows the page loaded the VIEW address; when it runs
        // after a copied site link, it shows that link was not reused.
        assertEquals(link, shadowOf(YoutubePageFragment.youtube_webview).getLastLoadedUrl());
    }
}
