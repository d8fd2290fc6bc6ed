/*
 * Describes one video stream by its resolution and whether it carries video only, on top of the
 * url and format kept by Stream. equalStats extends the parent's comparison with these two fields.
 */
package com.download.fvd.youtubeplayer.player.model;

public class VideoStream extends Stream {

    public VideoStream(String url, int format, String resolution) {
        this(url, format, resolution, false);
    }

    public VideoStream(String url, int format, String resolution, boolean isVideoOnly) {
        super(url, format);
        this.resolution = resolution;
        this.isVideoOnly = isVideoOnly;
    }

    @Override
    public boolean equalStats(Stream secondStream) {
        // The instanceof check runs before either cast, so a plain Stream yields false instead of
        // a cast failure.
        return super.equalStats(secondStream) &&
                secondStream instanceof VideoStream &&
                this.resolution.equals(((VideoStream) secondStream).resolution) &&
                this.isVideoOnly == ((VideoStream) secondStream).isVideoOnly;
    }

    public String resolution;
    public boolean isVideoOnly;
}
