/*
 * Lazily created process-wide singleton holding one DownloadMissionSQLiteHelper; each method
 * passes its arguments straight to the helper and returns its result, and only addStationToFav
 * reshapes the answer. Because all callers share this one helper, all table work in the app goes
 * through it.
 */
package com.download.fvd.Models;

import android.content.Context;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.fvd.DashBoard.Model.AlertModel;
import com.download.fvd.DashBoard.Youtube.CategoryResult.Item;
import com.download.radiofm.model.RadioDataModel;

import java.util.List;

/**
 * The app's single entry to download.db for playlists, alerts, the feed cache and radio
 * favourites and recents. Every call is handed to one DownloadMissionSQLiteHelper, opened on the
 * application context.
 */
public class DownloadTaskManager {
    /**
     * Never cleared, so after the first call getInstance ignores its context argument.
     */
    private static DownloadTaskManager instance;
    private final DownloadMissionSQLiteHelper helper;

    private DownloadTaskManager(Context context) {
        // Uses the application context rather than the caller's, since this instance outlives
        // whatever screen first asked for it.
        helper = new DownloadMissionSQLiteHelper(context.getApplicationContext());
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        // Checked inside the synchronized method, so two first calls on different threads still
        // create only one helper.
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    /**
     * Returns the new playlist id, or -1 when a playlist of this name and type already exists.
     */
    public long createPlayList(String name, String type) {
        return helper.createPlatList(name, type);
    }

    /**
     * All playlists, newest first.
     */
    public List<PlayList> getPlayList() {
        return helper.getAllPlatLyst();
    }

    /**
     * Playlists of one type, "Audio" or "Video".
     */
    public List<PlayList> getAudioPlayList(String type) {
        return helper.getAudioPlatLyst(type);
    }

    /**
     * Identifies the playlist by a String id, while deletePlaylist and addSOngsintoPlayListSongs
     * take an int.
     */
    public long reNamePlayList(String playListId, String name, String type) {
        return helper.reNamePlayList(playListId, name, type);
    }

    public long deletePlaylist(int playListId) {
        return helper.deletePlaylist(playListId);
    }

    /**
     * Returns -1 when the file is already in this playlist.
     */
    public long addSOngsintoPlayListSongs(int playListId, DownloadTask task) {
        return helper.addSOngsintoPlayListSongs(playListId, task);
    }

    public List<DownloadTask> getAllSongsForPlayList(int playListId) {
        return helper.getAllSongsForPlayList(playListId);
    }

    public long removeSongsfromPlaylistSongs(String playListId, String path) {
        return helper.removeSongsfromPlaylistSongs(playListId, path);
    }

    public long addAlertsIntoTbl(String url, String message, String date, byte[] image, String title) {
        return helper.insertAlert(url, message, date, image, title);
    }

    /**
     * All alerts, newest first.
     */
    public List<AlertModel> getAllAlert() {
        return helper.getAlert();
    }

    public int deleteAlert(String id) {
        return helper.deleteAlert(id);
    }

    /**
     * The feed items cached for one dashboard tab.
     */
    public List<Item> getCAcheData(String tabPos) {
        return helper.getMOdelObjectData(tabPos);
    }

    /**
     * tabPos keys the cache, matching the key that getCAcheData and deleteCaCh take.
     */
    public long insertModelObject(byte[] modelObject, String tabPos) {
        return helper.insertModelObject(modelObject, tabPos);
    }

    public int deleteCaCh(String tabPos) {
        return helper.deleteCachTbl(tabPos);
    }

    /**
     * Returns -1 when the station is already a favourite (the helper answers 0 then), else the
     * new row id.
     */
    public long addStationToFav(RadioDataModel.ResultBean.DataBean station) {
        long result = helper.insertRfFav(station);
        // Worked: a helper answer of 0 becomes -1 and 12 stays 12; any other value, including a
        // negative one, is returned as it is.
        return result == 0 ? -1 : result;
    }

    /**
     * Returns the number of favourite rows removed: 1 when the station was a favourite.
     */
    public long removeStationFromFav(String stationId) {
        return helper.removeRfFav(stationId);
    }

    /**
     * Returns 1 when the station is a favourite, else 0.
     */
    public long isFavoriteExist(String stationId) {
        return helper.checkIfFavExist(stationId);
    }

    /**
     * Unlike addStationToFav, the helper's answer here is returned without remapping.
     */
    public long addStationToRecent(RadioDataModel.ResultBean.DataBean station) {
        return helper.insertRfRecents(station);
    }

    public long removeStationFromRecent(String stationId) {
        return helper.removeRfRecent(stationId);
    }
}
