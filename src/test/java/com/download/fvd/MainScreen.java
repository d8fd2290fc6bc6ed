/*
 * Holds shared steps for Robolectric tests that drive the main screen. freshInstall uses
 * reflection to reset static singletons, so each test starts as a new process would. open calls
 * freshInstall, waits until the key fetch has stored a key that the stub backend reports as
 * issued, and only then builds MainActivity, so the screen's first requests carry that key. await
 * wraps StandIns.await so that each poll also advances the main looper. playing, text and layout
 * read or size views once that posted work has run.
 */
package com.download.fvd;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.download.StandIns;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the home feed, search and player tests. */
public final class MainScreen {

    private MainScreen() {
    }

    /**
     * Drops what an earlier test left in static fields, as a new process would: the database, the
     * feed's cache marks and the event bus with the earlier screens on it.
     */
    public static void freshInstall() throws Exception {
        // Nulling the private static instance makes the next getInstance build a new database
        // holder instead of reusing one from an earlier test.
        Field database = DownloadTaskManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // Clearing EventBus's default instance drops the subscribers that activities of earlier
        // tests registered, so new posts cannot reach those old screens.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Only the cache marks are cleared, because the Utils instance itself stays in place.
        Utils.getInstanceUtil().CachStatus.clear();
    }

    /** The main screen as the app reaches it: the splash has fetched the API keys and picked one. */
    public static ActivityController<MainActivity> open(final StubServer server) throws Exception {
        freshInstall();
        // Resetting the key first means the wait below can pass only after this run's fetch has
        // stored a key the stub backend issued.
        Util.key = "";
        Util.getAPIKeyFromServer(RuntimeEnvironment.getApplication());
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.backend().isIssuedKey(Util.key);
            }
        });
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    public static void await(final Callable<Boolean> condition) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll advances the main looper's clock by 100 ms and runs whatever has
                // become due, so posted and delayed callbacks move forward while the condition is
                // rechecked.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        });
    }

    /** Waits until the player panel plays a video and shows its details; returns the video's address. */
    public static String playing(MainActivity main) throws Exception {
        final VideoView video = (VideoView) main.findViewById(R.id.youtube_video_view);
        final TextView title = (TextView) main.findViewById(R.id.youtube_video_title);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the VideoView has been given a URI, as its shadow records, and
                // the title has non-empty text.
                return shadowOf(video).getVideoURIString() != null && title.getText().length() > 0;
            }
        });
        return shadowOf(video).getVideoURIString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The lookup goes through the window's decor view, so views inside fragments added to the
     * activity are found as well.
     */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays a view out on a tall screen, so that a list shows all its rows. */
    public static void layout(View view) {
        // EXACTLY specs force a size of 480 by 4000 whatever the layout params say, and the tall
        // height lets a RecyclerView bind every row instead of only the first few.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }
}
