/*
 * Holds one of two things: an artist-list row, built by the five-argument constructor, or a single
 * song, built empty and filled through the setters. The two forms share the class but fill
 * different fields, so the fields the other form uses stay null or zero.
 */
package com.download.LocalMusic.model;

/**
 * One artist of the artists list, or one app-folder song grouped under an artist. For list
 * entries, songPath holds where the artist comes from: "internal" (MediaStore) or "external" (the
 * app's data folder).
 */
public class Artist {
    private long artistId;
    private String artistName, songPath;
    private int numberOfAlbums, numberOfSongs;
    private String song_title, album_Name;
    private long date_added, songduration;

    /**
     * Used for the song form. artistId and both counts have no setters, so they stay 0 for objects
     * made here.
     */
    public Artist() {

    }

    /**
     * The song title, album name, date and duration are left null or 0 here, and path goes into
     * songPath.
     */
    public Artist(long artistId, String artistName, int numberOfAlbums, int numberOfSongs, String path) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.numberOfAlbums = numberOfAlbums;
        this.numberOfSongs = numberOfSongs;
        this.songPath = path;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNumberOfAlbums() {
        return numberOfAlbums;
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

    public String getAlbum_Name() {
        return album_Name;
    }

    public long getDate_added() {
        return date_added;
    }

    public long getSongduration() {
        return songduration;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public void setAlbum_Name(String album_Name) {
        this.album_Name = album_Name;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public void setSongduration(long songduration) {
        this.songduration = songduration;
    }
}
