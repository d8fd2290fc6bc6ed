/*
 * Only openYoutubeSearchFeedFragment carries data, an address string.
 */
package com.download.fvd.viewMvp;

/**
 * Screens the YouTube page can open.
 */
public interface YoutubePageFragmentViews {
    void navigateToScreen();

    void openSearchFragment();

    void openYoutubeSearchFeedFragment(String url);
}
