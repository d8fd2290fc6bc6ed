/*
 * Robolectric tests of a start from the launcher: the splash screen, the first-run language
 * screen, the gender prompt on the first main screen and the server calls made along the way. The
 * test Config makes StandIns.App the application, and setUp takes the StubServer from it instead
 * of starting one. afterSplash builds the splash screen with a launcher intent, lets it run and
 * returns the activity it starts, which tells the first run apart from a later one. searchAndTap
 * narrows the language list with the search field and toggles the first row left.
 */
package com.download.fvd.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1: the app starts from its launcher, the first run picks a language and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.App.class)
public class AppStartTest {

    /**
     * Taken from StandIns.App in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.App.server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent launcher() {
        // Mirrors the intent a launcher sends: MAIN action, LAUNCHER category, aimed at the splash
        // screen.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
    }

    private static Intent afterSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher()).setup().get();
        // Three seconds of main-looper time let the splash screen's delayed move to the next
        // screen fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Types the query into the language screen's search and taps the first row left. */
    private static void searchAndTap(LanguageActivity language, String query) {
        Toolbar bar = (Toolbar) language.findViewById(R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        RecyclerView list = (RecyclerView) language.findViewById(R.id.downloadedListView);
        // The list is measured and laid out at 480 by 2000 by hand so filtered rows exist as
        // children before one is tapped.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Each tap toggles the row, so tapping the same language twice un-picks it.
        list.getChildAt(0).findViewById(R.id.checked_songs).performClick();
    }

    @Test
    public void s1_firstRunPicksLanguageThenMainScreen() throws Exception {
        Intent next = afterSplash();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

        final LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        // pick Tamil, Hindi and English through the search, then un-pick English
        for (String query : new String[]{"tam", "hindi", "english", "english"}) {
            searchAndTap(language, query);
        }
        language.findViewById(R.id.btn_continue).performClick();
        // Continue registers with the server in the background; the test waits for that record
        // before reading the next screen.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.backend().registrations().isEmpty();
            }
        });
        next = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The two languages left picked are stored as a comma-separated string of ids.
        assertEquals("218,108", new Sharepref(language).getSelected_lag_ID());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the gender prompt of the first main screen uploads the languages left picked
        ShadowDialog.getLatestDialog().findViewById(R.id.rbMale).performClick();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.backend().genderLanguages().isEmpty();
            }
        });
        // Compared as sets, so the order of the uploaded languages does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Tamil", "Hindi")),
                new Gson().fromJson(server.backend().genderLanguages().get(0).get("language"), Set.class));
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.label_main_activity), toolbar.getTitle().toString());
        // The main screen's pager holds 6 pages.
        assertEquals(6, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());

        // a later start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
        // the Application fetched the ad control and, once, the server time; the splash the API keys
        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("POST /backend/api/ads_control_from_server"));
        assertTrue(requests, requests.contains("GET /backend/api/get_time"));
        assertTrue(requests, requests.contains("GET /backend/api/get_api_key"));
    }

    @Test
    public void s1_storedKeySettingOfOnlySeparatorsStillLeavesTheSplash() {
        new Sharepref(RuntimeEnvironment.getApplication()).setApikey_from_server(",,");
        // With no language picked yet the splash still leads to the language screen.
        assertEquals(LanguageActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
