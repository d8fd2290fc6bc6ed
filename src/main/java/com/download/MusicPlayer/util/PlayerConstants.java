package com.download.MusicPlayer.util;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Playback state shared by the player service (radiofm.playback.BackgroundPlayer), the controls
 * (controls.Controls) and the screens that show the now-playing item (the music library bar, the
 * radio bar, the full-screen player and its queue).
 */
public class PlayerConstants {

    /** The queue being played; replaced by the lists posted from the library and radio screens. */
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();

    /** Index into SONGS_LIST of the item being played. */
    public static int SONG_NUMBER = 0;

    /** True while playback is paused, so the play button is shown instead of the pause button. */
    public static boolean SONG_PAUSED = true;

    /** True when the queue holds local music files, false when it holds radio stations. */
    public static boolean isMusicFile = false;

    /** "true" when the artwork sent to the service is album art, "false" when it is a video thumbnail. */
    public static String playlist_data;

    /**
     * Set by the screen that shows the progress (music library bar, full-screen player), fed by
     * the player service with msg.obj = Integer[]{positionMs, durationMs}.
     */
    public static Handler PROGRESSBAR_HANDLER;

    /**
     * Set by the player service (and by the music library while a video plays); an empty message
     * means "play SONGS_LIST.get(SONG_NUMBER) now". Sent by Controls and the queue.
     */
    public static Handler SONG_CHANGE_HANDLER;
}
