/*
 * Plain event classes posted through EventBus, where a subscriber picks events by class, so each
 * signal needs its own type; every payload is a final public field set once by the constructor. A
 * list and its start position travel as two separate events, with the list posted first.
 */
package com.download.fvd.Models;

import com.download.LocalMusic.model.Songs;
import com.download.radiofm.model.RadioDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The EventBus events of the app, one static class per event. Each carries the value it is built
 * with in a public field that the subscribers read.
 */
public class MessageEvent {

    /**
     * "YoutubeSiteVideoPlay" closes the YouTube panel; any other text only pauses its player.
     */
    public static class ReciveCloseYoutubePlayerEvent {
        /**
         * Subscribers compare this as text, so the exact spelling of the closing value matters.
         */
        public final String closeEvent;

        public ReciveCloseYoutubePlayerEvent(String closeEvent) {
            this.closeEvent = closeEvent;
        }
    }

    /**
     * Opens the YouTube panel on this video.
     */
    public static class RecivedVideoId {
        public final String videoId;

        public RecivedVideoId(String videoId) {
            this.videoId = videoId;
        }
    }

    /**
     * The alert counter changed; subscribers redraw the badge from Sharepref.
     */
    public static class AlertCounterView {
        /**
         * Carries no number; the count lives in Sharepref, so the counter must be written there
         * before this event is posted.
         */
        public final boolean isRefresh;

        public AlertCounterView(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }
    }

    /**
     * Number of running downloads, as text.
     */
    public static class Message1 {
        /**
         * Kept as a String, so subscribers show or parse it themselves.
         */
        public final String str1;

        public Message1(String str1) {
            this.str1 = str1;
        }
    }

    /**
     * The muxing of a video and its audio track finished.
     */
    public static class MuxingNotificationCompleted {
        public final String message;

        public MuxingNotificationCompleted(String message) {
            this.message = message;
        }
    }

    /**
     * Queue index of the item now playing, -1 for none.
     */
    public static class PlayPosition {
        /**
         * Subscribers must check for -1 before using the value as an index.
         */
        public final int position;

        public PlayPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Path or stream URL of the item now playing.
     */
    public static class SongPath {
        public final String songPath;

        public SongPath(String songPath) {
            this.songPath = songPath;
        }
    }

    /**
     * The player was paused (false) or resumed (true).
     */
    public static class PlayPauseClick {
        public final boolean isPlay;

        public PlayPauseClick(boolean isPlay) {
            this.isPlay = isPlay;
        }
    }

    /**
     * Local songs to play; followed by AllSongs with the index to start at.
     */
    public static class AllSongsList {
        /**
         * The reference is stored, not copied, so changes the poster makes afterwards are visible
         * to subscribers.
         */
        public final ArrayList<Songs> list;

        public AllSongsList(ArrayList<Songs> list) {
            this.list = list;
        }
    }

    public static class AllSongs {
        /**
         * Meaningful only against the list last posted in AllSongsList; an index past its end
         * points at nothing.
         */
        public final int pos;

        public AllSongs(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Local videos to play; followed by Video with the index to start at.
     */
    public static class VideoList {
        /**
         * Fully qualified because inside MessageEvent the simple name Video means the nested class
         * below.
         */
        public final ArrayList<com.download.LocalMusic.model.Video> list;

        public VideoList(ArrayList<com.download.LocalMusic.model.Video> list) {
            this.list = list;
        }
    }

    public static class Video {
        /**
         * An index into the list of the last VideoList event.
         */
        public final int pos;

        public Video(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Downloaded files to play; followed by downloaded with the index to start at.
     */
    public static class downloadedList {
        /**
         * Typed as List, unlike the song and video lists, so any List implementation is accepted.
         */
        public final List<DownloadTask> list;

        public downloadedList(List<DownloadTask> list) {
            this.list = list;
        }
    }

    public static class downloaded {
        /**
         * An index into the list of the last downloadedList event.
         */
        public final int pos;

        public downloaded(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Radio stations to play; followed by RadioPos with the index to start at.
     */
    public static class RadioList {
        public final List<RadioDataModel.ResultBean.DataBean> list;

        public RadioList(List<RadioDataModel.ResultBean.DataBean> list) {
            this.list = list;
        }
    }

    public static class RadioPos {
        /**
         * An index into the list of the last RadioList event.
         */
        public final int pos;

        public RadioPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * The favourite stations changed.
     */
    public static class RefreshRadioFAVFragment {
        public final boolean isRefreshFav;

        public RefreshRadioFAVFragment(boolean isRefreshFav) {
            this.isRefreshFav = isRefreshFav;
        }
    }

    /**
     * The local media changed (a file was deleted or renamed); lists reload.
     */
    public static class RefreshFragment {
        public final boolean isRefresh;

        public RefreshFragment(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }
    }

    /**
     * An offer app was installed; the earn-money screens reload.
     */
    public static class RefreshEarnMoney {
        public final boolean isRefresh;

        public RefreshEarnMoney(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }
    }
}
