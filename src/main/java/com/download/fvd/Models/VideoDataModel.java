/*
 * Holds one row of the format list as a plain bean. rowType tells header rows from stream rows,
 * and the other fields are text: the stream's type, title, id, url, quality, extension, image url
 * and size. Setters store values with no checks, so any field may be null. The whole list travels
 * as a Serializable extra, so any field added later must itself be Serializable or transient.
 */
package com.download.fvd.Models;

import java.io.Serializable;

/**
 * One downloadable stream of a video (or a section header of the format list, rowType 0). The
 * whole list is handed to DownloadDialog as a Serializable intent extra.
 */
public class VideoDataModel implements Serializable {
    private int rowType;
    private String type;
    private String videoTitle;
    private String videoId;
    private String url;
    private String quality;
    private String extension;
    private String imageUrl;
    /**
     * Kept as text exactly as given, not as a byte count, so no arithmetic is done on it here.
     */
    private String size;

    public int getRowType() {
        return rowType;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
