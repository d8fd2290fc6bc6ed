/*
 * The three public methods here, and GetAllVideoList too, all end in listFiles. listFiles either
 * walks one given directory or, when dir is empty, works out each storage volume's root from the
 * app-specific folders the platform reports and walks each root. The walk is a depth-first
 * recursion that keeps files by a type test on the path. The order follows what File.listFiles
 * returns and is not sorted.
 */
package com.download.MusicPlayer.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.download.Downloader.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Walks the storage for music files. Each entry is a map with "songTitle" (the file name) and
 * "songPath" (the absolute path); the callers keep the files of the app's own folders.
 */
public class GetAllMusicList {

    /**
     * Music files under dir, or under the root of every mounted storage volume when dir is empty.
     */
    public ArrayList<HashMap<String, String>> setHomeDir(String dir, Context context) {
        return listFiles(dir, context, false);
    }

    /**
     * Every music file on the storage volumes; tag names the calling screen.
     */
    public ArrayList<HashMap<String, String>> getAllSonglist(String tag, Context context) {
        return listFiles("", context, false);
    }

    /**
     * Every music file on the storage volumes, for the artist and album screens to group.
     */
    public ArrayList<HashMap<String, String>> getAllArtest(String tag, Context context) {
        return listFiles("", context, false);
    }

    /**
     * Music files (or video files when video is set) under dir, or under every volume root.
     */
    static ArrayList<HashMap<String, String>> listFiles(String dir, Context context, boolean video) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (dir != null && !dir.isEmpty()) {
            scan(new File(dir), list, video);
            return list;
        }
        // getExternalFilesDirs returns one app folder per volume, and an entry is null when that
        // volume is not available, hence the skip.
        for (File filesDir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (filesDir == null) {
                continue;
            }
            String path = filesDir.getAbsolutePath();
            int data = path.indexOf("/Android/data/");
            // Cutting at /Android/data/ gives the volume root. When the reported folder is
            // /storage/emulated/0/Android/data/ followed by the package folder and /files, the
            // walk starts at /storage/emulated/0. With no match, or a match at index 0, the whole
            // path is kept.
            scan(new File(data > 0 ? path.substring(0, data) : path), list, video);
        }
        return list;
    }

    private static void scan(File dir, ArrayList<HashMap<String, String>> list, boolean video) {
        File[] files = dir.listFiles();
        // listFiles returns null for a directory it cannot read, so that branch is skipped instead
        // of failing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, list, video);
            } else if (video ? Utility.isVideoFile(file.getPath()) : Utility.isMusicFile(file.getPath())) {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songTitle", file.getName());
                song.put("songPath", file.getPath());
                list.add(song);
            }
        }
    }
}
