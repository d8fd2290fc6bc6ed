/*
 * Mutable bean with an empty constructor for readers that fill it through setters and a
 * six-argument one for a new download; it checks nothing and derives no field from another.
 */
package com.download.fvd.Models;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One downloaded or local media file as the library, the playlists and the player queue see it.
 * Rows of the download and PlayListSongs tables are read into it by DownloadMissionSQLiteHelper;
 * MediaStore scans fill the same fields through the setters.
 */
public class DownloadTask {
    /**
     * Stays 0 until setId runs, because neither constructor sets it.
     */
    private int id;
    private String url;
    private String filePath;
    private String fileName;
    private String title;
    /**
     * Stored by reference in the constructor and in the setter, so later writes into the caller's
     * array show through here.
     */
    private byte[] thumbnail;
    private String videoId;
    /**
     * As ints, finishedSize and totalSize top out at Integer.MAX_VALUE bytes, just under 2 GiB.
     */
    private int finishedSize;
    private int totalSize;
    private String album;
    private String artist;
    private long duration;
    private Uri albumArtUri;
    /**
     * A decoded Bitmap kept in the object, so its pixels stay in memory for as long as the task is
     * referenced.
     */
    private Bitmap video_thumbnail;
    /**
     * False for every new instance until setSelected changes it.
     */
    private boolean selected;

    public DownloadTask() {
    }

    /**
     * id, sizes, album, artist, duration, albumArtUri, video_thumbnail and selected keep their
     * defaults (0, null or false) until they are set.
     */
    public DownloadTask(String url, String filePath, String fileName, String title, byte[] thumbnail, String videoId) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.title = title;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
    }


    public void setId(int id) {
        this.id = id;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public void setFinishedSize(int finishedSize) {
        this.finishedSize = finishedSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }


    public void setAlbum(String album) {
        this.album = album;
    }


    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    public void setAlbumArtUri(Uri albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public Bitmap getVideo_thumbnail() {
        return video_thumbnail;
    }

    public void setVideo_thumbnail(Bitmap video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
