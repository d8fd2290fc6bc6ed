/*
 * Gson model of a video details reply; check items for null and for emptiness before reading an
 * entry.
 */
package com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails;

import java.util.List;

/**
 * Reply of a video details request; empty items for an unknown id.
 */
public class YoutubeSingleVideoDetailsModel {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
