/*
 * Gson model of a video's statistics; viewCount is null when the reply omits it.
 */
package com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails;

/**
 * Statistics of a video; YouTube sends the count as a string of digits.
 */
public class Statistics {
    private String viewCount;

    public String getViewCount() {
        return viewCount;
    }
}
