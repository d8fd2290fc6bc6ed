/*
 * Created together with MainVideoPlayer by the draggable panel: setVideoid forwards the id to the
 * player and asks YoutubeSingleVideoDetails to fill this fragment's public views, and
 * closeDraggablePanel undoes all of it. The id and index are kept even while the views do not
 * exist, so onCreateView sends the details request later. The no-argument constructor leaves the
 * panel and the player null, and every use of them is guarded.
 */
package com.download.fvd.youtubeplayer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.fvd.draggableview.pedrovgs.DraggablePanel;
import com.download.fvd.youtubeplayer.player.MainVideoPlayer;
import com.download.fvd.youtubeplayer.utils.YoutubeSingleVideoDetails;
import com.download.tubidy.activity.R;

/**
 * Lower part of the player panel: the details of the playing video (filled in by
 * YoutubeSingleVideoDetails) and its share button. It also starts and closes the video.
 */
public class BottomYoutubeViewFragment extends Fragment {
    /**
     * Public so that other classes can fill them in and read them: MainVideoPlayer reads
     * videoTitle for its notification. They are null until onCreateView runs.
     */
    public TextView videoTitle, videoChannelName, videoViews, videoPublishDate;
    public View shareVideoLink;
    public ImageView channelImages;
    DraggablePanel draggablePanel;
    MainVideoPlayer mainVideoPlayer;
    private String videoId;
    /**
     * Counts the videos opened since the panel was last closed; the details cache is keyed by it.
     */
    private int videoIndex = -1;

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public BottomYoutubeViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public BottomYoutubeViewFragment(DraggablePanel draggablePanel, MainVideoPlayer mainVideoPlayer) {
        this.draggablePanel = draggablePanel;
        this.mainVideoPlayer = mainVideoPlayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_youtube_view_fragment, container, false);
        videoTitle = (TextView) view.findViewById(R.id.youtube_video_title);
        videoChannelName = (TextView) view.findViewById(R.id.youtube_video_channel_name);
        videoViews = (TextView) view.findViewById(R.id.youtube_video_views);
        videoPublishDate = (TextView) view.findViewById(R.id.youtube_video_publish_date);
        channelImages = (ImageView) view.findViewById(R.id.youtube_channel_image);
        shareVideoLink = view.findViewById(R.id.youtube_share_video);
        // A video chosen before the view existed gets its details now, under the index it was
        // given then.
        if (videoId != null) {
            YoutubeSingleVideoDetails.getInstance().getYoutubeSingleVideoDetils(this, videoId, videoIndex);
        }
        return view;
    }

    /**
     * Plays the video and loads its details.
     */
    public void setVideoid(String videoId) {
        this.videoId = videoId;
        // The first video after a close gets index 0: three picks in a row give 0, 1 and 2.
        videoIndex++;
        if (mainVideoPlayer != null) {
            mainVideoPlayer.playVideo(videoId);
        }
        // The views exist only after onCreateView. Until then the request waits for onCreateView
        // to send it.
        if (videoTitle != null) {
            // Clears the previous video's details, so they don't stay visible while the new ones
            // load.
            videoTitle.setText("");
            videoChannelName.setText("");
            videoViews.setText("");
            videoPublishDate.setText("");
            channelImages.setImageResource(R.drawable.default_art);
            YoutubeSingleVideoDetails.getInstance().getYoutubeSingleVideoDetils(this, videoId, videoIndex);
        }
    }

    /**
     * Stops the video, forgets its details and hides the panel.
     */
    public void closeDraggablePanel() {
        videoId = null;
        // Back to -1, so the next setVideoid starts again at 0, in step with the details cache
        // cleared below.
        videoIndex = -1;
        if (mainVideoPlayer != null) {
            mainVideoPlayer.videoPlayerStop();
        }
        YoutubeSingleVideoDetails.getInstance().clearYoutubeSingleVideoDetails();
        if (draggablePanel != null) {
            draggablePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Back while the panel is maximized shrinks it, so the screen under it comes back.
     */
    public void onBackPress() {
        if (draggablePanel != null) {
            draggablePanel.minimize();
        }
    }
}
