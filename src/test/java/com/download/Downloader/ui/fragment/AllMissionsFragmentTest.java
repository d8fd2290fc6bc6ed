/*
 * Drives one download from start to finish through the Downloading tab. The test starts a mission,
 * builds the service from the queued start intent and binds it, so the tab and the test share one
 * DownloadManager. It then pauses and restarts the only row through its popup menu and checks the
 * row's state text. It compares the saved file byte for byte with the served one, and waits for
 * the list to empty and the empty-state view to show. choose is the single menu path both steps go
 * through.
 */
package com.download.Downloader.ui.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.get.DownloadMission;
import com.download.Downloader.service.DownloadManagerService;
import com.download.Downloader.service.DownloadManagerServiceTest;
import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** L3: the Downloading tab lists the running downloads, pauses and starts them; finished ones leave. */
@RunWith(RobolectricTestRunner.class)
public class AllMissionsFragmentTest {

    /**
     * Started for every test by setUp and stopped in tearDown; its baseUrl prefixes the download
     * address.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void l3_downloadingTabPausesAndStartsAndFinishedOnesLeave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the app may write to the storage location read
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String storage = new Sharepref(app).getStorageLocation();
        DownloadManagerService.startMission(app, server.baseUrl() + "/sites/slow/sites/song.mp3", storage, "Evening_Raga.mp3", 1, null, "s1");
        Intent start;
        // Other services may be started while the activity is set up; only the intent with
        // ACTION_RUN comes from startMission, so the earlier ones are drained and skipped.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!Intent.ACTION_RUN.equals(start.getAction()));
        // startCommand(0, 1) hands the service the run intent as a platform start would.
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class, start).create().startCommand(0, 1).get();
        // Any bindService from the app for this component now gets this instance's binder, so the
        // tab shows the same missions the test reads on the next line.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class), service.onBind(start));
        DownloadManager missions = ((DownloadManagerService.DMBinder) service.onBind(start)).getDownloadManager();
        StandIns.await(() -> missions.getCount() == 1 && missions.getMission(0).running);
        DownloadMission mission = missions.getMission(0);

        main.findViewById(R.id.imDownload).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mission_recycler);
        // Position 0 is the single mission, as the await above required getCount() to be 1.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Evening_Raga.mp3", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        choose(row, R.id.pause);
        StandIns.await(() -> !mission.running);
        // Lets the row's state text catch up on the main thread after the mission stops.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.download_paused), ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertFalse(mission.finished);

        choose(row, R.id.start);
        StandIns.await(() -> mission.finished);
        // The restarted download must yield exactly the bytes of the file the server serves, so
        // pausing and resuming may neither lose nor repeat data.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/sites/song.mp3").toPath()),
                Files.readAllBytes(new File(storage, "Evening_Raga.mp3").toPath()));
        // the tab drops it and shows that nothing is downloading
        StandIns.await(() -> missions.getCount() == 0 && main.findViewById(R.id.no_downloding_video).getVisibility() == View.VISIBLE);
        DownloadManagerServiceTest.assertFinishedNotificationPlays(app, service, new File(storage, "Evening_Raga.mp3"));
    }

    /** Opens the row's menu and picks an item, which must be offered. */
    private static void choose(View row, int item) {
        // Robolectric does not show the popup, so the latest one created is fetched and its
        // listener is called directly; the visibility check fails the test when the menu hides the
        // item.
        row.findViewById(R.id.item_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(true, menu.getMenu().findItem(item).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }
}
