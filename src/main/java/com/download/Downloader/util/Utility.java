/*
 * Static helpers for the download screens: two global flags, readable byte and speed text, and
 * file-name parsing. The parsing pulls out the extension, the format and the quality tag between
 * "---" and the next dash. The extension checks share one private parser and compare in lower case
 * against fixed lists.
 */
package com.download.Downloader.util;

import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shared flags of the Downloading tab and helpers for sizes, speeds and download file names such
 * as "Title---720pHD-APPNAME.mp4".
 */
public final class Utility {

    /** True while the Downloading tab is attached; the tab then starts the muxing itself. */
    public static boolean MISSION_FRAGMENT_OPEN = false;
    /** True while the Downloading tab is the page shown. */
    public static boolean DOWNLOADING_FRAGMENT_STATUS = false;

    /**
     * Entries are lower case; isMusicFile and isVideoFile lower the extension before looking it
     * up.
     */
    private static final List<String> MUSIC_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "amr", "wma", "opus", "mid", "midi");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "mkv", "webm", "avi", "flv", "mov", "m4v", "wmv", "mpeg", "mpg", "rm", "rmvb", "vob", "ts");

    private Utility() {
    }

    public static View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * For example 3670016 gives "3.50 MB".
     */
    public static String formatBytes(long bytes) {
        // Units step by 1024: 1023 gives "1023 B", 1024 gives "1.00 kB", and 3670016 / 1024 / 1024
        // = 3.5 gives the example.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.2f kB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", bytes / 1024f / 1024f);
        } else {
            return String.format(Locale.US, "%.2f GB", bytes / 1024f / 1024f / 1024f);
        }
    }

    /**
     * For example 409600 bytes per second gives "400.00 kB/s"; NaN gives a text containing "NaN".
     */
    public static String formatSpeed(float speed) {
        if (speed < 1024) {
            return String.format(Locale.US, "%.2f B/s", speed);
        } else if (speed < 1024 * 1024) {
            return String.format(Locale.US, "%.2f kB/s", speed / 1024f);
        } else {
            return String.format(Locale.US, "%.2f MB/s", speed / 1024f / 1024f);
        }
    }

    /**
     * "clip.mp3" gives "clip"; a name without a dot is returned as it is.
     */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The upper-case extension of a path or name, e.g. "MP3", or null when it has none.
     */
    public static String musicFormat(String path) {
        String extension = extension(path);
        return extension == null ? null : extension.toUpperCase(Locale.US);
    }

    /**
     * The quality part of "Title---720pHD-APPNAME.mp4" ("720pHD") or of "Title---360p.mp4"
     * ("360p"); "" when the name has no "---".
     */
    public static String musicQuality(String fileName) {
        // Trace: "Title---720pHD-APPNAME.mp4" gives "720pHD-APPNAME.mp4" after the last "---",
        // then "720pHD-APPNAME" without the extension, then "720pHD" before the first dash.
        int start = fileName.lastIndexOf("---");
        if (start < 0) {
            return "";
        }
        String quality = removeExtension(fileName.substring(start + 3));
        int dash = quality.indexOf('-');
        return dash >= 0 ? quality.substring(0, dash) : quality;
    }

    public static boolean isMusicFile(String path) {
        String extension = extension(path);
        return extension != null && MUSIC_EXTENSIONS.contains(extension.toLowerCase(Locale.US));
    }

    public static boolean isVideoFile(String path) {
        String extension = extension(path);
        return extension != null && VIDEO_EXTENSIONS.contains(extension.toLowerCase(Locale.US));
    }

    private static String extension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // There is no extension when the name has no dot, when the last dot sits in a folder name
        // as in "a.b/c", or when the name ends in a dot as in "clip.".
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1);
    }
}
