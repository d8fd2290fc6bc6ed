/*
 * Gson model shared by video and channel replies. Every field is a JSON string kept as sent, and
 * it is null when the reply leaves it out.
 */
package com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails;

import com.download.fvd.youtubeplayer.youtubemodel.Thumbnails;

/**
 * Snippet of a YouTube video or channel: titles, channel, publishing time and thumbnails.
 */
public class Snippet {
    /**
     * Kept as the text the reply sends; nothing here parses it into a date.
     */
    private String publishedAt;
    private String channelId;
    private String title;
    private String channelTitle;
    private Thumbnails thumbnails;

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
