/*
 * Gson model of one search result. The id holds the video id and the snippet holds the title,
 * channel and thumbnails. The duration is the only value with a setter, so it is the one field
 * that code changes after parsing.
 */
package com.download.fvd.youtubeplayer.youtubemodel;

import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.Snippet;

/**
 * One search result. The duration is not part of the search reply: it is filled in later as clock
 * text by YoutubeVideoDuration.
 */
public class Item {
    private Id id;
    private Snippet snippet;
    /**
     * Null until setDuration runs, so readers must allow for a missing duration.
     */
    private String duration;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The id object of a search result; for videos it holds the video id.
     */
    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
