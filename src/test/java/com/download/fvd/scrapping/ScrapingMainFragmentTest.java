/*
 * Robolectric tests of the in-app site browser, its download button and each site's variant
 * dialog. setUp binds MainActivity to a directly built DownloadManagerService and then launches
 * the activity. Each test opens a site through the clipboard_url extra and follows links through
 * the WebView's client. It then plays the page's injected script: it fetches the current page over
 * HTTP, reduces it with Jsoup, and calls the view's registered JavaScript interface on a separate
 * thread. download carries one site from page to button to variant dialog to the ACTION_RUN
 * service intent, runs that intent in the real service, and returns the file name.
 * ScrapingMainFragment.webview is a static field, so every helper acts on the browser opened last.
 */
package com.download.fvd.scrapping;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.service.DownloadManagerService;
import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.scrapping.utils.Constant;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1 and W2: the site browser, its download button and the download variants of each site. */
@RunWith(RobolectricTestRunner.class)
public class ScrapingMainFragmentTest {

    /** What a site's injected script hands to the page's JavaScript interface. */
    private interface Script {
        /**
         * Turns a parsed page into the single string that site's script passes to processHTML.
         */
        String of(Document page) throws Exception;
    }

    /**
     * Wraps the page's body markup in body tags; this is the report for sites that are read as
     * plain HTML.
     */
    private static final Script BODY = page -> "<body>" + page.body().html() + "</body>";

    private StubServer server;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Built directly rather than started, so the test holds the very instance whose missions it
     * later inspects.
     */
    private DownloadManagerService downloads;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so it starts with storage access already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads = Robolectric.buildService(DownloadManagerService.class).create().get();
        // Registered before setup() so that a bind made while MainActivity starts is answered with
        // this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), downloads.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void w1_siteBrowserShowsDownloadButtonWhenPageHoldsMedia() throws Exception {
        Fragment browser = open(Constant.SITE_PAGAL_WORLD);
        TextView url = (TextView) browser.getView().findViewById(R.id.toolbar_url);
        assertEquals(Constant.SITE_PAGAL_WORLD, url.getText().toString());
        View button = browser.getView().findViewById(R.id.buttontest);

        // a song's page links its file: the button shows; the list of songs has none: it goes
        follow("a");
        // Hands the song page's body to HTMLOUT.processHTML as the page's script would; the button
        // should then appear because the page links a file.
        pageScript(ScrapingMainFragment.webview, "HTMLOUT", "processHTML", BODY.of(page()));
        StandIns.await(() -> button.getVisibility() == View.VISIBLE);
        // Returning to the list of songs, whose body holds no file link, should hide the button
        // again.
        follow("a:contains(Home)");
        pageScript(ScrapingMainFragment.webview, "HTMLOUT", "processHTML", BODY.of(page()));
        StandIns.await(() -> button.getVisibility() == View.GONE);

        View refresh = browser.getView().findViewById(R.id.refresh_btn_toolbar);
        View close = browser.getView().findViewById(R.id.close_btn_toolbar);
        click(refresh);
        // A reload count of exactly 1 shows that the refresh button reloaded the view once.
        assertEquals(1, shadowOf(ScrapingMainFragment.webview).getReloadInvocations());
        assertEquals(View.VISIBLE, close.getVisibility());
        click(close);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        click(browser.getView().findViewById(R.id.back_viewall));
        // One second of main-looper time lets the back button's fragment removal finish, so
        // isAdded is false afterwards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(browser.isAdded());

