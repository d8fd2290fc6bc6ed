package com.download.Downloader.get;

import java.util.List;

/**
 * Where finished missions are recorded.
 */
public interface DownloadDataSource {

    /**
     * The recorded finished missions, oldest first.
     */
    List<DownloadMission> loadMissions();

    /**
     * Records a finished mission; recording the same url again replaces the earlier record.
     */
    void addMission(DownloadMission mission);
}
