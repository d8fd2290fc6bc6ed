/*
 * Gson model of a search reply. Sending nextPageToken back asks for the following page, and items
 * is null if the reply leaves the key out.
 */
package com.download.fvd.youtubeplayer.youtubemodel;

import java.util.List;

/**
 * Reply of a YouTube search: one page of results and the token of the next page (null on the
 * last page).
 */
public class YoutubeFeedModel {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }
}