        click(open(Constant.SITE_PAGAL_WORLD).getView().findViewById(R.id.download_toolbar));
        // The tag is spelled exactly as the activity registers that fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("DownlodingDownlodedListTest").isAdded());
    }

    @Test
    public void w2_eachSiteOffersItsVariantsAndDownloadsTheChosenOne() throws Exception {
        // The arguments are the site, a link selector (or null to stay on the start page), the
        // script's report and the variant row to pick; only vipKhan takes row 1.
        String pagalWorld = download(Constant.SITE_PAGAL_WORLD, "a", BODY, 0);
        String djPunjab = download(Constant.SITE_DJPANJAB, null, BODY, 0);
        String vipKhan = download(Constant.SITE_VIPKHAN, null, BODY, 1);
        String myMp4 = download(Constant.SITE_MYMP4, null, BODY, 0);
        // Reads the JSON held in the inline video's data-store attribute and passes on only its
        // src field.
        String facebook = download(Constant.SITE_FACEBOOK, null, page -> new JSONObject(
                page.select("div[data-sigil*=inlineVideo]").attr("data-store")).getString("src"), 0);
        // The report is "ab/" followed by the first post link's href.
        String instagram = download(Constant.SITE_INSTAGRAM, null, page -> "ab/" + page.select("a[href*=/p/]").attr("href"), 0);
        String dailymotion = download(Constant.SITE_DAILYMOTION, "a", page -> page.location(), 0);
        String vimeo = download(Constant.SITE_VIMEO, null, page -> page.select("div[data-clip-id]").attr("data-clip-id"), 0);
        // Joins the frame src, the title and the poster URL with "TagName" separators; the regex
        // rewrites a style such as background: url(x) to url("x").
        String movie = download(Constant.SITE_MOVIEWORLD, null, page -> page.select(".movieFrame iframe").attr("src")
                + "TagName" + page.select(".mvic-desc h3").text() + "TagName"
                + page.select(".thumb.mvic-thumb").attr("style").replaceAll(".*url\\((.*)\\).*", "url(\"$1\")"), 0);

        assertEquals("Evening_Raga.mp3", pagalWorld);
        assertEquals("Fields_of_Gold.mp3", djPunjab);
        assertEquals("Monsoon_Night.mp4", vipKhan);
        assertEquals("Sunset_Drive.mp4", myMp4);
        assertEquals("Weekend_at_the_Lake.mp4", facebook);
        assertEquals("Bq3xYz9.mp4", instagram);
        // These two names carry the chosen quality after "---".
        assertEquals("City Lights.mp4---240.mp4", dailymotion);
        assertEquals("Harbour at Dawn---360p.mp4", vimeo);
        assertEquals("Silent River.mp4", movie);
        // The binder is cast to DMBinder to reach the same DownloadManager the service fills.
        DownloadManager missions = ((DownloadManagerService.DMBinder) downloads.onBind(null)).getDownloadManager();
        StandIns.await(() -> {
            for (int i = 0; i < missions.getCount(); i++) {
                if (!missions.getMission(i).finished) {
                    return false;
                }
            }
            // Done only when nine missions exist and all are finished; with no missions yet, the
            // loop passes trivially, and this count check keeps the wait going.
            return missions.getCount() == 9;
        });
        for (String name : new String[]{pagalWorld, djPunjab, vipKhan, myMp4, facebook, instagram, dailymotion, vimeo, movie}) {
            // The expected bytes come from song.mp3 for names ending in mp3 and from clip.mp4 for
            // everything else, resolved from the working directory.
            File source = new File("stubs/server/data/files/sites", name.endsWith("mp3") ? "song.mp3" : "clip.mp4");
            File file = new File(new Sharepref(app).getStorageLocation(), name);
            assertArrayEquals(name, Files.readAllBytes(source.toPath()), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void w2_fileTheWebViewCannotShowIsDownloadedAfterConfirming() throws Exception {
        open(Constant.SITE_PAGAL_WORLD);
        follow("a");
        // The href of the first anchor ending in .mp3 on the song page.
        String link = page().select("a[href$=.mp3]").attr("href");
        DownloadListener listener = shadowOf(ScrapingMainFragment.webview).getDownloadListener();
        // Calls the download listener as the WebView does for content it will not display, with an
        // audio/mpeg type and a content length; a confirm dialog should follow.
        listener.onDownloadStart(link, "Mozilla/5.0", "attachment", "audio/mpeg", 31692);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();

        // The intent of that download should carry the link as its data and the derived file name.
        Intent start = nextDownload();
        assertEquals(link, start.getDataString());
        assertEquals("Evening_Raga.mp3", start.getStringExtra("DownloadManagerService.extra.name"));
        assertFalse(confirm.isShowing());
    }

    /**
     * Opens the site, follows a link, hands the page script's report to the page's interface,
     * presses the download button and picks a variant; the download the service is asked for is
     * started, and its file name returned.
     */
    private String download(String site, String link, Script script, int variant) throws Exception {
        Fragment browser = open(site);
        if (link != null) {
            follow(link);
        }
        // A hidden second view; only the instagram and dailymotion paths below load pages in it.
        WebView extra = (WebView) browser.getView().findViewById(R.id.webview_extra);
        pageScript(ScrapingMainFragment.webview, "HTMLOUT", "processHTML", script.of(page()));
        // Runs the main-thread work posted by the interface call before looking for the button.
        ShadowLooper.idleMainLooper();
        if (!site.contains("vimeo")) {
            // Vimeo's own button, put on the page by the script, starts at once
            View button = browser.getView().findViewById(R.id.buttontest);
            StandIns.await(() -> button.getVisibility() == View.VISIBLE);
            button.performClick();
        }
        if (site.contains("instagram")) {
            // the post's data opens in the hidden view, which hands over its page
            StandIns.await(() -> shadowOf(extra).getLastLoadedUrl() != null);
            // The JSON is read over HTTP and taken as the text of the parsed response.
            String json = fetch(shadowOf(extra).getLastLoadedUrl()).text();
            // Passes the JSON, escaped inside a pre element, as the page markup the hidden view's
            // HtmlViewer interface would report.
            pageScript(extra, "HtmlViewer", "showHTML", "<html><head></head><body><pre>" + Entities.escape(json) + "</pre></body></html>");
        }
        StandIns.await(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != null);
        DialogFragment variants = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) variants.getDialog().findViewById(R.id.songs_list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // rows visible in the dialog can be picked.
        list.findViewHolderForAdapterPosition(variant).itemView.performClick();
        if (site.contains("dailymotion")) {
            // the stream opens in the hidden view, whose media page's source is the file
            ShadowLooper.idleMainLooper();
            // The URL the hidden view loaded is passed to showHTML as that page's report.
            pageScript(extra, "HtmlViewer", "showHTML", shadowOf(extra).getLastLoadedUrl());
        }
        ShadowLooper.idleMainLooper();
        Intent start = nextDownload();
        // Robolectric only records started services, so the test hands the intent to the service
        // itself to run the download.
        downloads.onStartCommand(start, 0, 1);
        return start.getStringExtra("DownloadManagerService.extra.name");
    }

    /** A link shared to the app, or copied and offered by its clipboard popup, opens the site browser. */
    private Fragment open(String link) {
        // newIntent delivers the intent to the running activity, the same path a shared or copied
        // link takes.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("clipboard_url", link));
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("ScrapingMainFragment");
    }

    /** Taps a link of the page: the browser's client loads it in the same view. */
    private static void follow(String selector) throws Exception {
        WebView webview = ScrapingMainFragment.webview;
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // Only the first element matching the selector is used, and its raw href is passed to the
        // client as a tap would be.
        client.shouldOverrideUrlLoading(webview, page().select(selector).first().attr("href"));
    }

    private static void click(View view) {
        view.performClick();
        // lets the click debouncing of the toolbar reset, as the next frame does
        ShadowLooper.idleMainLooper();
    }

    /**
     * Skips started services whose action is not ACTION_RUN; if none is left,
     * getNextStartedService gives null and the getAction call throws, which fails the test.
     */
    private Intent nextDownload() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!Intent.ACTION_RUN.equals(intent.getAction()));
        return intent;
    }

    private static Document page() throws Exception {
        // The test reads the page over HTTP from the view's current URL, since the shadowed
        // WebView does not render the page.
        return fetch(ScrapingMainFragment.webview.getUrl());
    }

    private static Document fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token; passing url as
            // the base URI is what page.location() returns for the dailymotion script.
            return Jsoup.parse(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next(), url);
        }
    }

    /** Calls a JavaScript interface of the view as the page's script does, on the WebView's own thread. */
    private static void pageScript(WebView view, String name, String method, String argument) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface(name);
        // getMethod finds only public methods; setAccessible lets the call go through when the
        // interface class itself is not public.
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        Exception[] failure = new Exception[1];
        // Runs on its own thread named "JavaBridge" because interface calls from a page do not
        // arrive on the main thread; failures are kept in the array and rethrown after join.
        Thread thread = new Thread(() -> {
            try {
                call.invoke(bridge, argument);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
