/*
 * A thin front over GetAllMusicList.listFiles with the video flag set. The walk, the choice of
 * volume roots and the entry keys are all shared with the music scan, so a change there applies
 * here as well.
 */
package com.download.MusicPlayer.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Walks the storage for video files, with the same entries as GetAllMusicList ("songTitle",
 * "songPath").
 */
public class GetAllVideoList {

    /**
     * Video files under dir, or under the root of every mounted storage volume when dir is empty.
     */
    public ArrayList<HashMap<String, String>> setHomeDir(String dir, Context context) {
        return GetAllMusicList.listFiles(dir, context, true);
    }

    /**
     * Every video file on the storage volumes; tag names the calling screen.
     */
    public ArrayList<HashMap<String, String>> getAllVideos(String tag, Context context) {
        return GetAllMusicList.listFiles("", context, true);
    }
}
