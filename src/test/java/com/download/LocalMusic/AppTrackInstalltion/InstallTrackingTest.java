/*
 * Checks how an install broadcast turns into an unlock. Each test stores the offer state in
 * Sharepref, registers the offered package with the shadow package manager and hands
 * installDetectedBroadcast a PACKAGE_ADDED intent directly. The first test waits for the postback
 * request to reach the server, then expects nothing credited and nothing unlocked. The second
 * expects the audio offer unlocked and only its package name cleared.
 */
package com.download.LocalMusic.AppTrackInstalltion;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.download.LocalMusic.LocalTab;
import com.download.StandIns;
import com.download.fvd.sharedpref.Sharepref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1: an install the server does not credit leaves the content locked. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Resets the event bus, so subscribers from this test's screens do not receive the next
        // test's events.
        LocalTab.close();
    }

    @Test
    public void p1_refusedPostbackKeepsAudioLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sharepref prefs = new Sharepref(app);
        prefs.setApiCAllStatus("true");
        prefs.setPkgNameAudio("com.example.offers.tuner");
        prefs.setOfferId("999");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.offers.tuner";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Makes the offered package known to the package manager, as a real install would before
        // the broadcast.
        shadowOf(app.getPackageManager()).installPackage(installed);

        // onReceive is called directly rather than through a sent broadcast, so no receiver
        // registration is needed.
        new installDetectedBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offers.tuner")));
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // requests() is matched as text, so this only proves that the postback for offer
                // 999 was requested, not how it was answered.
                return server.requests().toString().contains("/backend/api/postback?offer_id=999");
            }
        });
        // The wait ends when the request arrives, not when its reply is handled. The pause and the
        // looper run give the response handling on the background and main threads time to finish
        // before the asserts.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertTrue(server.backend().postbacks().isEmpty());
        // An empty status means still locked; the audio package name also stays stored.
        assertEquals("", prefs.getAudioUnlockStatus());
        assertEquals("com.example.offers.tuner", prefs.getPkgNameAudio());
    }

    @Test
    public void p1_installedAudioOfferUnlocksWhileTheVideoOfferIsPending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Sharepref prefs = new Sharepref(app);
        prefs.setApiCAllStatus("true");
        prefs.setPkgNameAudio("com.example.offers.tuner");
        prefs.setPkgNameVideo("com.example.offers.player");
        prefs.setOfferId("101");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.offers.tuner";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);

        new installDetectedBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offers.tuner")));
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the unlock flag itself, since this test expects the postback to be
                // credited.
                return "true".equals(prefs.getAudioUnlockStatus());
            }
        });

        // Only the installed audio offer is cleared; the video offer, whose package was never
        // installed, keeps its name.
        assertEquals("", prefs.getPkgNameAudio());
        assertEquals("com.example.offers.player", prefs.getPkgNameVideo());
    }
}
