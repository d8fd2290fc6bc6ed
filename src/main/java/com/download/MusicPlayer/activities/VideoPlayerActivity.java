/*
 * Plays one video, whose address comes from the launching intent's "URL" extra, in a VideoView
 * driven by a MediaController. onCreate wires the controller and then registers prepared, touch
 * and completion listeners. When the player is prepared, the spinner is hidden, playback resumes
 * from stopPosition and the video starts. onPause saves that position while playing, and
 * onConfigurationChanged switches between the original layout params and full-screen params built
 * on the first rotation. Back press and onDestroy both stop playback.
 */
package com.download.MusicPlayer.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.download.tubidy.activity.R;

public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * onCreate replaces this with the trimmed "URL" intent extra before any use, so the extra must
     * be present when the activity is launched.
     */
    private String VideoURL = "http://video.example/movie.mp4";
    private VideoView videoview;
    /**
     * Playback position in milliseconds saved by onPause and read in onPrepared; 0 means start
     * from the beginning.
     */
    private int stopPosition;
    private MediaController mc;
    /**
     * Both stay null until the first configuration change; the not-fullscreen set is the
     * VideoView's own params object captured at that moment.
     */
    private RelativeLayout.LayoutParams paramsNotFullscreen, paramsFullscreen;

    @Override
    public void onBackPressed() {

        // Stopping before finish() releases the player right away; finish() closes the activity
        // directly instead of going through the default back handling.
        if (videoview != null) {
            videoview.stopPlayback();
        }

        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android calls this only when the manifest declares that the activity handles orientation
        // changes itself. The copy keeps the VideoView's other layout attributes, drops its
        // margins, fills the parent and is pinned to all four parent edges.
        if (paramsFullscreen == null) {
            paramsNotFullscreen = (RelativeLayout.LayoutParams)
                    videoview.getLayoutParams();
            paramsFullscreen = new RelativeLayout.LayoutParams(paramsNotFullscreen);
            paramsFullscreen.setMargins(0, 0, 0, 0);
            paramsFullscreen.height = ViewGroup.LayoutParams.MATCH_PARENT;
            paramsFullscreen.width = ViewGroup.LayoutParams.MATCH_PARENT;
            paramsFullscreen.addRule(RelativeLayout.CENTER_IN_PARENT);
            paramsFullscreen.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsFullscreen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsFullscreen.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            paramsFullscreen.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Any orientation other than landscape or portrait leaves the current params in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoview.setLayoutParams(paramsFullscreen);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoview.setLayoutParams(paramsNotFullscreen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        VideoURL = getIntent().getStringExtra("URL").trim();
        videoview = (VideoView) findViewById(R.id.video_view);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.play_video_progress_bar);

        try {
            progressBar.setVisibility(View.VISIBLE);
            // Passing false for useFastForward hides the controller's rewind and fast-forward
            // buttons.
            mc = new MediaController(this, false);
            final Uri video = Uri.parse(VideoURL);
            // The first listener is for the next button and the second for previous; both only
            // show a toast and do not change the video.
            mc.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next button clicked.
                    Toast.makeText(VideoPlayerActivity.this, "Next Clicked",
                            Toast.LENGTH_SHORT).show();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prev button clicked.
                    Toast.makeText(VideoPlayerActivity.this, "Previous Clicked",
                            Toast.LENGTH_SHORT).show();
                }
            });

            videoview.setMediaController(mc);
            videoview.setVideoURI(video);
            videoview.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Lives in this anonymous listener, so it is set only once the player has been
            // prepared.
            public SeekBar seekBarVideo;

            @Override
            public void onPrepared(MediaPlayer mp) {

                // get the seek bar and disable it once the user starts or stops dragging
                int timeBarId1 = getResources().getIdentifier(
                        "mediacontroller_progress", "id", "android");
                seekBarVideo = (SeekBar) mc.findViewById(timeBarId1);
                // Disabling on both the start and the end of a drag means the first touch locks
                // the bar, and nothing in this class enables it again.
                seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        seekBar.setEnabled(false);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        seekBar.setEnabled(false);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }
                });

                // Runs each time the video size changes: the controller is moved out of its
                // current parent into the videoViewWrapper frame so it overlays the video, then
                // hidden until a touch. removeView must come before addView because a View can
                // have only one parent.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        videoview.setMediaController(mc);
                        mc.setAnchorView(videoview);
                        ((ViewGroup) mc.getParent()).removeView(mc);
                        ((FrameLayout) findViewById(R.id.videoViewWrapper)).addView(mc);
                        mc.setVisibility(View.INVISIBLE);
                    }
                });
                progressBar.setVisibility(View.GONE);
                // Resumes where onPause left off. For example, pausing at 42000 ms seeks back to
                // 42000 when the player prepares again, while 0 starts from the beginning.
                if (stopPosition > 0) {
                    videoview.seekTo(stopPosition);
                }
                // Guards against a second start call if the view is already playing.
                if (!videoview.isPlaying()) {
                    videoview.start();
                }

            }
        });

        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch shows the controller and posts its own hide 2000 ms later on the main
                // thread.
                if (mc != null) {
                    mc.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            mc.setVisibility(View.INVISIBLE);

                        }
                    }, 2000);
                }
                // Returning false leaves the touch unconsumed, so the VideoView still receives it.
                return false;
            }
        });

        // The end of the video only shows a toast; playback neither restarts nor closes the
        // activity.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(VideoPlayerActivity.this, "The End",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback even if the user leaves by a route other than back press.
        videoview.stopPlayback();

    }


    @Override
    protected void onPause() {

        // The position is saved only while playing; if the video was already paused, the
        // previously saved value is kept.
        if (videoview.isPlaying()) {
            videoview.pause();
            stopPosition = videoview.getCurrentPosition();
        }
        super.onPause();
    }




}
