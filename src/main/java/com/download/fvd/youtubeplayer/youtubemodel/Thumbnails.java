/*
 * Gson model of the thumbnail set of a video or channel. Each size is a nested Thumbnail that
 * holds only its url, so callers must null-check both the size and its url.
 */
package com.download.fvd.youtubeplayer.youtubemodel;

import com.google.gson.annotations.SerializedName;

/**
 * The thumbnail sizes YouTube returns for a video or a channel; any of them may be missing.
 */
public class Thumbnails {
    /**
     * The JSON key "default" is a Java keyword, so the annotation maps it onto defaultThumbnail.
     */
    @SerializedName("default")
    private Thumbnail defaultThumbnail;
    private Thumbnail medium;
    private Thumbnail high;
    private Thumbnail maxres;

    public Thumbnail getDefault() {
        return defaultThumbnail;
    }

    public Thumbnail getMedium() {
        return medium;
    }

    public Thumbnail getHigh() {
        return high;
    }

    public Thumbnail getMaxres() {
        return maxres;
    }

    /**
     * One thumbnail image.
     */
    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
