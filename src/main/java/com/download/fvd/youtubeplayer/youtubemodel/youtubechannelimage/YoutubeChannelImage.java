/*
 * Gson model of a channel reply. The nested Item reuses the video Snippet class, so a channel's
 * pictures are read through getSnippet().getThumbnails().
 */
package com.download.fvd.youtubeplayer.youtubemodel.youtubechannelimage;

import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.Snippet;

import java.util.List;

/**
 * Reply of a channel request; only the snippet's thumbnails are read.
 */
public class YoutubeChannelImage {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * One channel.
     */
    public static class Item {
        private Snippet snippet;

        public Snippet getSnippet() {
            return snippet;
        }
    }
}
