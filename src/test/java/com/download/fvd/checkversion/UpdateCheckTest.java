/*
 * Drives the update check from the main screen's navigation drawer and checks which dialog answers
 * it. setUp starts the server, builds MainActivity, and only then grants READ_EXTERNAL_STORAGE.
 * checkFromDrawer fires the drawer's update item and polls until the newest dialog shows a view
 * that only one answer's layout contains. The newer-version test copies the server's data tree
 * into a temporary folder and adds release 37 there. It then restarts the server on that copy and
 * points the static Utils URLs at it before checking. tearDown stops whichever server instance the
 * field holds at the end.
 */
package com.download.fvd.checkversion;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4: the drawer's update check against the stand-in, the APK download and the install offer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Each test gets a fresh root that is deleted afterwards, so app-37.apk is added to a copy and
     * never lands in stubs/server/data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced mid-test by the newer-version test, which is why tearDown stops the field rather
     * than the instance setUp made.
     */
    private StubServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // the silent check at start needs the storage permission: grant it after the start
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The id picks which answer to wait for: tv_update appears only in the offer dialog, tv_ok
     * only in the already-latest one.
     */
    private Dialog checkFromDrawer(final int layoutView) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        // The check answers asynchronously, and an older dialog can still be the latest one, so
        // the condition needs the dialog showing and the expected view present.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(layoutView) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void s4_newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        // a server that holds release 37, newer than the app's 36
        Path data = folder.getRoot().toPath();
        Path from = new File("stubs/server/data").toPath();
        // Files.walk yields directories before their contents, so each directory is created before
        // any file is copied into it; the first path walked is the root itself, whose target
        // already exists, hence REPLACE_EXISTING.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Release 37 is a byte copy of 36, so the later byte comparison checks that the downloaded
        // file arrived intact.
        Files.copy(data.resolve("backend/apk/app-36.apk"), data.resolve("backend/apk/app-37.apk"));
        server.stop();
        server = new StubServer(data.toFile());
        String base = server.start();
        // These fields are static, so they are set after start() has returned the server's base;
        // an old base from setUp would point at the stopped server.
        Utils.getVersionNo = base + "/backend/api/get_version_no";
        Utils.getApk = base + "/backend/apk/app-release.apk";

        Dialog offer = checkFromDrawer(R.id.tv_update);
        assertEquals("37 " + app.getString(R.string.new_verrion),
                ((TextView) offer.findViewById(R.id.tv_version_string)).getText().toString());
        offer.findViewById(R.id.tv_update).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 carries the update's progress; its RemoteViews is inflated into a
        // throwaway FrameLayout so its text can be read.
        View progress = shadowOf(notifications).getNotification(2).contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.updating), ((TextView) progress.findViewById(R.id.update_status)).getText().toString());

        // The download runs in the background, and the install dialog is recognised by its tvOk
        // button.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null;
            }
        });
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("New Version is- 37", ((TextView) install.findViewById(R.id.version)).getText().toString());
        // Takes the first .apk in the external storage root; the byte check below ties it to
        // app-37.apk.
        File apk = Environment.getExternalStorageDirectory().listFiles((folder, name) -> name.endsWith(".apk"))[0];
        assertArrayEquals(Files.readAllBytes(data.resolve("backend/apk/app-37.apk")), Files.readAllBytes(apk.toPath()));
        // The saved latest version is 37, taken from the server's answer.
        assertEquals(37, new Sharepref(app).getLatestapk());
        View ready = shadowOf(notifications).getNotification(2).contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.install_now), ((TextView) ready.findViewById(R.id.install_now)).getText().toString());

        // the stand-in's APK is not this app signed with its key: it is deleted, not installed
        install.findViewById(R.id.tvOk).performClick();
        // Pressing OK starts no activity and removes the downloaded file.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    @Test
    public void s4_sameVersionOnServerSaysAlreadyLatest() throws Exception {
        Dialog latest = checkFromDrawer(R.id.tv_ok);
        assertEquals(app.getString(R.string.text_already_have_latest_version),
                ((TextView) latest.findViewById(R.id.tv_version_string)).getText().toString());
        // requests() holds lines in the form "METHOD path", so this proves the version endpoint
        // was actually asked.
        assertTrue(server.requests().contains("GET /backend/api/get_version_no"));
    }
}
