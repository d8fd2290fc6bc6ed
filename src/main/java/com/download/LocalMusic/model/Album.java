/*
 * Plain mutable holder with no logic. The seven-argument constructor fills the grid fields, while
 * the no-argument constructor and the setters fill the per-song fields: song title, album title,
 * date added and duration. Any field the chosen constructor does not set keeps its Java default:
 * null strings, zero numbers and false.
 */
package com.download.LocalMusic.model;

/**
 * One album of the albums grid, or one app-folder song grouped under an album title. For grid
 * entries, songPath holds where the album comes from: "internal" (MediaStore) or "external" (the
 * app's data folder).
 */
public class Album {
    private long albumId;
    private String albumName, albumArtist, albumArtPath, songPath;
    private boolean fav;
    private int numberOfSongs;
    private String song_title, albumTitle;
    /**
     * Stored as plain longs with no unit conversion; the units are whatever the caller supplies.
     */
    private long date_added, songduration;

    public Album() {

    }

    /**
     * albumId, albumName, albumArtPath, fav and numberOfSongs have no setters, so they are fixed
     * once constructed.
     */
    public Album(long albumId, String albumName, String albumArtist, boolean fav, String albumArtPath, int numberOfSongs, String path) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumArtist = albumArtist;
        this.fav = fav;
        this.albumArtPath = albumArtPath;
        this.numberOfSongs = numberOfSongs;
        this.songPath = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }

    public String getSongPath() {
        return songPath;
    }

    public String getSong_title() {
        return song_title;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public long getDate_added() {
        return date_added;
    }

    public long getSongduration() {
        return songduration;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public void setSongduration(long songduration) {
        this.songduration = songduration;
    }
}
