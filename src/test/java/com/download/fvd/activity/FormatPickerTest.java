/*
 * Feeds MusicFormateActivity two lists of VideoDataModel formats through intent extras, each
 * pointing at a file the stub server serves, and checks the rows it shows. Each row's size is
 * shown only after its lookup answers, so the test polls until all four size texts match the
 * lengths of the stub files. Tapping an audio row starts DownloadDialog with the audio list and
 * the row's position. Tapping a video row passes the video list and the audio list as well. No
 * toast may appear throughout.
 */
package com.download.fvd.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.download.Downloader.ui.activity.DownloadDialog;
import com.download.StandIns;
import com.download.fvd.Models.VideoDataModel;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** S10: the format picker lists a video's audio and video formats with their sizes; a tap opens the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class FormatPickerTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one format entry whose file and thumbnail addresses point at files on the stub
     * server, all sharing the same title.
     */
    private VideoDataModel format(String type, String quality, String extension, String file) {
        VideoDataModel model = new VideoDataModel();
        model.setType(type);
        model.setRowType(1);
        model.setQuality(quality);
        model.setExtension(extension);
        model.setVideoTitle("Test Video");
        model.setUrl(server.baseUrl() + "/files/youtube/" + file);
        model.setImageUrl(server.baseUrl() + "/files/youtube/thumb-blue.png");
        return model;
    }

    /**
     * Lays the list out again on every call, because rows exist only after a layout pass and size
     * texts change as lookups answer; 1000 px is tall enough for two rows.
     */
    private static TextView cell(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    @Test
    public void s10_formatPickerShowsSizesAndOpensDownloadDialog() throws Exception {
        ArrayList<VideoDataModel> audio = new ArrayList<>();
        audio.add(format("audio", "128 kbps", "m4a", "audio.m4a"));
        audio.add(format("audio", "160 kbps", "mp4", "muxed.mp4"));
        ArrayList<VideoDataModel> video = new ArrayList<>();
        video.add(format("video", "360p", "mp4", "video-small.mp4"));
        video.add(format("video", "720p", "mp4", "video-large.mp4"));
        Intent intent = new Intent(app, MusicFormateActivity.class)
                .putExtra("musicFormateDataVideo", video).putExtra("musicFormateDataAudio", audio);
        MusicFormateActivity picker = Robolectric.buildActivity(MusicFormateActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.music_format_activity), picker.getSupportActionBar().getTitle());
        assertEquals("Test Video", ((TextView) picker.findViewById(R.id.video_title)).getText().toString());
        final RecyclerView audioList = (RecyclerView) picker.findViewById(R.id.audio_recyclerview);
        final RecyclerView videoList = (RecyclerView) picker.findViewById(R.id.video_recyclerview);
        assertEquals("128 kbps", cell(audioList, 0, R.id.quality).getText().toString());
        assertEquals("720p", cell(videoList, 1, R.id.quality).getText().toString());
        Thread.sleep(1000); // every row's size lookup answers before the main thread shows one
        // Sizes are bytes divided by 1024 and shown to two decimals: 1620 / 1024 ≈ 1.58 gives
        // "1.58 KB", and 5301 / 1024 ≈ 5.177 rounds to "5.18 KB".
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 1620, 6769, 5301 and 14565 bytes: the lengths the stand-in reports for the files
                return cell(audioList, 0, R.id.size).getText().toString().equals("1.58 KB")
                        && cell(audioList, 1, R.id.size).getText().toString().equals("6.61 KB")
                        && cell(videoList, 0, R.id.size).getText().toString().equals("5.18 KB")
                        && cell(videoList, 1, R.id.size).getText().toString().equals("14.22 KB");
            }
        });

        // The tap's started activity is only recorded, and the shadow application hands it back
        // next.
        audioList.getChildAt(0).findViewById(R.id.row_item).performClick();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadDialog.class.getName(), dialog.getComponent().getClassName());
        // The dialog gets the whole list together with the index of the tapped row, not the single
        // entry.
        assertEquals(audio, dialog.getSerializableExtra("data"));
        assertEquals(0, dialog.getIntExtra("position", -1));

        videoList.getChildAt(0).findViewById(R.id.row_item).performClick();
        dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(video, dialog.getSerializableExtra("data"));
        // A video row also passes the audio list under dataAudioFile, next to the video list.
        assertEquals(audio, dialog.getSerializableExtra("dataAudioFile"));
        // No toast was shown while the lists loaded or during the taps.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
