/*
 * Gson fills these fields by their names, so You_id must match its JSON key exactly as written;
 * snippet, contentDetails and statistics stay null on backend items until their setters run.
 */
package com.download.fvd.DashBoard.Youtube.CategoryResult;

import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.Snippet;
import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.Statistics;

/**
 * One video of a dashboard list. YouTube items carry "id"; backend items carry only "You_id" until
 * their details are fetched. Also stored as JSON in the list cache.
 */
public class Item {
    private String id;
    private String You_id;
    /**
     * Only these three fields have setters, so fetched details can be merged into a backend item
     * after it has been read.
     */
    private Snippet snippet;
    private ContentDetails contentDetails;
    private Statistics statistics;

    public String getId() {
        return id;
    }

    public String getYou_id() {
        return You_id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }
}
