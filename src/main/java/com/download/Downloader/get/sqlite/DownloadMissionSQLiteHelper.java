/*
 * Keeps the app's local SQLite store in one database file: downloads, playlists and their songs,
 * radio favourites and recents, a mixing queue, alerts, and a JSON cache keyed by tab position.
 * Most instance methods get a handle from getReadableDatabase or getWritableDatabase, run one
 * insert, query, update or delete, and map rows to or from model objects through ContentValues and
 * Cursor column positions. onCreate builds the schema and seeds two default playlists. onUpgrade
 * adds missing columns, rebuilds the download table while keeping rows by column name, and creates
 * whatever tables are absent. Playlist-song and radio inserts first call an existence check so a
 * repeat insert is skipped, and the mixing-table methods all normalise titles the same way so a
 * stored title can be found again.
 */
package com.download.Downloader.get.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.download.Downloader.get.DownloadMission;
import com.download.fvd.DashBoard.Model.AlertModel;
import com.download.fvd.DashBoard.Youtube.CategoryResult.Item;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.PlayList;
import com.download.fvd.Models.VideoDataModel;
import com.download.radiofm.model.RadioDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance opens the same "download.db" file. SQLiteOpenHelper runs onCreate for a new file
 * and onUpgrade when the stored version is below DATABASE_VERSION, and passes the database handle
 * to both. Those two methods and the helpers they call therefore work on that handle rather than
 * this class's getters.
 */
public class DownloadMissionSQLiteHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "download.db";
    /**
     * Raising this number makes onUpgrade run on existing installs the next time the database is
     * opened. Most of onUpgrade checks for a column or table before adding it, but the download
     * table is renamed, recreated and refilled on every upgrade.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String ALERTS_ID = "alt_id";
    private static final String PLAYLIST_ID = "p_Id";
    private static final String PLAYLIST_F_ID = "p_Fid";
    private static final String PLAYLIST_NAME = "p_Name";
    private static final String PLAYLIST_TYPE = "p_Type";

    private static final String SONGS_ID = "s_id";
    private static final String SONGS_PATH = "s_path";
    private static final String PLAYLIST_SONGS_ID = "pl_Sid";
    private static final String CACH_ID = "cach_id";
    private static final String TAB_POS = "tab_pos";

    /**
     * The constants without private are visible to classes in the same package. Changing their
     * text changes the schema and also affects the literal SQL in this class that spells the same
     * names, such as "download" in getAudioImage and "MixingTable" in getAllMixingTableData.
     */
    static final String TABLE_NAME = "download";
    static final String MIXING_TABLE = "MixingTable";
    private static final String TABLE_NAME_PLAYLIST = "PlayList";
    private static final String TABLE_NAME_PLAYLIST_SONGS = "PlayListSongs";
    private static final String TABLENAME_DATA_CACHE = "data_cache";
    private static final String TABLENAME_ALERTS_INFO = "alerts_info";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_URL = "url";
    static final String FIELD_DOWNLOAD_STATE = "downloadState";
    private static final String FIELD_THUMBNAIL = "thumbnail";
    private static final String VIDEO_ID = "vid";
    static final String FIELD_FILEPATH = "filepath";
    static final String FIELD_FILENAME = "filename";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_TOTAL_SIZE = "totalSize";
    static final String KEY_TIMESTAMP = "timestamp";

    private static final String ALERT_URL = "alt_url";
    private static final String ALERT_MSG = "alt_msg";
    private static final String ALERT_DATE = "alt_date";
    private static final String ALERT_IMAGE = "alt_image";
    private static final String ALERT_TITLE = "alt_title";

    /**
     * Holds the cached list as bytes; getMOdelObjectData turns them back into a String and parses
     * them as a JSON array of Item.
     */
    private static final String MODEL_OBJECT = "model_object";


    private final String TAG = "DownloadMissionSQLiteHelper";
    Context myContext;
    /**
     * Scratch holder for a playlist song's thumbnail in addSOngsintoPlayListSongs. getAudioImage
     * declares a local with the same name, so that method never reads or writes this field.
     */
    Bitmap bmp;

    public DownloadMissionSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
    }

    /**
     * Builds the download-table row for a mission. The filepath column gets the folder and name
     * joined by "/": location "/sdcard/Dl" and name "a.mp4" give "/sdcard/Dl/a.mp4", which
     * getMissionFromCursor later cuts back at the last "/". The name fills both filename and
     * title, and the totalSize column receives mission.done.
     */
    public static ContentValues getValuesOfMission(DownloadMission mission) {
        ContentValues values = new ContentValues();
        values.put(FIELD_URL, mission.url);
        values.put(FIELD_DOWNLOAD_STATE, mission.STATE);
        values.put(FIELD_FILEPATH, mission.location + "/" + mission.name);
        values.put(FIELD_FILENAME, mission.name);
        values.put(FIELD_TITLE, mission.name);
        values.put(FIELD_THUMBNAIL, mission.image);
        values.put(KEY_TIMESTAMP, mission.timestamp);
        values.put(FIELD_TOTAL_SIZE, mission.done);
        values.put(VIDEO_ID, mission.songId);
        return values;
    }


    /**
     * Reads the row the cursor is already on, so callers must move the cursor first.
     * getColumnIndexOrThrow throws IllegalArgumentException when the query did not select one of
     * these columns. The stored size becomes mission.done, and every mission returned is marked
     * finished whatever downloadState holds.
     */
    public static DownloadMission getMissionFromCursor(Cursor item) {

        if (item == null) {
            throw new NullPointerException("cursor is null");
        }


        String name = item.getString(item.getColumnIndexOrThrow(FIELD_FILENAME));
        String location = item.getString(item.getColumnIndexOrThrow(FIELD_FILEPATH));
        String url = item.getString(item.getColumnIndexOrThrow(FIELD_URL));
        byte[] image = item.getBlob(item.getColumnIndexOrThrow(FIELD_THUMBNAIL));
        String songId = item.getString(item.getColumnIndexOrThrow(VIDEO_ID));
        // Keeps the folder before the last "/", e.g. "/sdcard/Dl/a.mp4" becomes "/sdcard/Dl". A
        // path with no "/" gives index -1, and substring then throws StringIndexOutOfBoundsException.
        location = location.substring(0, location.lastIndexOf("/"));
        DownloadMission mission = new DownloadMission(name, url, location, image, songId);
        mission.done = item.getLong(item.getColumnIndexOrThrow(FIELD_TOTAL_SIZE));
        mission.timestamp = item.getLong(item.getColumnIndexOrThrow(KEY_TIMESTAMP));
        mission.finished = true;
        return mission;
    }


    private boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        boolean exists = false;
        while (cursor.moveToNext()) {
            if (columnName.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                exists = true;
            }
        }
        cursor.close();
        return exists;
    }

    /**
     * Renames a playlist named exactly "My favorite" to "My favorite (Audio)" and marks it Audio,
     * matching the "name (type)" form used by createPlatList. When no row has that name nothing
     * changes, and the count of updated rows is discarded. It uses the handle passed in because
     * onUpgrade calls it.
     */
    public void UpdateDefaultPlatList(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(PLAYLIST_NAME, "My favorite (Audio)");
        values.put(PLAYLIST_TYPE, "Audio");
        long l = db.update(TABLE_NAME_PLAYLIST, values, PLAYLIST_NAME + " = ?", new String[]{"My favorite"});

    }

    /**
     * Seeds the default audio playlist on the handle passed by onCreate or onUpgrade, because
     * calling getWritableDatabase from inside those callbacks throws. p_Name is unique, so a
     * second call finds the name taken and insert returns -1 instead of a row id.
     */
    public long addDefaultPlatList(SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(PLAYLIST_NAME, "My favorite (Audio)");
        values.put(PLAYLIST_TYPE, "Audio");
        return db.insert(TABLE_NAME_PLAYLIST, null, values);

    }

    /**
     * Video counterpart of addDefaultPlatList with the same unique-name rule: a repeat insert
     * returns -1.
     */
    public long addDefaultPlatVideo(SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(PLAYLIST_NAME, "My favorite (Video)");
        values.put(PLAYLIST_TYPE, "Video");
        return db.insert(TABLE_NAME_PLAYLIST, null, values);

    }

    /**
     * Adds a file to playlist pFid unless dbHasData finds the same path there already; in that
     * case it returns -1 without writing. New rows are stored as FINISHED. A Bitmap thumbnail is
     * stored as PNG bytes, and without one the task's thumbnail bytes are stored as they are.
     * Returns the new row id, or -1 when the insert fails.
     */
    public long addSOngsintoPlayListSongs(int pFid, DownloadTask downloadTask) {

        SQLiteDatabase db = this.getWritableDatabase();
        long val = -1;
        if (!dbHasData(pFid, downloadTask.getFilePath())) {


            ContentValues contentValues = new ContentValues();

            contentValues.put(PLAYLIST_F_ID, pFid);
            contentValues.put(SONGS_PATH, downloadTask.getFilePath());
            contentValues.put(FIELD_DOWNLOAD_STATE, "FINISHED");
            contentValues.put(FIELD_FILENAME, downloadTask.getFileName());
            contentValues.put(FIELD_TITLE, downloadTask.getTitle());
            bmp = downloadTask.getVideo_thumbnail();

            System.out.println("thumbnail ==  " + bmp + "--  " + downloadTask.getTitle());

            if (bmp != null) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect on the bytes.
                // Compressing turns the in-memory bitmap into a BLOB that BitmapFactory can decode
                // later.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bs);

                contentValues.put(FIELD_THUMBNAIL, bs.toByteArray());
            } else {
                contentValues.put(FIELD_THUMBNAIL, downloadTask.getThumbnail());
            }

            contentValues.put(FIELD_TOTAL_SIZE, downloadTask.getTotalSize());

            val = db.insert(TABLE_NAME_PLAYLIST_SONGS, null, contentValues);
        }
        return val;
    }

    /**
     * Saves a radio station as a favourite. When checkIfFavExist already finds the id, the result
     * is 0 and nothing is written. A caught SQLiteConstraintException also gives 0, so 0 means
     * "not added" for either reason. Otherwise the result is the new row id, or -1 if the insert
     * fails. The column names are literals that must match the ones read back in getAllRfFav.
     */
    public long insertRfFav(RadioDataModel.ResultBean.DataBean model) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {


            ContentValues contentValues = new ContentValues();

            contentValues.put("rf_id", model.getId());
            contentValues.put("channel_name", model.getChannel_name());
            contentValues.put("stream_url", model.getStream_url());
            contentValues.put("bitrate", model.getBitrate());
            contentValues.put("country_code", model.getCountry_code());
            contentValues.put("thumb_url", model.getImg_thumb());
            contentValues.put("language", model.getLanguage());
            contentValues.put("category_title", model.getCategory_title());

            long checkIfFavExist = checkIfFavExist(model.getId());

            if (checkIfFavExist == 1) {
                return 0;
            } else {
                return db.insert("tbl_rf_fav", null, contentValues);
            }
        } catch (SQLiteConstraintException e) {
            //do nothing
            return 0;
        }

    }

    /**
     * Same flow as insertRfFav for the recents table. It returns 0 when the id is already listed
     * or a constraint error is caught, and otherwise the row id or -1. An existing entry is left
     * as it is, not moved or refreshed.
     */
    public long insertRfRecents(RadioDataModel.ResultBean.DataBean model) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {


            ContentValues contentValues = new ContentValues();

            contentValues.put("rf_id", model.getId());
            contentValues.put("channel_name", model.getChannel_name());
            contentValues.put("stream_url", model.getStream_url());
            contentValues.put("bitrate", model.getBitrate());
            contentValues.put("country_code", model.getCountry_code());
            contentValues.put("thumb_url", model.getImg_thumb());
            contentValues.put("language", model.getLanguage());
            contentValues.put("category_title", model.getCategory_title());

            long checkIfRecentExist = checkIfRecentExist(model.getId());

            if (checkIfRecentExist == 1) {
                return 0;
            } else {
                return db.insert("tbl_rf_recents", null, contentValues);
            }
        } catch (SQLiteConstraintException e) {
            //do nothing
            return 0;
        }

    }


    /**
     * Returns 1 when at least one favourite row has this id and 0 otherwise, so the long works as
     * a flag. String.valueOf on a null id gives the text "null", which matches only a row whose
     * rf_id is that text.
     */
    public long checkIfFavExist(String rf_id) {
        // Select All Query
        String selectQuery = "SELECT * FROM tbl_rf_fav WHERE rf_id=?";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(rf_id)});

        if (cursor != null && cursor.moveToFirst()) {

            return 1;
        }
        return 0;


    }

    /**
     * Recents counterpart of checkIfFavExist, with the same 1 or 0 result.
     */
    public long checkIfRecentExist(String rf_id) {
        // Select All Query
        String selectQuery = "SELECT * FROM tbl_rf_recents WHERE rf_id=?";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(rf_id)});

        if (cursor != null && cursor.moveToFirst()) {

            return 1;
        }
        return 0;


    }


    /**
     * Stores the name with the type appended: "Road trip" and "Audio" give "Road trip (Audio)",
     * the same form as the seeded playlists. p_Name is unique, so creating the same name and type
     * twice makes the second insert return -1. The same name with another type is allowed because
     * the suffix differs.
     */
    public long createPlatList(String playlistname, String type) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(PLAYLIST_NAME, playlistname + " (" + type + ")");
        contentValues.put(PLAYLIST_TYPE, type);

        long val = db.insert(TABLE_NAME_PLAYLIST, null, contentValues);
        return val;
    }

    /**
     * True when playlist pid already holds a row with exactly this path; addSOngsintoPlayListSongs
     * uses it to skip duplicates. The comparison is exact text, so "/a/b.mp3" and "/a//b.mp3"
     * count as different files.
     */
    public boolean dbHasData(int pid, String url) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select * from PlayListSongs where p_Fid = ? and s_path = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pid), url});
        boolean hasData = false;
        if (cursor.moveToFirst()) {
            hasData = true;
        }
        return hasData;
    }

    /**
     * Removes download rows only when both the stored filepath and filename equal the task's
     * values. Rows written through getValuesOfMission hold the full folder-plus-name path in
     * filepath, so the task's file path must be that same full text to match.
     */
    public void delete(DownloadTask task) {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = db.delete(TABLE_NAME, FIELD_FILEPATH + " = ? AND " + FIELD_FILENAME + " = ?",
                new String[]{task.getFilePath(), task.getFileName()});
    }

    /**
     * Returns how many alert rows were removed, or 0 when the id matches none. The readable handle
     * is normally the same writable database that getWritableDatabase returns, so the delete goes
     * through it.
     */
    public int deleteAlert(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(TABLENAME_ALERTS_INFO, ALERTS_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every download row with this file name, not just the thumbnail. The entry therefore
     * also disappears from query, queryAll and queryDownloaded.
     */
    public void deleteAudioImage(String fileName) {

        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete(TABLE_NAME, FIELD_FILENAME + "=?", new String[]{fileName});
    }


    /**
     * Clears the cached JSON rows for one tab position and returns how many were removed. Any
     * exception during the delete becomes 0, the same value as "nothing matched".
     */
    public int deleteCachTbl(String tabPos) {

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            return db.delete(TABLENAME_DATA_CACHE, TAB_POS + " = ?", new String[]{String.valueOf(tabPos)});
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Normalises the title the way insertDataMixingTable does before matching: runs of whitespace
     * become "_" and apostrophes are dropped, so "Tom's  Song" becomes "Toms_Song". Returns the
     * number of rows deleted.
     */
    public long deleteMixingData(String title){
        title = title.replaceAll("\\s+", "_");
        title = title.replaceAll("'", "");

        SQLiteDatabase db = this.getWritableDatabase();
        long l = db.delete(MIXING_TABLE, FIELD_TITLE + "=?", new String[]{title});

        return l;
    }

    /**
     * Removes only the PlayList row; this method does not touch PlayListSongs rows that point to
     * it through p_Fid.
     */
    public long deletePlaylist(int playlist_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long l = db.delete(TABLE_NAME_PLAYLIST, PLAYLIST_ID + "=?", new String[]{String.valueOf(playlist_id)});

        return l;

    }


    /**
     * Newest alerts come first because AUTOINCREMENT ids grow with each insert and the query
     * orders them descending. Column positions 0 to 5 feed the AlertModel constructor in SELECT
     * order: id, url, message, date, image bytes, title.
     */
    public List<AlertModel> getAlert() {
        List<AlertModel> alertList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT alt_id,alt_url,alt_msg,alt_date,alt_image,alt_title FROM " + TABLENAME_ALERTS_INFO + " ORDER BY alt_id DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            while (cursor.moveToNext()) {

                alertList.add(new AlertModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getBlob(4), cursor.getString(5)));
            }

            cursor.close();
        }
        return alertList;
    }

    /**
     * Returns the live cursor over every mixing row; the caller owns it and has to close it.
     */
    public Cursor getAllMixingTableData() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from MixingTable", null);
        return cursor;
    }

    /**
     * Lists every playlist, newest id first. On a new database the Video playlist is seeded first
     * and gets id 1, and Audio gets id 2, so Audio is listed before Video. The id is read as text
     * and parsed, which works because p_Id is an integer primary key.
     */
    public List<PlayList> getAllPlatLyst() {
        List<PlayList> alertList = new ArrayList<PlayList>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_PLAYLIST, new String[]{PLAYLIST_ID, PLAYLIST_NAME, PLAYLIST_TYPE}, null, null, null, null, PLAYLIST_ID + " desc");
        if (cursor != null) {

            while (cursor.moveToNext()) {
                PlayList aModel = new PlayList();
                aModel.setP_id(Integer.parseInt(cursor.getString(0)));
                aModel.setpName(cursor.getString(1));
                aModel.setpType(cursor.getString(2));

                alertList.add(aModel);

            }
            cursor.close();
        }
        return alertList;
    }


    /**
     * Builds one DataBean per favourite row. The setters read positions 0 to 7, so the SELECT
     * column order and these indices have to change together. No ORDER BY is given, so rows come
     * back in whatever order SQLite returns.
     */
    public List<RadioDataModel.ResultBean.DataBean> getAllRfFav() {

        List<RadioDataModel.ResultBean.DataBean> favList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT rf_id,channel_name,stream_url,bitrate,country_code,thumb_url,language,category_title FROM tbl_rf_fav";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {

            while (cursor.moveToNext()) {

                RadioDataModel.ResultBean.DataBean dataBean = new RadioDataModel.ResultBean.DataBean();

                dataBean.setId(cursor.getString(0));
                dataBean.setChannel_name(cursor.getString(1));
                dataBean.setStream_url(cursor.getString(2));
                dataBean.setBitrate(cursor.getString(3));
                dataBean.setCountry_code(cursor.getString(4));
                dataBean.setImg_thumb(cursor.getString(5));
                dataBean.setLanguage(cursor.getString(6));
                dataBean.setCategory_title(cursor.getString(7));

                favList.add(dataBean);

            }
            cursor.close();
        }

        return favList;

    }

    /**
     * Same mapping as getAllRfFav, on the recents table. With no ORDER BY, nothing here sorts the
     * list by when a station was added.
     */
    public List<RadioDataModel.ResultBean.DataBean> getAllRfRecents() {

        List<RadioDataModel.ResultBean.DataBean> recentList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT rf_id,channel_name,stream_url,bitrate,country_code,thumb_url,language,category_title FROM tbl_rf_recents";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {

            while (cursor.moveToNext()) {

                RadioDataModel.ResultBean.DataBean dataBean = new RadioDataModel.ResultBean.DataBean();

                dataBean.setId(cursor.getString(0));
                dataBean.setChannel_name(cursor.getString(1));
                dataBean.setStream_url(cursor.getString(2));
                dataBean.setBitrate(cursor.getString(3));
                dataBean.setCountry_code(cursor.getString(4));
                dataBean.setImg_thumb(cursor.getString(5));
                dataBean.setLanguage(cursor.getString(6));
                dataBean.setCategory_title(cursor.getString(7));

                recentList.add(dataBean);

            }
            cursor.close();
        }

        return recentList;

    }

    public List<DownloadTask> getAllSongsForPlayList(int pid) {
        List<DownloadTask> alertList = new ArrayList<DownloadTask>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The playlist id is quoted into the SQL, so pid 3 gives p_Fid = '3'. SQLite still matches
        // the integer column because it applies the column's numeric affinity to the literal.
        Cursor cursor = db.rawQuery("SELECT " + FIELD_DOWNLOAD_STATE + "," + FIELD_FILENAME + "," + FIELD_TITLE + "," + FIELD_THUMBNAIL + "," + FIELD_TOTAL_SIZE + "," + SONGS_PATH + " FROM " + TABLE_NAME_PLAYLIST_SONGS + " WHERE " + PLAYLIST_F_ID + " = '" + pid + "'", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Follows the argument order used in query, but the url and video id positions get
                // the text "null" and the song path takes the file path position. The stored total
                // size fills both the finished and total size, so each song reads as fully
                // downloaded.
                DownloadTask aModel = new DownloadTask("null", cursor.getString(5), cursor.getString(1), cursor.getString(2), cursor.getBlob(3), "null");
                aModel.setFinishedSize(cursor.getInt(4));
                aModel.setTotalSize(cursor.getInt(4));

                alertList.add(aModel);

            }
            cursor.close();
        }
        return alertList;
    }

    /**
     * Decodes the thumbnail of the download row with this file name. If several rows match, the
     * last non-null blob wins, and bytes that are not a valid image give a null Bitmap. The method
     * also closes the database, so the next call on this helper opens it again.
     */
    public Bitmap getAudioImage(String fileName) {

        Bitmap bmp = null;

        byte[] blob;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select thumbnail from download where filename=?", new String[]{String.valueOf(fileName)});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                blob = cursor.getBlob(0);
                if (blob != null) {
                    bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                }

            }
        }

        cursor.close();
        db.close();

        return bmp;
    }

    /**
     * Lists playlists whose p_Type equals the given text exactly, such as "Audio" or "Video".
     * Unlike getAllPlatLyst, no order is requested.
     */
    public List<PlayList> getAudioPlatLyst(String type) {
        List<PlayList> alertList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_PLAYLIST, new String[]{PLAYLIST_ID, PLAYLIST_NAME, PLAYLIST_TYPE}, PLAYLIST_TYPE + "=?", new String[]{String.valueOf(type)}, null, null, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                PlayList aModel = new PlayList();
                aModel.setP_id(Integer.parseInt(cursor.getString(0)));
                aModel.setpName(cursor.getString(1));
                aModel.setpType(cursor.getString(2));

                alertList.add(aModel);

            }
            cursor.close();
        }
        return alertList;
    }

    /**
     * Returns an empty list when the tab has no cached row. Otherwise Gson parses the stored bytes
     * as a JSON array of Item, using a TypeToken so the generic element type survives erasure.
     */
    public List<Item> getMOdelObjectData(String tabPos) {
        List<Item> alertList = new ArrayList<>();

        String selectQuery = "SELECT " + MODEL_OBJECT + " FROM " + TABLENAME_DATA_CACHE + " WHERE " + TAB_POS + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tabPos)});

        // the cached JSON of the last matching row wins
        if (cursor != null) {

            while (cursor.moveToNext()) {
                byte[] blob = cursor.getBlob(cursor.getColumnIndex(MODEL_OBJECT));
                // new String(blob) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String json = new String(blob);
                Gson gson = new Gson();
                alertList = gson.fromJson(json, new TypeToken<ArrayList<Item>>() {
                }.getType());
            }

            cursor.close();
        }
        return alertList;
    }


    /**
     * Writes one alert inside a transaction. setTransactionSuccessful runs before the return, so
     * endTransaction in finally commits; if an earlier step throws, endTransaction rolls back.
     * Errors from endTransaction itself are swallowed. Returns the new alert id, or -1.
     */
    public long insertAlert(String url, String message, String date, byte[] img, String title) {

        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(ALERT_URL, url);
            cv.put(ALERT_MSG, message);
            cv.put(ALERT_DATE, date);
            cv.put(ALERT_IMAGE, img);
            cv.put(ALERT_TITLE, title);


            long rcnt = db.insert(TABLENAME_ALERTS_INFO, null, cv);

            db.setTransactionSuccessful();

            return rcnt;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds a mixing row with the normalised title, the video's url and an optional PNG thumbnail;
     * running_status starts at its default of 0. The url column is unique, so adding a url already
     * present makes the insert fail, and since the result is not returned, the caller is not told.
     */
    public void insertDataMixingTable(VideoDataModel videoDataModel, String title, Bitmap bmp) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        title = title.replaceAll("\\s+", "_");
        title = title.replaceAll("'", "");

        contentValues.put(FIELD_TITLE, title);
        contentValues.put(FIELD_URL, videoDataModel.getUrl());

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        byte[] image;
        // A ByteArrayOutputStream never equals a String, so this test depends only on bmp. With no
        // bitmap the thumbnail is stored as null; with a bitmap it is stored as PNG bytes.
        if (!bs.equals("") && bmp == null) {
            image = null;
        } else {
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bs);
            }
            image = bs.toByteArray();
        }

        contentValues.put(FIELD_THUMBNAIL, image);

        db.insert(MIXING_TABLE, null, contentValues);

    }


    /**
     * Appends a cache row for the tab inside a transaction that commits the same way as in
     * insertAlert. Earlier rows for the same tab are kept, so a tab gathers several rows unless
     * deleteCachTbl is called before the insert.
     */
    public long insertModelObject(byte[] modelObj, String tabPosition) {

        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(TAB_POS, tabPosition);
            cv.put(MODEL_OBJECT, modelObj);

            long rcnt = db.insert(TABLENAME_DATA_CACHE, null, cv);

            db.setTransactionSuccessful();

            return rcnt;

        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Inserts whatever values the caller built into the download table and returns the row id. It
     * returns -1 if the insert fails, for example on a url that is already stored.
     */
    public long insertYoutubeImage(ContentValues contentValues) {

        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert(TABLE_NAME, null, contentValues);

        return id;
    }


    /**
     * Counts download rows with this file name whose state is FINISHED. 0 means no finished
     * download has that name, and a count above 1 is possible because filename is not unique.
     */
    public int isFileExist(String fileName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{FIELD_FILENAME}, FIELD_DOWNLOAD_STATE + "=?  and " + FIELD_FILENAME + "=? ", new String[]{"FINISHED", fileName}, null, null, null);
        int total = 0;
        if (cursor != null) {
            total = cursor.getCount();
        }
        cursor.close();
        return total;

    }

    /**
     * Returns a live cursor that the caller must close; getCount() > 0 tells whether a row exists.
     * The title is normalised like in the other mixing methods, and with apostrophes removed it
     * cannot close the quoted literal early. status is compared with running_status, which stays 0
     * until updateMixingTable sets it to 1.
     */
    public Cursor isMixingAudioFileExist(String title, int status) {
        title = title.replaceAll("\\s+", "_");
        title = title.replaceAll("'", "");
        String selectQuery = "select * from " + MIXING_TABLE + " where " + FIELD_TITLE + "='" + title + "' and running_status"
                + "=" + status;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Same lookup as isMixingAudioFileExist, but it matches the title whatever its running_status.
     */
    public Cursor isMixingAudioFileExistWithoutStatus(String title) {
        title = title.replaceAll("\\s+", "_");
        title = title.replaceAll("'", "");
        String selectQuery = "select * from " + MIXING_TABLE + " where " + FIELD_TITLE + "='" + title + "' ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Looks for the name in sqlite_master's tbl_name column: any match gives true and none gives
     * false. The name is quoted into the SQL, and the callers in this class pass fixed table
     * names.
     */
    public boolean isTableExists(String tableName, SQLiteDatabase db) {

        boolean isExist = false;
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;

    }

    /**
     * Builds the full schema on a new database. The PlayList table is created before the two
     * default playlists are inserted, and both seeds use the handle passed in here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        // The url column is unique, so a second row for the same url is rejected. _id grows with
        // each row, which lets queryDownloaded list the newest downloads first.
        buffer.append("create table ").append(TABLE_NAME)
                .append("(")
                .append(FIELD_ID).append(" integer primary key autoincrement, ")
                .append(FIELD_URL).append(" text unique, ")
                .append(FIELD_DOWNLOAD_STATE).append(" text,")
                .append(FIELD_FILEPATH).append(" text, ")
                .append(FIELD_FILENAME).append(" text, ")
                .append(FIELD_TITLE).append(" text, ")
                .append(FIELD_THUMBNAIL).append(" BLOB, ")
                .append(KEY_TIMESTAMP).append(" integer, ")
                .append(FIELD_TOTAL_SIZE).append(" integer, ")
                .append(VIDEO_ID).append(" text)");

        db.execSQL(buffer.toString());

        StringBuffer buffer1 = new StringBuffer();
        // The unique p_Name is what makes createPlatList and the seeding methods return -1 on a
        // duplicate name.
        buffer1.append("create table ").append(TABLE_NAME_PLAYLIST)
                .append("(")
                .append(PLAYLIST_ID).append(" integer primary key autoincrement, ")
                .append(PLAYLIST_NAME).append(" text unique, ")
                .append(PLAYLIST_TYPE).append(" text) ");
        db.execSQL(buffer1.toString());

        StringBuffer buffer2 = new StringBuffer();
        // Songs link to a playlist only through p_Fid, with no foreign key, and the same path may
        // appear in several playlists. dbHasData stops duplicates only within one playlist.
        buffer2.append("create table ").append(TABLE_NAME_PLAYLIST_SONGS)
                .append("(").append(PLAYLIST_SONGS_ID).append(" integer primary key autoincrement, ")
                .append(PLAYLIST_F_ID).append(" integer, ")
                .append(SONGS_ID).append(" integer, ")
                .append(SONGS_PATH).append(" text, ")
                .append(FIELD_DOWNLOAD_STATE).append(" text,")
                .append(FIELD_FILENAME).append(" text, ")
                .append(FIELD_TITLE).append(" text, ")
                .append(FIELD_THUMBNAIL).append(" BLOB, ")
                .append(FIELD_TOTAL_SIZE).append(" integer) ");
        db.execSQL(buffer2.toString());

        // The radio tables' CREATE statements come from RadioFMTableFields; onUpgrade runs the
        // same two statements when those tables are missing.
        db.execSQL(RadioFMTableFields.getInstance().getFavFields());
        db.execSQL(RadioFMTableFields.getInstance().getRecentFields());

        // running_status starts at 0 for every new mixing row. updateMixingTable sets it to 1, and
        // isMixingAudioFileExist filters on it.
        String Mixing_table = "CREATE TABLE  " + MIXING_TABLE + " ( " +
                FIELD_ID + " integer primary key autoincrement, " + FIELD_URL + " text unique,  "
                + FIELD_TITLE + " text,"
                + "running_status integer DEFAULT 0 ,"
                + FIELD_THUMBNAIL + " BLOB )";


        db.execSQL(Mixing_table);

        addDefaultPlatVideo(db);

        addDefaultPlatList(db);

        // This is the same statement onUpgrade runs, so both paths give the alerts table the same
        // columns.
        String ALERT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLENAME_ALERTS_INFO
                + " ( "
                + ALERTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ALERT_URL + " VARCHAR, "
                + ALERT_MSG + " VARCHAR, "
                + ALERT_DATE + " VARCHAR, "
                + ALERT_IMAGE + " BLOB, "
                + ALERT_TITLE + " VARCHAR)";

        db.execSQL(ALERT_TABLE_CREATE);

        String CREATE_TABLE_MODELOBJECT = "CREATE TABLE IF NOT EXISTS " + TABLENAME_DATA_CACHE
                + " ( "
                + CACH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TAB_POS + " VARCHAR, "
                + MODEL_OBJECT + " BLOB)";

        db.execSQL(CREATE_TABLE_MODELOBJECT);


    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is lower, so the newVersion >
     * oldVersion test holds on those calls. Most steps inside first check whether a column or
     * table exists, so they can run again on a database that already has it. The cache table is
     * created after the test in any case.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {

            // Adds each column that PlayListSongs lacks, one ALTER TABLE at a time, because SQLite
            // adds a single column per statement.
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST_SONGS, SONGS_PATH)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST_SONGS + " ADD COLUMN s_path text");
            }
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST_SONGS, FIELD_DOWNLOAD_STATE)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST_SONGS + " ADD COLUMN " + FIELD_DOWNLOAD_STATE + " text");
            }
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST_SONGS, FIELD_FILENAME)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST_SONGS + " ADD COLUMN " + FIELD_FILENAME + " text");
            }
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST_SONGS, FIELD_TITLE)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST_SONGS + " ADD COLUMN " + FIELD_TITLE + " text");
            }
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST_SONGS, FIELD_THUMBNAIL)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST_SONGS + " ADD COLUMN " + FIELD_THUMBNAIL + " BLOB");
            }
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST_SONGS, FIELD_TOTAL_SIZE)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST_SONGS + " ADD COLUMN " + FIELD_TOTAL_SIZE + " integer");
            }

            // When p_Type is missing, the column is added, a Video playlist is seeded, and a
            // playlist called "My favorite" becomes "My favorite (Audio)". Both defaults then
            // follow the "name (type)" form.
            if (!isColumnExist(db, TABLE_NAME_PLAYLIST, PLAYLIST_TYPE)) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_PLAYLIST + " ADD COLUMN p_Type text");
                addDefaultPlatVideo(db);
                UpdateDefaultPlatList(db);
            }


            // IF NOT EXISTS leaves an existing mixing table and its rows alone.
            String Mixing_table = "CREATE TABLE IF NOT EXISTS " + MIXING_TABLE + " ( " +
                    FIELD_ID + " integer primary key autoincrement, " + FIELD_URL + " text unique,  "
                    + FIELD_TITLE + " text,"
                    + "running_status integer DEFAULT 0 ,"
                    + FIELD_THUMBNAIL + " BLOB )";

            db.execSQL(Mixing_table);

            // Rebuild the download table and copy the existing rows into it
            db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO temtble");

            // The rows are copied by column name, so a renamed table from an older version with
            // fewer columns keeps its rows.
            String CERATETABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                    FIELD_ID + " integer primary key autoincrement, " + FIELD_URL + " text unique,  "
                    + FIELD_DOWNLOAD_STATE + " text,  "
                    + FIELD_FILEPATH + " text, "
                    + FIELD_FILENAME + " text, "
                    + FIELD_TITLE + " text, "
                    + FIELD_THUMBNAIL + " BLOB, "
                    + KEY_TIMESTAMP + " integer, "
                    + FIELD_TOTAL_SIZE + " integer, "
                    + VIDEO_ID + " text)";
            // Recreates the download table with the same columns onCreate uses.
            db.execSQL(CERATETABLE);

            // Reading temtble with LIMIT 0 returns no rows but still exposes its column names.
            // Only the names also found in the new table are kept and joined with ", ": old
            // columns _id, url, filepath and extra give "_id, url, filepath". The same list is
            // used on both sides of INSERT ... SELECT, so values land in matching columns. If
            // anything here throws, the exception is printed and the DROP below still runs.
            try {
                Cursor old = db.rawQuery("SELECT * FROM temtble LIMIT 0", null);
                StringBuilder columns = new StringBuilder();
                for (String column : old.getColumnNames()) {
                    if (isColumnExist(db, TABLE_NAME, column)) {
                        columns.append(columns.length() == 0 ? "" : ", ").append(column);
                    }
                }
                old.close();
                db.execSQL("INSERT INTO " + TABLE_NAME + " (" + columns + ") SELECT " + columns + " FROM temtble");
            } catch (Exception e) {
                e.printStackTrace();

            }
            db.execSQL("DROP TABLE temtble");

            // When PlayList is missing, both playlist tables are created and seeded together. On
            // that new table UpdateDefaultPlatList finds no "My favorite" row, so only the Video
            // playlist is added here.
            if (!isTableExists(TABLE_NAME_PLAYLIST, db)) {

                StringBuilder buffer1 = new StringBuilder();
                buffer1.append("create table ").append(TABLE_NAME_PLAYLIST)
                        .append("(")
                        .append(PLAYLIST_ID).append(" integer primary key autoincrement, ")
                        .append(PLAYLIST_NAME).append(" text unique, ")
                        .append(PLAYLIST_TYPE).append(" text) ");
                db.execSQL(buffer1.toString());

                StringBuilder buffer2 = new StringBuilder();
                buffer2.append("create table ").append(TABLE_NAME_PLAYLIST_SONGS)
                        .append("(").append(PLAYLIST_SONGS_ID).append(" integer primary key autoincrement, ")
                        .append(PLAYLIST_F_ID).append(" integer, ")
                        .append(SONGS_ID).append(" integer, ")
                        .append(SONGS_PATH).append(" text, ")
                        .append(FIELD_DOWNLOAD_STATE).append(" text,")
                        .append(FIELD_FILENAME).append(" text, ")
                        .append(FIELD_TITLE).append(" text, ")
                        .append(FIELD_THUMBNAIL).append(" BLOB, ")
                        .append(FIELD_TOTAL_SIZE).append(" integer) ");
                db.execSQL(buffer2.toString());
                addDefaultPlatVideo(db);
                UpdateDefaultPlatList(db);
            }

            // Each radio table is created only when absent, using the same statement as onCreate.
            if (!isTableExists("tbl_rf_fav", db)) {
                db.execSQL(RadioFMTableFields.getInstance().getFavFields());
            }
            if (!isTableExists("tbl_rf_recents", db)) {
                db.execSQL(RadioFMTableFields.getInstance().getRecentFields());
            }

            String ALERT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLENAME_ALERTS_INFO
                    + " ( "
                    + ALERTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ALERT_URL + " VARCHAR, "
                    + ALERT_MSG + " VARCHAR, "
                    + ALERT_DATE + " VARCHAR, "
                    + ALERT_IMAGE + " BLOB, "
                    + ALERT_TITLE + " VARCHAR)";

            db.execSQL(ALERT_TABLE_CREATE);
        }
        // This sits outside the version test, so every onUpgrade call makes sure the cache table
        // exists; IF NOT EXISTS makes it do nothing when it already does.
        String CREATE_TABLE_MODELOBJECT = "CREATE TABLE IF NOT EXISTS " + TABLENAME_DATA_CACHE
                + " ( "
                + CACH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TAB_POS + " VARCHAR, "
                + MODEL_OBJECT + " BLOB)";

        db.execSQL(CREATE_TABLE_MODELOBJECT);

    }

    /**
     * Returns the first download row with this url, or null when there is none. The constructor
     * gets url, filepath, filename, title, thumbnail and video id; downloadState and timestamp are
     * selected but not read. totalSize fills both the finished and total size.
     */
    public DownloadTask query(String url) {
        DownloadTask task = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH,  FIELD_FILENAME, FIELD_TITLE, FIELD_THUMBNAIL, KEY_TIMESTAMP, FIELD_TOTAL_SIZE, VIDEO_ID},
                "url=?",
                new String[]{url}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                task = new DownloadTask(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getBlob(5), cursor.getString(8));
                task.setFinishedSize(cursor.getInt(7));
                task.setTotalSize(cursor.getInt(7));
            }
            cursor.close();
        }
        return task;

    }

    /**
     * Returns every download row, finished or not, in no requested order, mapped the same way as
     * in query.
     */
    public List<DownloadTask> queryAll() {
        List<DownloadTask> taskList = new ArrayList<>();
        DownloadTask task = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH,  FIELD_FILENAME, FIELD_TITLE, FIELD_THUMBNAIL, KEY_TIMESTAMP, FIELD_TOTAL_SIZE, VIDEO_ID},
                null,
                null, null, null, null);

        if (cursor != null) {
            // looping through all rows and adding to list
            while (cursor.moveToNext()) {
                task = new DownloadTask(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getBlob(5), cursor.getString(8));
                task.setFinishedSize(cursor.getInt(7));
                task.setTotalSize(cursor.getInt(7));
                taskList.add(task);
            }
            cursor.close();
        }
        return taskList;

    }


    /**
     * Returns only rows whose state is FINISHED, newest id first. Selecting _id first shifts every
     * index by one compared with query, so url is at 1 and totalSize at 8, and the id is copied
     * into the task.
     */
    public List<DownloadTask> queryDownloaded() {
        List<DownloadTask> taskList = new ArrayList<>();
        DownloadTask task ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{FIELD_ID, FIELD_URL, FIELD_DOWNLOAD_STATE, FIELD_FILEPATH, FIELD_FILENAME, FIELD_TITLE, FIELD_THUMBNAIL, KEY_TIMESTAMP, FIELD_TOTAL_SIZE, VIDEO_ID},
                "downloadState='FINISHED'",
                null, null, null, FIELD_ID + " desc");

        if (cursor != null) {
            Log.e("DownloadMission  Video=", "notnull");
            // looping through all rows and adding to list
            while (cursor.moveToNext()) {
                task = new DownloadTask(cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(6), cursor.getString(9));
                task.setFinishedSize(cursor.getInt(8));
                task.setTotalSize(cursor.getInt(8));
                task.setId(cursor.getInt(0));
                taskList.add(task);
            }
            cursor.close();
        }
        return taskList;

    }

    /**
     * Renames playlist pid to "pname (type)", so "Gym" and "Audio" give "Gym (Audio)". The p_Type
     * column itself is not changed, so type only affects the name text. Returns the number of rows
     * updated, or 0 when the id is unknown.
     */
    public long reNamePlayList(String pid, String pname, String type) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put(PLAYLIST_NAME, pname + " (" + type + ")");

        int val = db.update(TABLE_NAME_PLAYLIST, newValues, PLAYLIST_ID + " = ?", new String[]{pid});

        return val;
    }

    /**
     * Returns how many favourite rows with this id were removed.
     */
    public long removeRfFav(String rf_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tbl_rf_fav", "rf_id = ?", new String[]{rf_id});

    }

    /**
     * Same as removeRfFav, for recents; a SQLiteConstraintException is reported as 0 rows removed.
     */
    public long removeRfRecent(String rf_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            return db.delete("tbl_rf_recents", "rf_id = ?", new String[]{rf_id});
        } catch (SQLiteConstraintException e) {
            //do nothing
            return 0;
        }
    }

    /**
     * val is the playlist id as text, matched against p_Fid. Only the row for this path in this
     * playlist is removed, and the same path in other playlists stays. Returns the count removed.
     */
    public long removeSongsfromPlaylistSongs(String val, String songs_path) {
        SQLiteDatabase db = this.getWritableDatabase();
        long val1 = db.delete(TABLE_NAME_PLAYLIST_SONGS, PLAYLIST_F_ID + " = ? AND " + SONGS_PATH + " = ?", new String[]{val, songs_path});
        return val1;
    }

    public void update(DownloadMission mission) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(
                TABLE_NAME,
                new ContentValues(),
                FIELD_URL + " = ?",
                new String[]{mission.url});
    }


    /**
     * Sets running_status to 1 on every mixing row with this normalised title. After that,
     * isMixingAudioFileExist(title, 1) finds the row and the lookup with status 0 no longer does.
     * The updated row count is not returned.
     */
    public void updateMixingTable(String title) {

        title = title.replaceAll("\\s+", "_");
        title = title.replaceAll("'", "");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues newValues = new ContentValues();
        newValues.put("running_status", 1);

        int val = db.update(MIXING_TABLE, newValues, FIELD_TITLE + " = ?", new String[]{title});
    }


}
