/*
 * Drives the main screen through its drawer header, tabs, badges, tooltip, search, bottom
 * navigation, Earn Money and download list, then checks back handling and the exit sheet. setUp
 * makes each test look like a later launch: a gender is stored and the upload is marked sent, so
 * no prompt appears. It also grants the read-storage permission. A real DownloadManagerService is
 * created, and its binder is handed to Robolectric for bindService, so the activity's bind
 * connects without a running service. Fragment changes are posted, so each action is followed by
 * idling the main looper before fragments are looked up by tag.
 */
package com.download.fvd.activity;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.download.Downloader.service.DownloadManagerService;
import com.download.StandIns;
import com.download.fvd.DashBoard.Fragment.AlertFragment;
import com.download.fvd.DashBoard.Fragment.FeedBackFragment;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.earnmoney.activity.EarnMoneyActivity;
import com.download.fvd.searchYoutube.SearchViewFragment;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.greenrobot.eventbus.EventBus;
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

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2: the main screen's drawer, toolbar, tabs, bottom navigation, back handling and exit sheet. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // a later launch: the gender was given before
        app.getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit().putString("gendar_status", "Male").commit();
        new Sharepref(app).setSendGenLang(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadManagerService downloads = Robolectric.buildService(DownloadManagerService.class).create().get();
        // Robolectric returns this binder to any bindService call for the component. Without it,
        // the activity's bind to the download service would get no connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), downloads.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void s2_mainShellOpensEachScreen() throws Exception {
        Sharepref pref = new Sharepref(app);
        // Both counters are stored as strings before launch, so the badges read them on creation:
        // 3 alerts and 2 current tasks.
        pref.setAlert_counterValue("3");
        pref.setCurrnetNoTask("2");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentManager fragments = main.getSupportFragmentManager();
        BottomNavigationView nav = (BottomNavigationView) main.findViewById(R.id.navigation);

        View drawerHeader = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header shows the version label followed by a space and the version number.
        assertEquals(main.getString(R.string.version_name) + " 1.3.6",
                ((TextView) drawerHeader.findViewById(R.id.app_version_name)).getText().toString());
        // The tab strip is the first child of the tab view. Six tabs are expected, with Music
        // first.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals(6, tabStrip.getChildCount());
        assertEquals("Music", ((TextView) tabStrip.getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tvcount)).getText().toString());
        assertTrue(main.findViewById(R.id.tvcount).isShown());
        TextView alertBadge = (TextView) main.findViewById(R.id.notification_badge);
        assertEquals("3", alertBadge.getText().toString());
        // The tooltip over the download-list button is posted, so it exists only after the looper
        // runs.
        ShadowLooper.idleMainLooper();
        PopupWindow tooltip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals(main.getString(R.string.btn_goto_downloaded_list_tooltip), ((TextView) tooltip.getContentView()).getText().toString());

        // Tapping the toolbar opens the search fragment and hides the bottom navigation. Back then
        // pops it, leaving an empty back stack and the navigation visible again.
        main.findViewById(R.id.toolbar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragments.findFragmentByTag("SearchViewFragment") instanceof SearchViewFragment);
        assertEquals(View.GONE, nav.getVisibility());
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, fragments.getBackStackEntryCount());
        assertEquals(View.VISIBLE, nav.getVisibility());

        // Selecting Alerts hides the badge and resets the stored counter from "3" to "0".
        nav.setSelectedItemId(R.id.Alerts);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragments.findFragmentByTag("AlertFragment") instanceof AlertFragment);
        assertFalse(alertBadge.isShown());
        assertEquals("0", pref.getAlert_counterValue());
        nav.setSelectedItemId(R.id.Feedback);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragments.findFragmentByTag("FeedbackFragment") instanceof FeedBackFragment);
        // Feedback is pushed onto the back stack, giving one entry, and selecting Home pops it
        // back to zero.
        assertEquals(1, fragments.getBackStackEntryCount());
        nav.setSelectedItemId(R.id.Home);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, fragments.getBackStackEntryCount());
        nav.setSelectedItemId(R.id.EarnMoney);
        // Earn Money starts a separate activity, not a fragment, so it appears as a started
        // intent.
        Intent earn = shadowOf(main).getNextStartedActivity();
        assertEquals(EarnMoneyActivity.class.getName(), earn.getComponent().getClassName());
        // Back from Earn Money returns to Home
        controller.pause();
        Robolectric.buildActivity(EarnMoneyActivity.class, earn).setup().get().onBackPressed();
        controller.resume();
        assertEquals(R.id.Home, nav.getSelectedItemId());

        main.findViewById(R.id.imDownload).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragments.findFragmentByTag("DownlodingDownlodedListTest").isVisible());
        // Opening the download list marks its tooltip as seen in Sharepref.
        assertTrue(pref.getTooltip_download_list_btn());
        // a later return to the app (e.g. from the share chooser) keeps the user's place
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragments.findFragmentByTag("DownlodingDownlodedListTest").isVisible());
    }

    @Test
    public void s2_backOnMainScreenShowsExitSheetThenExits() throws Exception {
        // Utils.ytnotification_url is static, so a value left by an earlier test in the same JVM
        // would otherwise carry over into this one.
        Utils.ytnotification_url = ""; // a fresh process: no link from a notification or the clipboard pending
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first back press only shows the exit sheet and leaves the activity running; the
        // second back press finishes it.
        main.onBackPressed();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // the closed screen no longer acts on events: a video opened later must not play in it
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new MessageEvent.RecivedVideoId("dQw4w9WgXcQ"));
        assertEquals(View.GONE, main.findViewById(R.id.draggable_panel).getVisibility());
    }
}
