/*
 * Launches VideoPlayerActivity with a "URL" extra padded by spaces and checks that the video view
 * receives the trimmed address while the progress bar shows.
 */
package com.download.MusicPlayer.activities;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.download.tubidy.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** M7: VideoPlayerActivity plays the address of its "URL" extra. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void m7_playsTheUrlExtra() {
        // The spaces around the address test that the activity trims the extra before using it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("URL", " http://127.0.0.1:1/clip.mp4 ");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        VideoView video = (VideoView) activity.findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:1/clip.mp4", Shadows.shadowOf(video).getVideoURIString());
        // No media is prepared in the test, so the loading progress bar is expected to remain
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_video_progress_bar).getVisibility());
    }
}
