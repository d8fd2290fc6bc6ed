/*
 * Callers subclass it to receive the result and then call getArtistArtWork. A cache hit returns at
 * once from SharedPreferences. A miss queries the albums table on a new thread, stores any path it
 * finds under the artist name, and then calls back. The one preferences object is shared by the
 * reading methods and the worker's writes.
 */
package com.download.LocalMusic.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Finds artwork for an artist: the album art of one of the artist's albums in MediaStore. Found
 * paths are kept by artist name; a lookup runs on a worker thread and ends in onDownloadComplete.
 */
public abstract class ArtistImgHandler {

    private static final String PREF_NAME = "ArtistImg";
    private Context context;
    private SharedPreferences preferences;

    public ArtistImgHandler(Context context) {
        this.context = context;
        // Opened once per handler. Every lookup and every write from the worker goes through this
        // one file, keyed by the artist name exactly as given.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called from the worker thread with the artwork path, or null when the artist has none.
     */
    public abstract void onDownloadComplete(String url);

    /**
     * The artwork path kept for this artist name, or null.
     */
    public String getArtistImgFromDB(String name) {
        return preferences.getString(name, null);
    }

    /**
     * Returns the kept artwork path of the artist, or null after starting a lookup whose result
     * comes through onDownloadComplete.
     */
    public String getArtistArtWork(final String artistName, int position) {
        String path = getArtistImgFromDB(artistName);
        if (path != null) {
            return path;
        }
        // Each miss starts its own thread, so two requests for the same uncached artist run two
        // queries and give two callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String art = null;
                // Only albums that have art qualify, and no sort order is given, so whichever
                // matching row comes first is used.
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Albums.ALBUM_ART},
                        MediaStore.Audio.Albums.ARTIST + "=? AND " + MediaStore.Audio.Albums.ALBUM_ART + " IS NOT NULL",
                        new String[]{artistName}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        art = cursor.getString(0);
                        // Only a found path is stored, so an artist with no art is queried again
                        // on every call.
                        preferences.edit().putString(artistName, art).apply();
                    }
                    cursor.close();
                }
                // This runs on the worker thread, not the main thread, so a subclass must post to
                // the UI thread before it touches any view.
                onDownloadComplete(art);
            }
        }).start();
        return null;
    }
}
