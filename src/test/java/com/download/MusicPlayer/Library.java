/*
 * Static helpers that build the music library screen for tests and keep the activity controller
 * and media provider between calls within one test. Order matters. prepare comes first: it grants
 * storage permissions, binds a real DownloadManagerService, registers the media provider on the
 * download folder and returns that folder. Next, write adds files, main builds MainActivity and
 * open shows a tab. page and list then reach its rows, and finish tears the activity down after
 * the test.
 */
package com.download.MusicPlayer;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.download.Downloader.service.DownloadManagerService;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up of the music library: storage permissions, the download service bound as the
 * Downloading tab needs it, the media store watching the download folder, and the library opened
 * from the main screen's download button.
 */
public final class Library {

    /**
     * Set by main and cleared by finish; only the latest activity built is kept, and only that one
     * is torn down.
     */
    private static ActivityController<MainActivity> controller;
    /**
     * Set by prepare; write uses it, so calling write before prepare throws NullPointerException.
     */
    private static MediaStoreProvider media;

    private Library() {
    }

    /** Prepares the device and returns the download folder (the storage location). */
    public static File prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A created service instance; its binder is returned for any bindService to this
        // component, which the Downloading tab needs.
        DownloadManagerService downloads = Robolectric.buildService(DownloadManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), downloads.onBind(null));
        // The folder comes from the stored storage location; mkdirs returns false when it already
        // exists, which is fine here.
        File folder = new File(new Sharepref(app).getStorageLocation());
        folder.mkdirs();
        // Registered under the authority "media", so MediaStore content URIs resolve to this
        // provider, which watches the download folder.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        media.watchFolder(folder);
        return folder;
    }

    /** Closes the screens of the test, so that they leave the event bus. */
    public static void finish() {
        // The null check lets finish run in tests that never built a screen, and clearing the
        // field prevents a second teardown.
        if (controller != null) {
            // Lifecycle steps run in the platform's order, pause, then stop, then destroy.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * Writes a small file (the media players are shadowed, so the bytes are never decoded) and
     * scans it, so that the media store holds the files in the order written.
     */
    public static File write(File folder, String name) throws Exception {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // 256 zero bytes are written.
        out.write(new byte[256]);
        out.close();
        // The file is recorded only after the stream is closed, so the store sees it complete.
        media.addFile(file);
        return file;
    }

    public static MainActivity main() {
        // setup drives the activity through create, start and resume, making its views ready for
        // open.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Taps the toolbar's download button of the main screen and shows the tab. */
    public static DownlodingDownlodedListTest open(MainActivity main, int tab) {
        // Idling one second lets the fragment transaction commit before the fragment is looked up
        // by its tag.
        main.findViewById(R.id.imDownload).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // If no fragment has this tag, the cast yields null and getView below throws.
        DownlodingDownlodedListTest library = (DownlodingDownlodedListTest)
                main.getSupportFragmentManager().findFragmentByTag("DownlodingDownlodedListTest");
        ((ViewPager) library.getView().findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Two more seconds let the selected page load its rows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return library;
    }

    /** The tab page of the given class. */
    public static <T extends Fragment> T page(DownlodingDownlodedListTest library, Class<T> type) {
        // Returns the first child fragment of the type; if none matches, the test fails with an
        // AssertionError naming the type.
        for (Fragment fragment : library.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of a page, laid out so that its rows exist. */
    public static RecyclerView list(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.downloadedListView);
        // An exact 480 by 4000 measure and layout make the list tall enough to create a child view
        // for every row, so getChildAt(i) matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }
}
