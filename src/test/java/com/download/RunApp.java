/*
 * Runs the app the way a launcher would and reports each screen reached. splash builds
 * SplashScreenActivity from a launcher intent and returns the activity it started. run builds that
 * activity and, for the language screen, picks the first language and continues to MainActivity.
 * show lets each screen run for a while, prints its visible texts and writes a PNG. The server
 * comes from StandIns.App during application start; its recorded requests are printed at the end
 * and it is stopped in the finally block.
 */
package com.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.fvd.activity.LanguageActivity;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.SplashScreenActivity;
import com.download.tubidy.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command (README): starts the app from its launcher against the stand-in server, lets the
 * splash pass and shows each screen reached (its visible texts, and a PNG in target/run/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandIns.App.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StandIns.App.server;
        try {
            Intent next = splash();
            // Only MainActivity is matched by name; any other target of the splash is treated as
            // the language screen.
            Class<? extends Activity> reached = next.getComponent().getClassName().equals(MainActivity.class.getName())
                    ? MainActivity.class : LanguageActivity.class;
            Activity screen = Robolectric.buildActivity(reached, next).setup().get();
            show(screen);
            if (screen instanceof LanguageActivity) {
                RecyclerView list = (RecyclerView) screen.findViewById(R.id.downloadedListView);
                // Ticks the first language row; continue then starts MainActivity, whose intent is
                // read from the shadow.
                list.getChildAt(0).findViewById(R.id.checked_songs).performClick();
                screen.findViewById(R.id.btn_continue).performClick();
                ShadowLooper.idleMainLooper();
                next = shadowOf(screen).getNextStartedActivity();
                show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
                // A second splash run after the choice shows where a later start goes.
                System.out.println("== a later start goes to " + splash().getComponent().getShortClassName());
            }
            System.out.println("== requests the stand-in server received");
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
        } finally {
            // Stopped even when a screen fails, since the server was created by App during
            // application start and not in a setUp.
            server.stop();
        }
    }

    private static Intent splash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // Three seconds of main-looper time let the splash's delayed start fire before the started
        // activity is read from the shadow.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void show(Activity activity) throws Exception {
        // three seconds of the screen's life, so that its server answers arrive and show
        for (int i = 0; i < 30; i++) {
            // Idling advances the looper's clock only; the real sleep gives network threads time
            // to deliver answers, which the next idle then posts to the screen.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.print(texts);
        // Width and height are at least 1 because createBitmap rejects a zero size, which a decor
        // view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/run/" + name + ".png");
        // Creates target/run when it is missing, so the first run can write its pictures.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   (picture: " + png + ")");
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown()) {
            return;
        }
        // Texts are gathered depth first in child order, one indented line each; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
