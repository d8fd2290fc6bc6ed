/*
 * A mutable holder of one video's fields, each set separately, with no check that they agree with
 * each other, for example that fileType matches the extension of filePath.
 */
package com.download.LocalMusic.model;

/**
 * One local video. size is a display text such as "12.30 MB" and fileType the file extension.
 */
public class Video {
    private long songId;
    /**
     * size is kept only as display text, so sorting or adding up sizes means parsing it back
     * first; albumName and artist stay null until set.
     */
    private String fileName, filePath, size, fileType, albumName, artist;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
