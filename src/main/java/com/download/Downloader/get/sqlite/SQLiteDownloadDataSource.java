/*
 * Implements the data source over the table defined by DownloadMissionSQLiteHelper. Loading
 * selects finished rows that have a file path, oldest timestamp first, and turns each row into a
 * DownloadMission through the helper. Adding writes the helper's values for a mission with
 * replace-on-conflict.
 */
package com.download.Downloader.get.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.download.Downloader.get.DownloadDataSource;
import com.download.Downloader.get.DownloadMission;

import java.util.ArrayList;
import java.util.List;

/**
 * Records finished missions in the download table of download.db.
 */
public class SQLiteDownloadDataSource implements DownloadDataSource {

    private final DownloadMissionSQLiteHelper mHelper;

    public SQLiteDownloadDataSource(Context context) {
        mHelper = new DownloadMissionSQLiteHelper(context);
    }

    /**
     * Only rows in the FINISHED state: the thumbnail rows of the same table have no file path.
     */
    @Override
    public List<DownloadMission> loadMissions() {
        List<DownloadMission> missions = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The state is passed as a bound argument, and ordering by KEY_TIMESTAMP ascending gives
        // the oldest-first order the interface promises.
        Cursor cursor = db.query(DownloadMissionSQLiteHelper.TABLE_NAME, null,
                DownloadMissionSQLiteHelper.FIELD_DOWNLOAD_STATE + " = ? AND "
                        + DownloadMissionSQLiteHelper.FIELD_FILEPATH + " IS NOT NULL",
                new String[]{DownloadMission.STATE_FINISHED}, null, null,
                DownloadMissionSQLiteHelper.KEY_TIMESTAMP);
        try {
            while (cursor.moveToNext()) {
                missions.add(DownloadMissionSQLiteHelper.getMissionFromCursor(cursor));
            }
        } finally {
            // The cursor is closed even when converting a row throws.
            cursor.close();
        }
        return missions;
    }

    @Override
    public void addMission(DownloadMission mission) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // CONFLICT_REPLACE removes any row that clashes on a unique column before inserting, which
        // is how a repeated record replaces the old one.
        db.insertWithOnConflict(DownloadMissionSQLiteHelper.TABLE_NAME, null,
                DownloadMissionSQLiteHelper.getValuesOfMission(mission), SQLiteDatabase.CONFLICT_REPLACE);
    }
}
