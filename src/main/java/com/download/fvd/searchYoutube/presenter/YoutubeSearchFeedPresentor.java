/*
 * showSearchData returns nothing, so callers receive the pages some other way.
 */
package com.download.fvd.searchYoutube.presenter;

/**
 * Loads pages of a YouTube search; a null token asks for the first page.
 */
public interface YoutubeSearchFeedPresentor {
    void showSearchData(String query, String nextPageToken);
}
