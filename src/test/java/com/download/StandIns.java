/*
 * Prepares the app for a test that shares one JVM with others. serve wipes static state an earlier
 * test left, starts a StubServer and rewrites the app's URL settings so every request reaches it,
 * either by address or through a default ProxySelector. start is called from a test's setUp once
 * the application exists, and also gives the device an ANDROID_ID. App does the same from inside
 * application start, so start-up requests already see the server. await is the polling loop tests
 * use to wait for answers that arrive on the main looper.
 */
package com.download;

import android.os.Looper;
import android.provider.Settings;

import com.download.fvd.appcontroller.AppController;

import com.download.MusicPlayer.util.PlayerConstants;
import com.download.fvd.DashBoard.Retrofit2.APIClient;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Utills.Utils;
import com.download.fvd.YouTubeExtractorNew.YouTubeUriExtractor;
import com.download.fvd.scrapping.utils.Constant;
import com.download.fvd.searchYoutube.utils.SearchYoutubeConstant;
import com.download.fvd.youtubeplayer.utils.BottomSheetYoutubeDownloadingList;
import com.download.radiofm.fragment.CountryFragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and points the app's server settings at it. */
public final class StandIns {

    private static final String BACKEND = "https://backend.example/";
    private static final String DEVICE = "0123456789abcdef";
    /**
     * Snapshot of Utils' static non-final fields as first seen in this JVM; serve restores it on
     * every call.
     */
    private static final Map<Field, Object> utilsDefaults = new HashMap<>();

    /**
     * The Application for tests of the app's own start: the stand-ins and the device's ANDROID_ID
     * are ready before AppController.onCreate, so its start-up requests reach the stand-in.
     */
    public static class App extends AppController {
        /**
         * Set by each onCreate, so it holds the server of the most recently created App.
         */
        public static StubServer server;

        @Override
        public void onCreate() {
            try {
                // serve runs before super.onCreate so that AppController's start-up requests
                // already use the rewritten settings; a failure aborts the application start.
                server = serve();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
            super.onCreate();
        }
    }

    private StandIns() {
    }

    public static StubServer start() throws Exception {
        StubServer server = serve();
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        AppController app = AppController.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        app.getCountrNameAndDeviceInfo();
        return server;
    }

    private static StubServer serve() throws Exception {
        // a new process: no database handle, event subscribers, sheet or player states left by an
        // earlier test's app
        for (Field field : new Field[]{DownloadTaskManager.class.getDeclaredField("instance"),
                EventBus.class.getDeclaredField("defaultInstance")}) {
            // The singleton fields are cleared by reflection, so the next getInstance builds a new
            // DownloadTaskManager and EventBus.
            field.setAccessible(true);
            field.set(null, null);
        }
        BottomSheetYoutubeDownloadingList.bottomSheetYoutubeDownloadingList = null;
        JZVideoPlayerManager.setFirstFloor(null);
        JZVideoPlayerManager.setSecondFloor(null);
        JZMediaManager.jzMediaManager = null;
        JZMediaManager.savedSurfaceTexture = null;
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PROGRESSBAR_HANDLER = null;
        StubServer server = new StubServer();
        // start returns the base URL from which all the rewritten settings below are built.
        String base = server.start();
        // Utils' settings and flags as a new process has them (tests share one JVM)
        if (utilsDefaults.isEmpty()) {
            for (Field field : Utils.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    utilsDefaults.put(field, field.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> setting : utilsDefaults.entrySet()) {
            setting.getKey().set(null, setting.getValue());
        }
        for (Field field : Utils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                // Only values starting with BACKEND are moved, with the rest of the path kept:
                // BACKEND followed by "feed" becomes base + "/backend/feed".
                if (value != null && value.startsWith(BACKEND)) {
                    field.set(null, base + "/backend/" + value.substring(BACKEND.length()));
                }
            }
        }
        // These settings are not derived from BACKEND, so each gets a fixed path on the server.
        APIClient.BASE_URL = base + "/youtube/v3/";
        SearchYoutubeConstant.GOOGLE_SEARCH_URL = base + "/youtube/suggest?client=youtube&q=";
        YouTubeUriExtractor.VIDEO_INFO_URL = base + "/youtube/get_video_info?video_id=";
        Utils.YOUTUBE_THUMBNAIL_LINK = base + "/youtube/vi/";
        CountryFragment.RADIO_DIRECTORY_URL = base + "/radio/radio.json";
        // The site browser tells the sites apart by host name, so each setting keeps its site's host
        // (over http) and this server answers for those hosts as their proxy, e.g.
        // SITE_PAGAL_WORLD -> http://pagalworld.me/sites/SITE_PAGAL_WORLD/
        final Set<String> siteHosts = new HashSet<>();
        for (Field field : Constant.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && field.getType() == String.class) {
                String value = (String) field.get(null);
                String host = URI.create(value).getHost();
                siteHosts.add(host);
                // A trailing slash on the old value is kept, so code that appends a path to the
                // setting still builds the same shape of URL.
                field.set(null, "http://" + host + "/sites/" + field.getName() + (value.endsWith("/") ? "/" : ""));
            }
        }
        // The proxy address is the server's own host and port, taken from the base URL.
        final Proxy standIn = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(URI.create(base).getHost(), URI.create(base).getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only plain http to one of the rewritten site hosts goes through the server;
                // every other request connects directly.
                boolean site = "http".equals(uri.getScheme()) && siteHosts.contains(uri.getHost());
                return Collections.singletonList(site ? standIn : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return server;
    }

    /** Runs the main looper (Volley and AsyncTask answers land there) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first idle, so a condition that is already true
        // returns at once; after 30 seconds of wall time the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Both idle calls run on each pass, and the short sleep lets worker threads finish so
            // their results can be posted to the main looper.
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
