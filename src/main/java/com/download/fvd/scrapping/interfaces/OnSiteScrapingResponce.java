/*
 * Every site scraper reports through this single method, on success and failure alike, so a
 * receiver must handle the null case.
 */
package com.download.fvd.scrapping.interfaces;

import com.download.fvd.scrapping.model_scraping.SongsModel;

import java.util.ArrayList;

/**
 * Result of a site scraper: the downloadable variants and the title, both null when nothing was
 * found.
 */
public interface OnSiteScrapingResponce {
    void getScrapingResponce(ArrayList<SongsModel> songsModelArrayList, String title);
}
