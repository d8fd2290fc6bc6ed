/*
 * Gson model of one entry of a video details reply. Unlike the search Item, id here is a plain
 * string, not an object.
 */
package com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails;

/**
 * One video with its snippet and statistics.
 */
public class Item {
    private String id;
    private Snippet snippet;
    private Statistics statistics;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
