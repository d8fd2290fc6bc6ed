/*
 * Robolectric tests that drive DownloadManagerService against a StubServer started for each test.
 * A test sends a request through startMission or DownloadDialog, then takes the resulting intent
 * from the shadow application's started-service queue and builds the service with it. It then
 * polls mission flags until they hold. Assertions compare the saved bytes with the server's media
 * folder, count server requests, and check the database row, the media-scan broadcast and the
 * finished notification.
 */
package com.download.Downloader.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.HandlerBox;
import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.get.DownloadMission;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.ui.activity.DownloadDialog;
import com.download.Downloader.util.Utility;
import com.download.MusicPlayer.receiver.DownloadingNotificationReceiver;
import com.download.StandIns;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.googlecode.mp4parser.util.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L1 and L2: downloading a file, and muxing a video-only download with its audio. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

    /**
     * Folder of the files the server sends, read back as the expected bytes.
     */
    private static final File MEDIA = new File("stubs/server/data/files/sites");

    private StubServer server;
    private Application app;
    private String storage;
    /**
     * Set by run(); later requests in the same test go to this instance through onStartCommand.
     */
    private DownloadManagerService service;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = new Sharepref(app).getStorageLocation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void l1_downloadFileWithSeveralThreads() throws Exception {
        String url = server.baseUrl() + "/sites/slow/sites/song.mp3";
        DownloadManagerService.startMission(app, url, storage, "Evening_Raga.mp3", 4, null, "s1");
        DownloadMission mission = run(nextDownload()).getMission(0);

        // while it runs: a foreground notification and one running task
        StandIns.await(() -> mission.running && shadowOf(service).getLastForegroundNotification() != null);
        StandIns.await(() -> "1".equals(new Sharepref(app).getCurrentRuningTask()));
        StandIns.await(() -> mission.finished);
        File file = new File(storage, "Evening_Raga.mp3");
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "song.mp3").toPath()), Files.readAllBytes(file.toPath()));
        // one request asks for the length, then one for each of the 4 blocks
        assertEquals(5, server.requests().stream().filter(r -> r.endsWith("/sites/slow/sites/song.mp3")).count());

        // finished: none running, a row in download.db, a media scan, the notification plays it
        StandIns.await(() -> "0".equals(new Sharepref(app).getCurrentRuningTask()));
        Cursor row = new DownloadMissionSQLiteHelper(app).getReadableDatabase().rawQuery(
                "select filepath from download where filename = ? and downloadState = ?",
                new String[]{"Evening_Raga.mp3", "FINISHED"});
        assertTrue(row.moveToFirst());
        assertEquals(file.getPath(), row.getString(0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && ("file://" + file.getPath()).equals(i.getDataString())));
        assertFinishedNotificationPlays(app, service, file);
    }

    /** Once the service leaves the foreground, its notification still says finished and plays the file. */
    public static void assertFinishedNotificationPlays(Application app, DownloadManagerService service, File file) throws Exception {
        StandIns.await(() -> shadowOf(service).isForegroundStopped());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        View shown = done.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.download_finished), ((TextView) shown.findViewById(R.id.notify_state)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.im_play).getVisibility());
        PendingIntent play = PendingIntent.getBroadcast(app, 0, new Intent(app, DownloadingNotificationReceiver.class), PendingIntent.FLAG_NO_CREATE);
        assertEquals(file.getPath(), shadowOf(play).getSavedIntent().getStringExtra("file"));
    }

    @Test
    public void l1_serverIgnoringRangesIsReadByOneThread() throws Exception {
        String url = server.baseUrl() + "/sites/whole/sites/clip.mp4";
        DownloadManagerService.startMission(app, url, storage, "clip.mp4", 4, null, "s2");
        DownloadMission mission = run(nextDownload()).getMission(0);

        StandIns.await(() -> mission.finished);
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "clip.mp4").toPath()),
                Files.readAllBytes(new File(storage, "clip.mp4").toPath()));
        // Two requests instead of the five in the ranged case: one for the length and one reading
        // the whole file.
        assertEquals(2, server.requests().stream().filter(r -> r.endsWith("/sites/whole/sites/clip.mp4")).count());
    }

    @Test
    public void l1_missingFileFailsTheDownload() throws Exception {
        DownloadManagerService.startMission(app, server.baseUrl() + "/files/sites/gone.mp3", storage, "gone.mp3", 4, null, "s3");
        DownloadMission mission = run(nextDownload()).getMission(0);

        StandIns.await(() -> mission.errCode == DownloadMission.ERROR_SERVER && !mission.running);
        StandIns.await(() -> "0".equals(new Sharepref(app).getCurrentRuningTask()));
        assertFalse(mission.finished);
        assertFalse(new File(storage, "gone.mp3").exists());
    }

    @Test
    public void l1_failedDownloadOfTheSameFileIsStartedAgain() throws Exception {
        DownloadManagerService.startMission(app, server.baseUrl() + "/files/sites/gone.mp3", storage, "Evening_Raga.mp3", 4, null, "s4");
        DownloadManager missions = run(nextDownload());
        DownloadMission failed = missions.getMission(0);
        StandIns.await(() -> failed.errCode == DownloadMission.ERROR_SERVER && !failed.running);

        DownloadManagerService.startMission(app, server.baseUrl() + "/sites/slow/sites/song.mp3", storage, "Evening_Raga.mp3", 4, null, "s4");
        // Start id 2 on the running service keeps both missions in one DownloadManager; the failed
        // one stays at index 0 and the new one must finish at index 1.
        service.onStartCommand(nextDownload(), 0, 2);
        StandIns.await(() -> missions.getCount() == 2 && missions.getMission(1).finished);
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "song.mp3").toPath()),
                Files.readAllBytes(new File(storage, "Evening_Raga.mp3").toPath()));
    }

    @Test
    public void l2_videoOnlyDownloadIsMuxedWithItsAudio() throws Exception {
        // the Downloading tab is closed, so the service does the muxing
        Utility.MISSION_FRAGMENT_OPEN = false;
        // the format sheet hands the dialog a 720p video-only stream and the audio paired with it
        ArrayList<VideoDataModel> formats = new ArrayList<>();
        formats.add(format("video", "720p HD", "mp4", "video-only.mp4"));
        formats.add(format("audio", "720p", "mp3", "audio.m4a"));
        // 1000 free and available blocks let the dialog's free-space check pass for the 5 KB
        // formats.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Position 0 selects the video row, and the click sends both requests.
        DownloadDialog dialog = Robolectric.buildActivity(DownloadDialog.class,
                new Intent(app, DownloadDialog.class).putExtra("data", formats).putExtra("position", 0)).setup().get();
        dialog.findViewById(R.id.download).performClick();

        // the video comes first, then its audio, which is muxed into it
        run(nextDownload());
        service.onStartCommand(nextDownload(), 0, 2);
        // the muxed file replaces the video and the audio
        StandIns.await(() -> {
            // The prefix is the title, "---", then the quality with its space removed.
            String[] left = new File(storage).list((folder, name) -> name.startsWith("Harbour---720pHD-"));
            return left.length == 1 && left[0].endsWith("mixing.mp4");
        });
        File muxed = new File(storage).listFiles((folder, name) -> name.endsWith("mixing.mp4"))[0];
        IsoFile iso = new IsoFile(muxed.getPath());
        ArrayList<String> handlers = new ArrayList<>();
        // There is one hdlr box per track in moov order, so "vide" then "soun" means a video track
        // followed by an audio track.
        for (Object box : Path.getPaths(iso, "moov/trak/mdia/hdlr")) {
            handlers.add(((HandlerBox) box).getHandlerType());
        }
        iso.close();
        assertEquals("[vide, soun]", handlers.toString());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        View shown = done.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.download_finished), ((TextView) shown.findViewById(R.id.notify_state)).getText().toString());
    }

    /**
     * Every row shares the title "Harbour" and video id "yt1"; only type, quality, extension and
     * served file differ.
     */
    private VideoDataModel format(String type, String quality, String extension, String file) {
        VideoDataModel model = new VideoDataModel();
        model.setType(type);
        model.setRowType(1);
        model.setQuality(quality);
        model.setExtension(extension);
        model.setVideoTitle("Harbour");
        model.setVideoId("yt1");
        model.setSize("5 KB");
        model.setUrl(server.baseUrl() + "/files/sites/" + file);
        return model;
    }

    /** Runs the service as the system does for the start request; returns its missions. */
    private DownloadManager run(Intent start) throws Exception {
        service = Robolectric.buildService(DownloadManagerService.class, start).create().startCommand(0, 1).get();
        DownloadManager missions = ((DownloadManagerService.DMBinder) service.onBind(start)).getDownloadManager();
        StandIns.await(() -> missions.getCount() > 0);
        return missions;
    }

    /** The next download request sent to the service. */
    private Intent nextDownload() throws Exception {
        Intent[] found = new Intent[1];
        StandIns.await(() -> {
            for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
                if (Intent.ACTION_RUN.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
