/*
 * Robolectric tests of the Local music overview, reached through LocalTab. With the default
 * preferences both the audio and video cards show their counts and sizes; once the api-call flag
 * in Sharepref is "true", both cards are replaced by unlock banners. The unlock test follows one
 * path end to end. A banner click fetches offers from the stub server and the offer list opens a
 * store page and starts InstallAppsService. A package-added broadcast then marks audio as unlocked
 * and a postback for that offer reaches the server. setUp must start the server and run
 * LocalTab.device before any test opens a screen, and tearDown undoes both so each test starts
 * fresh.
 */
package com.download.LocalMusic.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.download.LocalMusic.AppTrackInstalltion.InstallAppsService;
import com.download.LocalMusic.AppTrackInstalltion.installDetectedBroadcast;
import com.download.LocalMusic.LocalTab;
import com.download.LocalMusic.activity.OffersAppActivity;
import com.download.LocalMusic.model.AppModel;
import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** P1: the Local music overview, its content lock and the unlock through an offered app. */
@RunWith(RobolectricTestRunner.class)
public class AllLocalMusicTest {

    /**
     * Started anew for every test and stopped in tearDown; the unlock test reads the postbacks its
     * backend recorded.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started first, so it is already listening when the screens opened by the tests send
        // their requests.
        server = StandIns.start();
        LocalTab.device();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server and closing LocalTab after every test keeps one test's screens and
        // requests from reaching the next.
        server.stop();
        LocalTab.close();
    }

    /**
     * Throws ClassCastException if the id belongs to a view other than a TextView, and
     * NullPointerException if the id is not in the tree.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void p1_localOverviewShowsAudioAndVideoCards() {
        // The api-call flag is never set in this test, so the cards themselves are shown; the
        // expected figures are two audio files and one video file with their summed sizes.
        View root = LocalTab.local(LocalTab.open()).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_view_audio).getVisibility());
        assertEquals("2 total", text(root, R.id.tv_count_songs_audio));
        assertEquals("6.00 KB", text(root, R.id.tv_count_space_audio));
        assertEquals("1 total", text(root, R.id.tv_count_songs_video));
        assertEquals("3.00 KB", text(root, R.id.tv_count_space_video));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void p1_lockedAudioUnlocksOnceTheOfferedAppIsInstalled() throws Exception {
        final Sharepref prefs = new Sharepref(RuntimeEnvironment.getApplication());
        // Set before LocalTab.open, so the screen is built with the flag already "true"; the
        // asserts below expect the audio card hidden and both banners shown.
        prefs.setApiCAllStatus("true");
        MainActivity main = LocalTab.open();
        final View root = LocalTab.local(main).getView();
        assertEquals(View.GONE, root.findViewById(R.id.card_view_audio).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_view_audio_banner).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_view_video_banner).getVisibility());

        // the banner asks the server for offers and lists those of type own/advertiser
        root.findViewById(R.id.card_view_audio_banner).performClick();
        // A one-element array lets the anonymous Callable hand the intent back, because locals
        // captured by an inner class must be final.
        final Intent[] offers = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the callable keeps it rather
        // than asking again after the wait ends.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                offers[0] = shadowOf(main).getNextStartedActivity();
                return offers[0] != null;
            }
        });
        assertEquals(OffersAppActivity.class.getName(), offers[0].getComponent().getClassName());
        Bundle bundle = offers[0].getBundleExtra("BUNDLE");
        // The unchecked cast is covered by the method's annotation; exactly one offer of id "101"
        // is expected, because only own and advertiser offers are listed.
        ArrayList<AppModel> apps = (ArrayList<AppModel>) bundle.getSerializable("listAppData");
        assertEquals(1, apps.size());
        assertEquals("101", apps.get(0).getId());

        // tapping the offer opens its store page and starts watching for the install
        OffersAppActivity list = Robolectric.buildActivity(OffersAppActivity.class, offers[0]).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_offers);
        // Laying out the RecyclerView gives it a size, so its first row exists; without this,
        // getChildAt(0) returns null.
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        // The row click must start an activity whose data is the offer's own URL, and must also
        // start the install-watching service checked on the next line.
        assertEquals(Uri.parse(apps.get(0).getUrl()), shadowOf(list).getNextStartedActivity().getData());
        assertNotNull(LocalTab.started(InstallAppsService.class));

        // the app gets installed: the install is reported and audio unlocks, video stays locked
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.offers.tuner";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Robolectric registers manifest receivers without their data scheme: the system's delivery by hand
        new installDetectedBroadcast().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed.packageName)));
        // The unlock is written asynchronously, so the test polls the preference until it reads
        // "true".
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "true".equals(prefs.getAudioUnlockStatus());
            }
        });
        // Idling three seconds lets the UI updates posted after the unlock run before the card
        // visibility is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_view_audio).getVisibility());
        assertEquals("2 total", text(root, R.id.tv_count_songs_audio));
        // The first postback stored by the backend must carry the offered app's id and the device
        // id kept in the preferences.
        Map<String, String> postback = server.backend().postbacks().get(0);
        assertEquals("101", postback.get("offer_id"));
        assertEquals(prefs.getDeviceId(), postback.get("device_id"));
        // Only audio was unlocked, so the video card stays hidden behind its banner.
        assertEquals(View.GONE, root.findViewById(R.id.card_view_video).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_view_video_banner).getVisibility());
    }
}
