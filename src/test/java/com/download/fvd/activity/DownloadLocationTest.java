/*
 * Exercises the drawer's download-location chooser on a simulated device with a removable card and
 * on one without. The ContextImpl shadow makes getExternalFilesDirs return a second folder on the
 * card. StorageManager is given a removable, mounted volume, and ShadowStatFs registers free block
 * counts for both roots. The first test opens the chooser from the drawer, checks its free-space
 * texts and default selection, then taps the external option and expects the stored location and a
 * real folder on the card. Without the shadow and volume, the drawer item stays hidden and the
 * stored location stays on primary storage.
 */
package com.download.fvd.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.design.widget.NavigationView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S6: the drawer's download location chooser on a device with a removable SD card. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLocationTest {

    /** A device with an SD card: the platform lists the app's folder on it as a second one. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowContextWithSdCard extends ShadowContextImpl {
        /**
         * Static because Robolectric creates the shadow instance itself; the test sets it before
         * any activity asks for folders.
         */
        static File sdCard;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The card folder follows the Android/data/package/files layout and is created, so it
            // exists as a real directory.
            File onCard = new File(sdCard, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            onCard.mkdirs();
            // The first entry stays the base implementation's primary folder, and the card folder
            // comes second.
            return new File[]{getExternalFilesDir(type), onCard};
        }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(shadows = ShadowContextWithSdCard.class)
    public void s6_downloadLocationMovesToSdCard() throws Exception {
        File sdCard = ShadowEnvironment.addExternalDir("sdcard1");
        ShadowContextWithSdCard.sdCard = sdCard;
        // Registers the card as a removable, mounted volume, so the storage manager reports it
        // alongside primary storage.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sdcard1", sdCard, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        File internal = Environment.getExternalStorageDirectory();
        // Registered as total, free and available blocks: 500 free blocks on primary storage and
        // 200 on the card, which the chooser shows multiplied by BLOCK_SIZE.
        ShadowStatFs.registerStats(internal, 1000, 500, 500);
        ShadowStatFs.registerStats(sdCard, 1000, 200, 200);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // The item is visible here because a card is present; the second test expects it hidden
        // without one.
        assertTrue(drawer.getMenu().findItem(R.id.nav_directory).isVisible());
        // Runs the item's action as a tap would, through the drawer's menu callback.
        drawer.getMenu().performIdentifierAction(R.id.nav_directory, 0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(Formatter.formatFileSize(app, 500L * ShadowStatFs.BLOCK_SIZE),
                ((TextView) chooser.findViewById(R.id.free_internal)).getText().toString());
        assertEquals(Formatter.formatFileSize(app, 200L * ShadowStatFs.BLOCK_SIZE),
                ((TextView) chooser.findViewById(R.id.free_external)).getText().toString());
        // Internal storage is the selected default before any tap.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.selected_internal).getVisibility());

        chooser.findViewById(R.id.external).performClick();
        // 150 ms of looper time let the delayed steps after the tap run before the results are
        // checked.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // The expected location is the card's app files folder plus a subfolder named after the
        // app.
        String appFolder = new File(sdCard, "Android/data/" + app.getPackageName() + "/files/" + app.getString(R.string.app_name)).getPath();
        assertEquals(appFolder, new Sharepref(app).getStorageLocation());
        assertTrue(new File(appFolder).isDirectory());
        assertFalse(chooser.isShowing());
        // After the chooser closes, a further dialog with an ok button is the latest one shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
    }

    @Test
    public void s6_withoutSdCardTheItemIsHiddenAndDownloadsStayInternal() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_directory).isVisible());
        // Without a card, the location is the primary external root with the app-name folder
        // appended.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + app.getString(R.string.app_name),
                new Sharepref(app).getStorageLocation());
    }
}
