/*
 * Robolectric tests for the search screen and what it opens: suggestions, clear, voice input,
 * routing of typed text, paged YouTube results with retry, and retries when API keys are refused.
 * setUp opens the main screen and taps the toolbar to bring up the search screen, so every test
 * starts there. submit types text, fires the keyboard's done action and returns the fragment then
 * shown in the bottom navigation container. Request counts are taken from the server's request
 * log, and some tests swap the key in Util.key, the stored key list or APIClient.BASE_URL to steer
 * the requests.
 */
package com.download.fvd.searchYoutube;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.DashBoard.Retrofit2.APIClient;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.MainScreen;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.download.fvd.MainScreen.await;
import static com.download.fvd.MainScreen.layout;
import static com.download.fvd.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen and the YouTube results it opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewFragmentTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        // A StubServer and main screen are made fresh for every test.
        main = MainScreen.open(server).get();
        // Tapping the toolbar opens the search screen; one second of looper time lets its fragment
        // appear.
        main.findViewById(R.id.toolbar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment submit(String text) {
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.Search_AutoCTV);
        search.setText(text);
        // The done action is what submits the text; without it only suggestions would be
        // requested.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Whatever fragment the submission put in the bottom navigation container, so the caller
        // can check which screen the text went to.
        return main.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_container);
    }

    @Test
    public void d6_searchSuggestsWhileTypingClearsAndTakesVoice() throws Exception {
        final AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.Search_AutoCTV);
        search.setText("paper b");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Suggestions arrive from a background request, so the test polls until the field
                // has an adapter.
                return search.getAdapter() != null;
            }
        });
        assertEquals(2, search.getAdapter().getCount());
        assertEquals("paper boats - official video", search.getAdapter().getItem(0));
        // The space in "paper b" is sent as "+".
        assertTrue(server.requests().toString().contains("/youtube/suggest?client=youtube&q=paper+b"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_clear).getVisibility());
        // Clear empties the field and hides its own button.
        main.findViewById(R.id.ic_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ic_clear).getVisibility());
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.search_icon_speak).performClick();
        // The microphone starts speech recognition for a result; receiveResult feeds back one
        // phrase as if it had been heard.
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("copper moon");
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_container);
        assertTrue(results instanceof YoutubeSearchFeedFragment);
        // The heard phrase is searched like typed text and reaches the results fragment as its
        // SearchQuery.
        assertEquals("copper moon", results.getArguments().getString("SearchQuery"));
    }

    @Test
    public void d6_textIsRoutedToSiteBrowserWebPageOrYoutubeResults() {
        // A full video site URL opens the site browser.
        assertEquals("ScrapingMainFragment", submit("https://vimeo.com/76979871").getTag());
        // The toolbar is tapped again before each submission to bring the search screen back.
        main.findViewById(R.id.toolbar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment page = submit("news.example.com");
        assertEquals("YoutubePageFragment", page.getTag());
        assertEquals("http://news.example.com", page.getArguments().getString("SearchQuery"));
        main.findViewById(R.id.toolbar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Plain words give YouTube results, and the back stack still holds just one entry.
        assertEquals("YoutubeSearchFeedFragment", submit("paper boats").getTag());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void d10_refusedKeysAreTriedOnceEachThenAGoodOneIsTaken() throws Exception {
        Sharepref keys = new Sharepref(RuntimeEnvironment.getApplication());
        // The key valid at this point, kept to be stored as the good key in the second part.
        String good = Util.key;
        // no key the app holds is taken: each stored one is tried once, then the search stops
        Util.key = "key-revoked";
        keys.setApikey_from_server("\"key-revoked-1\",\"key-revoked-2\"");
        submit("paper boats");
        for (int wait = 0; wait < 20; wait++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Splitting on the pattern gives one more piece than matches, since the log's string ends
        // with "]" and no trailing empty piece is dropped; 3 matches are the first search plus one
        // per stored key.
        assertEquals(3, server.requests().toString().split("search\\?q=paper").length - 1);

        // a refused key, then a good one: the results come
        Util.key = "key-revoked";
        // The refused key is first in the list and the good key second.
        keys.setApikey_from_server("\"key-revoked-1\",\"" + good + "\"");
        main.findViewById(R.id.toolbar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment feed = submit("official");
        final RecyclerView results = (RecyclerView) feed.getView().findViewById(R.id.recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() >= 10;
            }
        });
        // The key in use ends up as the good one.
        assertEquals(good, Util.key);
    }

    @Test
    public void d10_storedKeyListWithoutQuotedKeysIsRetriedOnceWithoutACrash() throws Exception {
        Util.key = "key-revoked";
        // "[]" holds no quoted key, so the search is retried once and then stops.
        new Sharepref(RuntimeEnvironment.getApplication()).setApikey_from_server("[]");
        submit("paper boats");
        for (int wait = 0; wait < 20; wait++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(2, server.requests().toString().split("search\\?q=paper").length - 1);
    }

    @Test
    public void d7_bestMatchesShowFromTheFirstRowUnderTheAd() throws Exception {
        // Results come in the order the server gave them, starting at the first row under the ad.
        final RecyclerView results = (RecyclerView) submit("official").getView().findViewById(R.id.recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() >= 10;
            }
        });
        layout(results);
        List<String> titles = new ArrayList<>();
        // Rows without a title view, such as ad rows, are left out.
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView title = (TextView) results.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertEquals("[Dancing in Smoke - Official Video, Candle Song - Official Video, Quiet Harbour - Official Video, "
                + "Last Train Home - Official Video, Golden Hour Drive - Official Video, Satellite Love - Official Video, "
                + "Northern Skies - Official Video, Neon Rain Remix - Official Video]", titles.subList(0, 8).toString());
    }

    @Test
    public void d7_resultsPageOnRetryAfterAFailureAndRowsPlay() throws Exception {
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.Search_AutoCTV);
        search.setText("official");
        // Submitted by hand instead of through submit, so the API can be swapped while the first
        // page is still in flight.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        // Waits up to about five seconds for the first search request to reach the server before
        // the base URL is changed.
        for (int wait = 0; wait < 500 && !server.requests().toString().contains("search?q=official"); wait++) {
            Thread.sleep(10);
        }
        // the YouTube API goes away once the first page is on its way: the next page fails
        String api = APIClient.BASE_URL;
        // Requests for later pages now go to this address instead of the StubServer, so the next
        // page fails.
        APIClient.BASE_URL = "http://127.0.0.1:9/youtube/v3/";
        Fragment feed = main.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_container);
        final RecyclerView results = (RecyclerView) feed.getView().findViewById(R.id.recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laid out on each poll so the last child is the footer of the current rows.
                layout(results);
                View footer = results.getChildAt(results.getChildCount() - 1);
                // 10 results, the ad rows 0 and 7, and the footer
                return results.getAdapter().getItemCount() == 13
                        && footer.findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE;
            }
        });
        View footer = results.getChildAt(results.getChildCount() - 1);
        // Restored before retry, so the retried page request reaches the StubServer.
        APIClient.BASE_URL = api;
        footer.findViewById(R.id.loadmore_retry).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than 20 rows means a second page of results was added.
                return results.getAdapter().getItemCount() > 20;
            }
        });
        // the retry asked for the same next page again
        assertTrue(server.requests().toString().matches(".*search\\?q=official[^,]*&pageToken=.*"));

        // the duration of a row comes from a request of its own
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(results);
                // The duration text is filled in later, so the test polls until row 12 shows two
                // digits, a colon and two digits.
                return text(results.getChildAt(12), R.id.video_dutation_text).matches("\\d\\d:\\d\\d");
            }
        });
        View row = results.getChildAt(12);
        row.performClick();
        // Tapping a result plays the same muxed file as the feed, and the player shows that row's
        // title.
        assertEquals(server.baseUrl() + "/files/youtube/muxed.mp4", MainScreen.playing(main));
        assertEquals(text(row, R.id.title), text(main, R.id.youtube_video_title));
    }
}
