/*
 * A plain holder filled by the scrapers through setters; Serializable so a list of variants can
 * travel in an Intent or Bundle.
 */
package com.download.fvd.scrapping.model_scraping;

import java.io.Serializable;

/**
 * One downloadable variant found on a site page: its label (quality or file type), media URL and
 * thumbnail URL.
 */
public class SongsModel implements Serializable {

    /**
     * For Dailymotion a height such as "720"; for Facebook a file extension.
     */
    private String songsName;
    private String songsUrl;
    /**
     * Stays null when the scraper sets no thumbnail, as the Facebook one doesn't.
     */
    private String imageUrl;

    public String getSongsName() {
        return songsName;
    }

    public void setSongsName(String songsName) {
        this.songsName = songsName;
    }

    public String getSongsUrl() {
        return songsUrl;
    }

    public void setSongsUrl(String songsUrl) {
        this.songsUrl = songsUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
