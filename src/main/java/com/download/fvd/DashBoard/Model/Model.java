/*
 * Holds a tile's image, title and site address as three Strings that are set and read one by one;
 * nothing is checked or derived here.
 */
package com.download.fvd.DashBoard.Model;

/**
 * One site tile of the dashboard grid. The image is a drawable id written as a decimal string.
 */
public class Model {
    /**
     * Because this is a String, the drawable id must be parsed to an int before use, and it is
     * null until set.
     */
    private String videoImage;
    private String videoTitle;
    private String videoSiteUrl;

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoSiteUrl() {
        return videoSiteUrl;
    }

    public void setVideoSiteUrl(String videoSiteUrl) {
        this.videoSiteUrl = videoSiteUrl;
    }
}
