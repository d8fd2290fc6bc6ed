/*
 * rowItemClick passes the tapped row's video id, and reLoad takes nothing.
 */
package com.download.fvd.youtubeplayer.interfaces;

/**
 * Row actions of the YouTube feed list: retry the failed page, or play the tapped video.
 */
public interface loadRetryListener {
    void reLoad();

    void rowItemClick(String videoId);
}
