/*
 * Every method is static and works on the shared fields of PlayerConstants, so any screen or the
 * notification can call it without an instance. A change is written in a fixed order: first the
 * shared fields, then the saved preferences, then the handler and EventBus messages. That way a
 * listener that reads PlayerConstants or the preferences when a message arrives already sees the
 * new values.
 */
package com.download.MusicPlayer.controls;

import android.content.Context;
import android.os.Handler;

import com.download.MusicPlayer.util.MediaItem;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.activity.RadioActivity;
import com.download.radiofm.playback.BackgroundPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * Play, pause, next and previous of the music library bar, the radio bar, the full-screen player
 * and the player notification. Play and pause act on the running BackgroundPlayer; next and
 * previous move SONG_NUMBER and signal SONG_CHANGE_HANDLER, whose owner (the player service, or
 * the music library while a video plays) opens the new item and refreshes the screens. Both keep
 * the saved now-playing state and the list rows' highlight in step.
 */
public class Controls {

    public static void playControl(Context context) {
        playPause(context, false);
    }

    public static void pauseControl(Context context) {
        playPause(context, true);
    }

    /**
     * Moves to the next item, from the last one back to the first.
     */
    public static void nextControl(Context context) {
        int size = PlayerConstants.SONGS_LIST.size();
        // An empty queue returns here, before the modulo, which would otherwise divide by zero.
        if (size == 0) {
            return;
        }
        // Example: with 5 items and SONG_NUMBER 4, (4 + 1) % 5 gives 0, the first item.
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % size;
        changeSong(context);
    }

    /**
     * Moves to the previous item, from the first one to the last.
     */
    public static void previousControl(Context context) {
        int size = PlayerConstants.SONGS_LIST.size();
        if (size == 0) {
            return;
        }
        // Adding size before the modulo keeps the result from going negative. With 5 items and
        // SONG_NUMBER 0, (0 - 1 + 5) % 5 gives 4, while Java's -1 % 5 would give -1.
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER - 1 + size) % size;
        changeSong(context);
    }

    private static void playPause(Context context, boolean pause) {
        PlayerConstants.SONG_PAUSED = pause;
        // When no player exists, the pause flag, the saved state and the buttons still change.
        if (BackgroundPlayer.basePlayerImpl != null) {
            if (pause) {
                BackgroundPlayer.basePlayerImpl.pause();
            } else {
                BackgroundPlayer.basePlayerImpl.play();
            }
        }
        new Sharepref(context).setIsPlaySong(!pause);
        EventBus.getDefault().post(new MessageEvent.PlayPauseClick(!pause));
        DownlodingDownlodedListTest.changeButton();
        RadioActivity.changeButton();
    }

    private static void changeSong(Context context) {
        // A newly chosen item always starts unpaused, whatever the state was before.
        PlayerConstants.SONG_PAUSED = false;
        MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        Sharepref sharepref = new Sharepref(context);
        sharepref.setSongPosition(PlayerConstants.SONG_NUMBER);
        // Saved together with the index, so the stored position and path always name the same
        // item.
        sharepref.setSongPath(item.getPath());
        sharepref.setIsPlaySong(true);
        Handler handler = PlayerConstants.SONG_CHANGE_HANDLER;
        if (handler != null) {
            // Sent after SONG_NUMBER is updated, because the message is empty and the receiver
            // reads the index itself.
            handler.sendMessage(handler.obtainMessage());
        }
        EventBus.getDefault().post(new MessageEvent.PlayPosition(PlayerConstants.SONG_NUMBER));
        EventBus.getDefault().post(new MessageEvent.SongPath(item.getPath()));
    }
}
