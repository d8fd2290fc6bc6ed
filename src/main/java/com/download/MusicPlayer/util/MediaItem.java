/*
 * A mutable holder whose fields the UtilFunctions converters set one by one. Which fields get
 * filled depends on the source, so a reader must expect any of them to be null. Controls reads
 * only path from it, to save and post the current item.
 */
package com.download.MusicPlayer.util;

import android.graphics.Bitmap;

/**
 * One entry of the player queue (PlayerConstants.SONGS_LIST): a local song or video, or a radio
 * station. albumId holds the album-art bitmap; the radio fields (videoId = station id, bitrate,
 * language, countryCode) are empty for local files.
 */
public class MediaItem {

    private String title;
    private String path;
    /**
     * Holds the album-art content uri for device songs and downloads, or the station image address
     * for radio.
     */
    private String thumbUrl;
    private String category;
    private String artist;
    /**
     * Each entry that holds a decoded Bitmap keeps it in memory for as long as the queue keeps the
     * entry.
     */
    private Bitmap albumId;
    /**
     * Filled only for downloaded files, from the download task's stored thumbnail.
     */
    private Bitmap video_thumbnail;
    private String videoId;
    private String bitrate;
    private String language;
    private String countryCode;

    public MediaItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Bitmap getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Bitmap albumId) {
        this.albumId = albumId;
    }

    public Bitmap getVideo_thumbnail() {
        return video_thumbnail;
    }

    public void setVideo_thumbnail(Bitmap video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
