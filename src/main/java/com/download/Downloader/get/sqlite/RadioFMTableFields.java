/*
 * Builds the CREATE TABLE statements for the favourites and recents tables, which share one column
 * layout, through a lazily created singleton; the statement text is rebuilt on every call.
 */
package com.download.Downloader.get.sqlite;

/**
 * Table definitions of the radio favourites and recently played stations.
 */
public class RadioFMTableFields {

    static final String TABLE_FAV = "tbl_rf_fav";
    static final String TABLE_RECENTS = "tbl_rf_recents";

    private static RadioFMTableFields instance;

    public static synchronized RadioFMTableFields getInstance() {
        if (instance == null) {
            instance = new RadioFMTableFields();
        }
        return instance;
    }

    public String getFavFields() {
        return createTable(TABLE_FAV);
    }

    public String getRecentFields() {
        return createTable(TABLE_RECENTS);
    }

    /**
     * One row per station, keyed by its rf_id.
     */
    private String createTable(String table) {
        // IF NOT EXISTS leaves an existing table and its rows alone, and the unique rf_id turns a
        // second row for the same station into a constraint conflict.
        return "CREATE TABLE IF NOT EXISTS " + table + " ("
                + "_id integer primary key autoincrement, "
                + "rf_id text unique, "
                + "channel_name text, "
                + "stream_url text, "
                + "bitrate text, "
                + "country_code text, "
                + "thumb_url text, "
                + "language text, "
                + "category_title text)";
    }
}
