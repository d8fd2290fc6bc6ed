/*
 * Plays one video at a time in a VideoView. playVideo stores the id, asks YouTubeUriExtractor for
 * the streams, keeps the tallest non-DASH format up to MAX_HEIGHT and hands its address to the
 * view, which starts playing once prepared. BottomYoutubeViewFragment drives the player through
 * playVideo and videoPlayerStop and supplies the title shown in the notification. onStop starts
 * YoutubePlayerService in the foreground and registers playerReceiver on the application context
 * while a video is playing; onStart, or the notification's close action, undoes both. The flags
 * receiverRegistered and backgroundNotification make each undo step happen at most once.
 */
package com.download.fvd.youtubeplayer.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.download.fvd.YouTubeExtractorNew.YouTubeUriExtractor;
import com.download.fvd.YouTubeExtractorNew.YtFile;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.draggableview.pedrovgs.DraggablePanel;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.BottomYoutubeViewFragment;
import com.download.fvd.youtubeplayer.services.YoutubePlayerService;
import com.download.tubidy.activity.R;

/**
 * Top part of the player panel: plays a YouTube video from its best muxed stream (video with
 * sound, at most 720p). Its audio button turns background play on or off; while the app is in the
 * background and the video keeps playing, the background-play notification is shown and its
 * buttons reach this player by broadcast.
 */
public class MainVideoPlayer extends Fragment {
    /**
     * Taller formats are skipped: with 360, 720 and 1080 available, the player uses 720.
     */
    private static final int MAX_HEIGHT = 720;

    DraggablePanel draggablePanel;
    /**
     * Set through recivedBottomYoutubeViewRefrence and read only in onStop for the title. It may
     * be null.
     */
    BottomYoutubeViewFragment bottomYoutubeViewFragment;
    private VideoView videoView;
    private ProgressBar progressBar;
    private ImageView fullScreen;
    private ImageView backgroundPlay;
    /**
     * The current video. Null means stopped, and a changed or null value makes late extraction
     * results be dropped.
     */
    private String videoId;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean receiverRegistered;
    /**
     * True from the moment onStop starts the foreground service until stopBackgroundNotification
     * sends the stop request.
     */
    private boolean backgroundNotification;

