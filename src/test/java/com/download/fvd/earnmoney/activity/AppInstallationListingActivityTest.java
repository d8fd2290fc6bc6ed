/*
 * Walks the earn screen's offer wall from listing to credit. The helpers register packages with
 * Robolectric's package manager, open the wall by clicking the earn button and building the
 * captured intent, and wait until the list has loaded. The main test goes from the offer dialog to
 * the store link, then the install broadcast, the postback the server records and the offer
 * leaving the wall. It ends with the credit dialog once the earn screen resumes. The other tests
 * cover crediting without a video, leaving out installed apps, and the refresh that a
 * RefreshEarnMoney event triggers in both screens.
 */
package com.download.fvd.earnmoney.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.download.LocalMusic.AppTrackInstalltion.installDetectedBroadcast;
import com.download.StandIns;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.download.fvd.earnmoney.activity.EarnMoneyTest.dialog;
import static com.download.fvd.earnmoney.activity.EarnMoneyTest.lastToast;
import static com.download.fvd.earnmoney.activity.EarnMoneyTest.openEarnScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** E4: the offer wall, an offer taken, the app installed, the clicks credited. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallationListingActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        // The earn screen plays a coin sound, so the media provider must be set before any earn
        // screen opens.
        EarnMoneyTest.coinSound();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The package name goes on both PackageInfo and its ApplicationInfo, so code reading either
     * field finds the app installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(AppController.getInstance().getPackageManager()).installPackage(info);
    }

    /**
     * Loading ends when the progress bar is GONE. Robolectric does no layout pass here, so the
     * list is measured and laid out by hand at 480x2000 to make the RecyclerView create its child
     * rows; without this, getChildAt(0) returns null.
     */
    private static RecyclerView offers(final AppInstallationListingActivity wall) throws Exception {
        final RecyclerView list = (RecyclerView) wall.findViewById(R.id.downloadedListView);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wall.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Robolectric records the started intent instead of launching it, so the wall is built from
     * that intent.
     */
    private static AppInstallationListingActivity openOfferWall(EarnMoneyActivity earn) {
        earn.findViewById(R.id.spark_btn_earn_click).performClick();
        Intent next = shadowOf(earn).getNextStartedActivity();
        return Robolectric.buildActivity(AppInstallationListingActivity.class, next).setup().get();
    }

    @Test
    public void e4_installedOfferIsPostedBackAndCredited() throws Exception {
        ActivityController<EarnMoneyActivity> controller = openEarnScreen();
        EarnMoneyActivity earn = controller.get();
        AppInstallationListingActivity wall = openOfferWall(earn);
        // Pausing and stopping the earn screen mirrors the system covering it with the wall; the
        // restart later in the test brings up the credit dialog.
        controller.pause().stop();
        RecyclerView list = offers(wall);
        assertEquals("Sample Music Tuner", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        // Lets the click's fragment transaction commit so the dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment offer = (DialogFragment) wall.getSupportFragmentManager().findFragmentByTag("appInstalationDialog");
        offer.getDialog().findViewById(R.id.earn_click_text).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.offers.tuner",
                shadowOf(wall).getNextStartedActivity().getDataString());

        install("com.example.offers.tuner");
        // the system's broadcast to the manifest receiver (Robolectric matches no data scheme of a manifest filter)
        AppController.getInstance().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offers.tuner"))
                .setClass(AppController.getInstance(), installDetectedBroadcast.class));
        // The receiver reports the install to the server asynchronously, so the test waits for the
        // first recorded postback.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.backend().postbacks().isEmpty();
            }
        });
        assertEquals("201", server.backend().postbacks().get(0).get("offer_id"));
        // the offer leaves the wall
        assertEquals(0, offers(wall).getAdapter().getItemCount());

        // Finishing the wall and resuming the earn screen is what shows earnClickDialog.
        wall.finish();
        controller.restart().start().resume();
        dialog(earn, "earnClickDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Your have earned 500 Click !", lastToast());
        // Credits count the meter down: 1000000 - 500 = 999500.
        assertEquals(999500, new Sharepref(earn).getEarningPoint());
    }

    @Test
    public void doubleWithoutAVideoCreditsTheOfferOnce() throws Exception {
        Sharepref pref = new Sharepref(AppController.getInstance());
        // Stored state stands in for an offer already installed: the install flag plus 300 points
        // to credit.
        pref.setAppInstallStatus(true);
        pref.setAppClickPoint(300);
        EarnMoneyActivity earn = openEarnScreen().get();
        dialog(earn, "earnClickDialog").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Your have earned 300 Click !", lastToast());
        // Crediting once from 1000000 gives 1000000 - 300 = 999700; a double credit would leave
        // 999400.
        assertEquals(999700, pref.getEarningPoint());
    }

    @Test
    public void offersOfInstalledAppsAreLeftOut() throws Exception {
        install("com.example.offers.tuner");
        AppInstallationListingActivity wall = openOfferWall(openEarnScreen().get());
        offers(wall);
        // The only offer's app is installed, so the list is empty and the wall shows its empty
        // view.
        assertEquals(View.VISIBLE, wall.findViewById(R.id.no_downlloaded_video).getVisibility());
    }

    @Test
    public void offerOfAnAppRemovedSinceShowsAfterARefresh() throws Exception {
        install("com.example.offers.tuner");
        final EarnMoneyActivity earn = openEarnScreen().get();
        AppInstallationListingActivity wall = openOfferWall(earn);
        offers(wall);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.no_downlloaded_video).getVisibility());
        assertEquals(View.VISIBLE, earn.findViewById(R.id.no_downlloaded_video).getVisibility());

        // After the app is removed, the posted RefreshEarnMoney makes both the wall and the earn
        // screen reload; the test waits for both progress bars before checking that each list is
        // back.
        shadowOf(AppController.getInstance().getPackageManager()).removePackage("com.example.offers.tuner");
        EventBus.getDefault().post(new MessageEvent.RefreshEarnMoney(true));
        RecyclerView list = offers(wall);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return earn.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.no_downlloaded_video).getVisibility());
        assertEquals(View.VISIBLE, earn.findViewById(R.id.downloadedListView).getVisibility());
        assertEquals(View.GONE, earn.findViewById(R.id.no_downlloaded_video).getVisibility());
    }
}
