/*
 * Gson-filled reply shared by both dashboard calls; the endpoint decides which list is present, so
 * either list may be null.
 */
package com.download.fvd.DashBoard.Youtube.CategoryResult;

import java.util.List;

/**
 * Reply of a video list: YouTube's "items" with the token of the next page, or the backend's
 * "posts".
 */
public class YoutubeData {
    private String nextPageToken;
    private List<Item> items;
    private List<Item> posts;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Item> getPosts() {
        return posts;
    }

    @Override
    public String toString() {
        // Prints sizes rather than contents and counts a null list as 0, e.g. "items=20, posts=0".
        return "YoutubeData{nextPageToken=" + nextPageToken + ", items=" + (items == null ? 0 : items.size())
                + ", posts=" + (posts == null ? 0 : posts.size()) + "}";
    }
}
