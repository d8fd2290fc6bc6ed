/*
 * Index-addressed contract for download missions: startMission returns the index that
 * resumeMission, pauseMission, deleteMission and getMission then take, and getCount bounds the
 * valid indexes.
 */
package com.download.Downloader.get;

import android.graphics.Bitmap;

/**
 * The list of download missions, addressed by index.
 */
public interface DownloadManager {

    /**
     * Adds and starts a mission that downloads url to location + "/" + name with the given
     * number of threads, and returns its index.
     */
    int startMission(String url, String location, String name, int threads, Bitmap image, String songId);

    void resumeMission(int id);

    void pauseMission(int id);

    /**
     * Stops the mission and takes it off the list; the downloaded file stays when keepFile is true.
     */
    void deleteMission(int id, boolean keepFile);

    DownloadMission getMission(int id);

    int getCount();
}
