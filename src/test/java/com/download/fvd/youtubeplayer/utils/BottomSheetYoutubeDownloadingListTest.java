/*
 * Robolectric test that drives the main activity against a local stub server: it searches for a
 * phrase, taps the download button on one result, then reads the format sheet that opens and taps
 * one format to check the download intent. setUp starts a fresh server and opens the activity
 * before each test, and tearDown stops that server afterwards. The texts helper flattens each
 * sheet row into one string so the whole list can be compared at once.
 */
package com.download.fvd.youtubeplayer.utils;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.download.Downloader.ui.activity.DownloadDialog;
import com.download.StandIns;
import com.download.fvd.MainScreen;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.download.fvd.MainScreen.await;
import static com.download.fvd.MainScreen.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The download-format sheet of a YouTube video. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetYoutubeDownloadingListTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        main = MainScreen.open(server).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the texts of the four row views in order and skips any view the row lacks, so a header
     * row reads "Audio download links" and a format row reads "m4a 128 kbps 1.62 kB"; trim drops
     * the trailing space.
     */
    private static String texts(View row) {
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.audio_video_text, R.id.type, R.id.quality, R.id.size}) {
            TextView text = (TextView) row.findViewById(id);
            texts.append(text == null ? "" : text.getText() + " ");
        }
        return texts.toString().trim();
    }

    @Test
    public void d9_sheetListsTheStreamsWithSizesAndOpensTheDownloadDialog() throws Exception {
        main.findViewById(R.id.toolbar).performClick();
        // Runs main-looper tasks due within one second so the toolbar click has settled before the
        // search field is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.Search_AutoCTV);
        search.setText("morning lights");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        final RecyclerView results = (RecyclerView) main.findViewById(R.id.recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the ad row and the two matches
                return results.getAdapter().getItemCount() == 3;
            }
        });
        // Lays out the list so its child views exist; index 2 is asserted to hold the wanted title
        // before its download button is tapped.
        layout(results);
        assertEquals("Morning Lights - Official Video", MainScreen.text(results.getChildAt(2), R.id.title));
        results.getChildAt(2).findViewById(R.id.download_video_youtube).performClick();

        // The download-button click shows the sheet as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        final RecyclerView formats = (RecyclerView) sheet.findViewById(R.id.audio_video_recyclerview);
        final List<String> rows = new ArrayList<>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays out again on every poll because rows fill in after the sheet opens; the
                // check waits for 8 rows (2 headers, 6 formats) and for no row text containing
                // "--".
                layout(formats);
                rows.clear();
                for (int i = 0; i < formats.getChildCount(); i++) {
                    rows.add(texts(formats.getChildAt(i)));
                }
                return rows.size() == 8 && !rows.toString().contains("--");
            }
        });
        assertEquals("[Audio download links, m4a 128 kbps 1.62 kB, mp3 128 kbps 1.62 kB, mp3 320 kbps 1.62 kB, "
                + "Video download links, mp4 360p 6.77 kB, mp4 480p 5.30 kB, mp4 720p HD 6.77 kB]", rows.toString());

        // Child 6 is "mp4 480p 5.30 kB"; the intent position and the data list index both count
        // the header rows, so both are 6 and point at video-small.mp4.
        formats.getChildAt(6).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadDialog.class.getName(), download.getComponent().getClassName());
        assertEquals(6, download.getIntExtra("position", -1));
        VideoDataModel chosen = ((List<VideoDataModel>) download.getSerializableExtra("data")).get(6);
        assertEquals(server.baseUrl() + "/files/youtube/video-small.mp4", chosen.getUrl());
        assertEquals("Morning Lights - Official Video", chosen.getVideoTitle());
    }
}
