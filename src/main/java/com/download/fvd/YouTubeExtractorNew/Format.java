/*
 * Describes one stream's container and quality; the package-private constructor limits creation to
 * this package, where YouTubeUriExtractor builds it, and no setters exist, so values never change
 * after construction.
 */
package com.download.fvd.YouTubeExtractorNew;

/**
 * Properties of one stream: file extension, video height (-1 for audio only), frames per second,
 * whether it is a DASH stream (video or audio alone) and the audio bitrate in kbps (-1 for video).
 */
public class Format {
    private String ext;
    private int height;
    /**
     * 0 when the stream data gave no fps value.
     */
    private int fps;
    private boolean isDashContainer;
    private int audioBitrate;

    Format(String ext, int height, int fps, boolean isDashContainer, int audioBitrate) {
        this.ext = ext;
        this.height = height;
        this.fps = fps;
        this.isDashContainer = isDashContainer;
        this.audioBitrate = audioBitrate;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public boolean isDashContainer() {
        return isDashContainer;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
