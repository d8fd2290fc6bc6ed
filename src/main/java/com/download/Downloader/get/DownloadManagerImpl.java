/*
 * Holds DownloadMission objects in one list whose positions are the ids handed out by
 * startMission. The constructor seeds the list from the data source. It keeps only records whose
 * folder is a search location and whose file still exists, and marks them finished with full
 * length. startMission either restarts a matching unfinished mission or appends and starts a new
 * one. deleteMission removes by position, so every later mission's id drops by one.
 */
package com.download.Downloader.get;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps the missions in the order they were added: first the finished ones recorded in the data
 * source, then the ones started since. Calls come from the service's handler thread and the main
 * thread, so every method is synchronized.
 */
public class DownloadManagerImpl implements DownloadManager {

    private final ArrayList<DownloadMission> mMissions = new ArrayList<>();

    /**
     * @param searchLocations the download folders; a recorded mission is listed only while its
     *                        file lies in one of them
     */
    public DownloadManagerImpl(Collection<String> searchLocations, DownloadDataSource dataSource) {
        for (DownloadMission mission : dataSource.loadMissions()) {
            // Both checks must hold; a record whose file was moved or deleted is skipped here but
            // stays in the data source.
            if (searchLocations.contains(mission.location) && mission.getDownloadFile().exists()) {
                mission.STATE = DownloadMission.STATE_FINISHED;
                // The recorded done count is taken as the full size, so a loaded mission shows as
                // complete.
                mission.length = mission.done;
                mMissions.add(mission);
            }
        }
    }

    @Override
    public synchronized int startMission(String url, String location, String name, int threads, Bitmap image, String songId) {
        // A mission still fetching the same file is resumed rather than started twice.
        for (int i = 0; i < mMissions.size(); i++) {
            DownloadMission existing = mMissions.get(i);
            // Matching is by folder and file name, not url; an errored mission (errCode not -1) is
            // passed over and a new one is appended, so the same file can then be listed twice.
            if (!existing.finished && existing.errCode == -1 && existing.location.equals(location) && existing.name.equals(name)) {
                existing.start();
                return i;
            }
        }
        DownloadMission mission = new DownloadMission(name, url, location, toBytes(image), songId);
        mission.timestamp = System.currentTimeMillis();
        // A requested count below 1, such as 0, becomes a single thread.
        mission.threadCount = Math.max(1, threads);
        mMissions.add(mission);
        mission.start();
        return mMissions.size() - 1;
    }

    @Override
    public synchronized void resumeMission(int id) {
        DownloadMission mission = getMission(id);
        if (!mission.running && mission.errCode == -1) {
            mission.start();
        }
    }

    @Override
    public synchronized void pauseMission(int id) {
        getMission(id).pause();
    }

    @Override
    public synchronized void deleteMission(int id, boolean keepFile) {
        // Removing shifts later missions down one index; stop then bumps the mission's generation
        // so its worker threads quit at their next chunk.
        DownloadMission mission = mMissions.remove(id);
        mission.stop();
        if (!keepFile) {
            mission.getDownloadFile().delete();
        }
    }

    @Override
    public synchronized DownloadMission getMission(int id) {
        return mMissions.get(id);
    }

    @Override
    public synchronized int getCount() {
        return mMissions.size();
    }

    private static byte[] toBytes(Bitmap image) {
        if (image == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
