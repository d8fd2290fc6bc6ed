/*
 * Opens DownloadDialog through Robolectric with a one-item format list. It checks the fields the
 * dialog fills, the start-service intent its download button sends, and its two refusals. setUp
 * fixes free space at about 4 MB, so the size string alone picks the branch: "3.5 MB" fits and "5
 * MB" does not.
 */
package com.download.Downloader.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L4: the dialog for one chosen format. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 1000 free blocks of 4 KB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void l4_dialogShowsTheFormatAndStartsItsDownload() throws Exception {
        DownloadDialog dialog = open("3.5 MB");
        // The title is shown with its spaces turned into underscores.
        assertEquals("Harbour_at_Dawn", ((EditText) dialog.findViewById(R.id.video_title)).getText().toString());
        assertEquals("360p", ((TextView) dialog.findViewById(R.id.quality)).getText().toString());
        assertEquals("4", ((TextView) dialog.findViewById(R.id.threads_count)).getText().toString());
        String storage = new Sharepref(app).getStorageLocation();
        assertEquals(storage, ((TextView) dialog.findViewById(R.id.download_path)).getText().toString());

        ((SeekBar) dialog.findViewById(R.id.threads)).setProgress(1);
        assertEquals("2", ((TextView) dialog.findViewById(R.id.threads_count)).getText().toString());
        dialog.findViewById(R.id.download).performClick();

        // One start-service intent carries the URL as data and the name, folder and thread count
        // as extras. Only the name's start and extension are checked, not its middle part.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(server.baseUrl() + "/files/sites/clip.mp4", start.getDataString());
        String name = start.getStringExtra("DownloadManagerService.extra.name");
        assertTrue(name, name.startsWith("Harbour_at_Dawn---360p-") && name.endsWith(".mp4"));
        assertEquals(storage, start.getStringExtra("DownloadManagerService.extra.location"));
        assertEquals(2, start.getIntExtra("DownloadManagerService.extra.threads", 0));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void l4_fileTooLargeOrAlreadyThereIsNotDownloaded() throws Exception {
        // Above the free space the dialog only toasts, stays open and hides the folder icon.
        DownloadDialog dialog = open("5 MB");
        dialog.findViewById(R.id.download).performClick();
        assertEquals(app.getString(R.string.change_download_location_quote), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertEquals(View.GONE, dialog.findViewById(R.id.im_folder).getVisibility());

        // the name the dialog gives the file, taken from a download it starts
        open("3.5 MB").findViewById(R.id.download).performClick();
        String name = shadowOf(app).getNextStartedService().getStringExtra("DownloadManagerService.extra.name");
        File there = new File(new Sharepref(app).getStorageLocation(), name);
        assertTrue(there.getParentFile().mkdirs() && there.createNewFile());
        open("3.5 MB").findViewById(R.id.download).performClick();
        assertEquals(app.getString(R.string.playlist_allready), ShadowToast.getTextOfLatestToast());
        // The earlier click's intent was already taken when its name was read, so null means the
        // duplicate click started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Only the size string varies between calls; setup() takes the dialog through create, start
     * and resume with position 0.
     */
    private DownloadDialog open(String size) {
        VideoDataModel model = new VideoDataModel();
        model.setType("video");
        model.setRowType(1);
        model.setQuality("360p");
        model.setExtension("mp4");
        model.setVideoTitle("Harbour at Dawn");
        model.setVideoId("yt1");
        model.setSize(size);
        model.setUrl(server.baseUrl() + "/files/sites/clip.mp4");
        ArrayList<VideoDataModel> formats = new ArrayList<>();
        formats.add(model);
        return Robolectric.buildActivity(DownloadDialog.class,
                new Intent(app, DownloadDialog.class).putExtra("data", formats).putExtra("position", 0)).setup().get();
    }
}