    /**
     * Notification stop button: stop playing; notification body: bring the app back.
     */
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses before tearing down, so audio ends even if the service is slow to stop.
            // Unregistering last keeps the receiver live until its own work is done.
            if (YoutubePlayerService.YOUTUBE_PLAYER_CLOSE.equals(intent.getAction())) {
                videoPlayerPause();
                stopBackgroundNotification(context);
                unRegisterPlayerBroadcast();
            } else if (YoutubePlayerService.YOUTUBE_PLAYER_OPEN.equals(intent.getAction())) {
                // The context here is the application context, not an activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK for that. REORDER_TO_FRONT brings an existing
                // MainActivity forward instead of starting another one.
                context.startActivity(new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public MainVideoPlayer() {
    }

    @SuppressLint("ValidFragment")
    public MainVideoPlayer(DraggablePanel draggablePanel) {
        this.draggablePanel = draggablePanel;
    }

    public void recivedBottomYoutubeViewRefrence(BottomYoutubeViewFragment bottomYoutubeViewFragment) {
        this.bottomYoutubeViewFragment = bottomYoutubeViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_video_player, container, false);
        videoView = (VideoView) view.findViewById(R.id.youtube_video_view);
        progressBar = (ProgressBar) view.findViewById(R.id.youtube_player_progress);
        fullScreen = (ImageView) view.findViewById(R.id.youtube_player_full_screen);
        backgroundPlay = (ImageView) view.findViewById(R.id.youtube_player_background);
        final Sharepref sharepref = new Sharepref(getActivity());
        // Full opacity marks background play as on and half opacity as off; the stored preference
        // sets the starting state.
        backgroundPlay.setAlpha(sharepref.getYoutubePlayerBackgroundPlay() ? 1f : 0.5f);
        // The user's choice whether the video goes on playing while the app is in the background.
        backgroundPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is saved before the icon changes, so the next click reads the new
                // state.
                boolean play = !sharepref.getYoutubePlayerBackgroundPlay();
                sharepref.setYoutubePlayerBackgroundPlay(play);
                backgroundPlay.setAlpha(play ? 1f : 0.5f);
                Toast.makeText(getActivity(), play ? R.string.yt_background_play_on : R.string.yt_background_play_off,
                        Toast.LENGTH_SHORT).show();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback begins only here, because setVideoURI only starts preparing the stream.
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                // Returning false leaves the error unhandled here, so VideoView goes on with its
                // own error handling.
                return false;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the picture toggles between pause and resume.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Compares the pixel height with the width, for example 1080x1920 counts as
                    // portrait, so the activity is asked for landscape. The sensor variants allow
                    // either side of that orientation.
                    boolean portrait = getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels;
                    getActivity().setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });
        // A video chosen before the view existed starts now.
        if (videoId != null) {
            playVideo(videoId);
        }
        return view;
    }

    /**
     * Looks up the streams of the video, then plays the chosen one. A result for a video that is
     * no longer current is dropped.
     */
    public void playVideo(final String videoId) {
        // The id is stored before the null check, so onCreateView can start the video later.
        this.videoId = videoId;
        if (videoView == null) {
            return;
        }
        // Stops the previous stream right away, so it doesn't go on playing while the new one is
        // being resolved.
        videoView.stopPlayback();
        progressBar.setVisibility(View.VISIBLE);
        YouTubeUriExtractor extractor = new YouTubeUriExtractor(getActivity()) {
            @Override
            public void onUrisAvailable(String foundVideoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // Compares the id of this request with the current one. For example, if A is
                // requested and B is chosen before A resolves, A's result is dropped. After a
                // stop, the current id is null and equals returns false, so the result is dropped
                // too.
                if (videoView == null || !videoId.equals(MainVideoPlayer.this.videoId)) {
                    return;
                }
                YtFile best = null;
                if (ytFiles != null) {
                    for (int i = 0; i < ytFiles.size(); i++) {
                        YtFile ytFile = ytFiles.valueAt(i);
                        int height = ytFile.getFormat().getHeight();
                        // DASH entries are skipped and only formats with a positive height are
                        // kept, so that the chosen stream is a single file with both picture and
                        // sound. Of the remaining ones up to 720, the tallest wins.
                        if (!ytFile.getFormat().isDashContainer() && height > 0 && height <= MAX_HEIGHT
                                && (best == null || height > best.getFormat().getHeight())) {
                            best = ytFile;
                        }
                    }
                }
                // Reached both when the list is empty and when no format passed the filter.
                if (best == null) {
                    progressBar.setVisibility(View.GONE);
                    // getString and the toast both need an attached activity, so both sit inside
                    // this guard.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.error_went_worng), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Setting the address starts preparing the stream, and onPrepared then hides the
                // spinner and starts playback.
                videoView.setVideoURI(Uri.parse(best.getUrl()));
            }
        };
        // Both options are set before extractData, so they apply to this request.
        extractor.setIncludeWebM(false);
        extractor.setParseDashManifest(false);
        extractor.extractData(videoId);
    }

    public void videoPlayerPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void videoPlayerStop() {
        // Clearing the id also makes any extraction still running drop its result.
        videoId = null;
        if (videoView != null) {
            videoView.stopPlayback();
            progressBar.setVisibility(View.GONE);
        }
    }

    public void unRegisterPlayerBroadcast() {
        // Unregisters from the application context, the same one onStop registered on. The flag is
        // reset even when the activity is already gone.
        if (receiverRegistered && getActivity() != null) {
            getActivity().getApplicationContext().unregisterReceiver(playerReceiver);
        }
        receiverRegistered = false;
    }

    public void changeIconFullScreenLandScape() {
        if (fullScreen != null) {
            fullScreen.setImageResource(R.drawable.ic_youtube_fullscreen_exit);
        }
    }

    public void changeIconFullScreenPotrate() {
        if (fullScreen != null) {
            fullScreen.setImageResource(R.drawable.ic_youtube_fullscreen);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the foreground ends background mode by removing both the receiver and the
        // notification. Both calls do nothing when neither was set up.
        unRegisterPlayerBroadcast();
        stopBackgroundNotification(getActivity());
    }

    /**
     * The host pauses the player when background play is off, so a video still playing here is
     * meant to go on in the background.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onStop() {
        super.onStop();
        // Only a video that is still playing gets the notification; a paused one stays silent
        // while the app is away.
        if (videoView != null && videoView.isPlaying() && getActivity() != null) {
            Context appContext = getActivity().getApplicationContext();
            IntentFilter filter = new IntentFilter(YoutubePlayerService.YOUTUBE_PLAYER_CLOSE);
            filter.addAction(YoutubePlayerService.YOUTUBE_PLAYER_OPEN);
            // From API 33 on, a receiver registered at run time must state whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps other apps from sending it these actions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(playerReceiver, filter);
            }
            receiverRegistered = true;
            // Takes the title from the details pane. It is empty when the pane or its view is
            // missing, and also when the details have not loaded yet, because setVideoid clears
            // them.
            String title = bottomYoutubeViewFragment != null && bottomYoutubeViewFragment.videoTitle != null
                    ? bottomYoutubeViewFragment.videoTitle.getText().toString() : "";
            Intent intent = new Intent(appContext, YoutubePlayerService.class);
            intent.setAction(YoutubePlayerService.START_FOREGROUND_SERVICE);
            intent.putExtra(YoutubePlayerService.YOUTUBE_PLAYER_VIDEO_TITLE, title);
            intent.putExtra(YoutubePlayerService.YOUTUBE_PLAYER_VIDEO_ID, videoId);
            // startForegroundService is used from API 26 on, and that service must then call
            // startForeground quickly. On older systems ContextCompat falls back to startService.
            ContextCompat.startForegroundService(appContext, intent);
            backgroundNotification = true;
        }
    }

    private void stopBackgroundNotification(Context context) {
        // The flag is cleared first, so only one stop request is sent for each start.
        if (context != null && backgroundNotification) {
            backgroundNotification = false;
            context.startService(new Intent(context, YoutubePlayerService.class)
                    .setAction(YoutubePlayerService.STOP_FOREGROUND_SERVICE));
        }
    }
}
