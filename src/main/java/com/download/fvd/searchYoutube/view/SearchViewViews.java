/*
 * Each method receives search text that the caller has already classified, and the implementing
 * screen decides what to open. navigateToHome takes nothing.
 */
package com.download.fvd.searchYoutube.view;

/**
 * Screens the search text can be routed to.
 */
public interface SearchViewViews {
    void navigateToHome();

    void reciveScrapingSiteUrl(String queryString);

    void reciveSearchOtherData(String dataWithCodition);

    void reciveWebsiteUrl(String queryString);

    void reciveYoutubeSearchData(String searchQuery);
}
