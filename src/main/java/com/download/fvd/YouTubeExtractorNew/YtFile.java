/*
 * Pairs a stream url with its Format; only code in this package can create one, and nothing
 * changes either value afterwards.
 */
package com.download.fvd.YouTubeExtractorNew;

/**
 * One downloadable stream of a video: its url and its format.
 */
public class YtFile {
    private Format format;
    private String url;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }

    /**
     * The same as getFormat().
     */
    public Format getMeta() {
        return format;
    }
}
