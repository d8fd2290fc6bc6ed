/*
 * Implemented by the site browser screen; the presenter calls it to switch to search.
 */
package com.download.fvd.scrapping.views;

/**
 * What the site browser's presenter asks of its screen.
 */
public interface ScrapingFragmentViews {
    void openSearchFragment();
}
