/*
 * Holds one song's metadata (id, title, artist, album, file path, favourite flag, date added and
 * duration in milliseconds) plus an optional thumbnail bitmap. It also formats durations as
 * minutes:seconds text.
 */
package com.download.LocalMusic.model;

import android.graphics.Bitmap;

public class Songs {
    private long songId;
    boolean fav;
    long dateAdded;
    private String name, albumName, artist, path;
    private long albumId, duration;

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    /**
     * Neither constructor sets this, so it stays null until setThumb is called.
     */
    private Bitmap thumb;

    /**
     * Leaves every field at its default of zero, false or null, so the string getters return null
     * and getDuration returns "0:00".
     */
    public Songs() {

    }

    public Songs(long songId, String name, String artist, String path, boolean fav, long albumId, String albumName,long dateAdded, final long duration) {
        this.songId = songId;
        this.name = name;
        this.artist = artist;
        this.path = path;
        this.albumId = albumId;
        this.albumName = albumName;
        this.duration = duration;
        this.fav = fav;
        this.dateAdded=dateAdded;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtist() {
        return artist;
    }
    /**
     * Truncates the stored milliseconds to whole seconds, then splits them into minutes and
     * seconds. For example, 125999 ms gives 125 s, which formats as "2:05". Minutes are not capped
     * at 60.
     */
    public String getDuration() {
        String min = "0";
        try {
            long lDuration = Long.valueOf(duration) / 1000;
            long sec = lDuration / 60;
            long remsec = lDuration % 60;

            // Pads seconds under ten with a leading zero, so 5 seconds shows as "05".
            if (remsec < 10)
                min = String.valueOf(sec) + ":0" + String.valueOf(remsec);
            else
                min = String.valueOf(sec) + ":" + String.valueOf(remsec);


        } catch (NumberFormatException e) {
            e.printStackTrace();
            min = String.valueOf(0);

        }
        return min;
    }
    /**
     * Uses the same formatting as getDuration but on the argument instead of the stored duration;
     * 61000 gives "1:01".
     */
    public String getFormatedTime(long duration) {
        String min = "0";
        try {
            long lDuration = Long.valueOf(duration) / 1000;
            long sec = lDuration / 60;
            long remsec = lDuration % 60;

            if (remsec < 10)
                min = String.valueOf(sec) + ":0" + String.valueOf(remsec);
            else
                min = String.valueOf(sec) + ":" + String.valueOf(remsec);


        } catch (NumberFormatException e) {
            e.printStackTrace();
            min = String.valueOf(0);

        }
        return min;
    }
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSongId() {
        return songId;
    }

    public void setName(String name){

        this.name=name;
    }
    public void setPath(String path){
        this.path=path;

    }
}
