/*
 * equalStats compares only the format, so two streams with different addresses but the same format
 * count as equal; null never does.
 */
package com.download.fvd.youtubeplayer.player.model;

/**
 * A playable stream: its url and its format (the itag).
 */
public class Stream {
    public String url;
    public int format;

    public Stream(String url, int format) {
        this.url = url;
        this.format = format;
    }

    /**
     * True when the other stream has the same format.
     */
    public boolean equalStats(Stream secondStream) {
        return secondStream != null && this.format == secondStream.format;
    }
}
