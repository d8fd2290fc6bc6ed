/*
 * Every song query goes through querySongs, which builds Songs objects from one MediaStore cursor
 * sorted by title and binds the filter values through ? placeholders. Album art and genres each
 * use their own single-purpose query. The two static maps are shared state: other screens write
 * them, and whatever shows the grouped app-folder songs reads them. Nothing here clears or locks
 * them, so they keep their entries from one screen to the next.
 */
package com.download.LocalMusic.utill;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.download.LocalMusic.model.Album;
import com.download.LocalMusic.model.Artist;
import com.download.LocalMusic.model.Songs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads songs, album art and genres from MediaStore, and holds the app-folder songs grouped by
 * artist and by album title.
 */
public final class ListSongs {

    /**
     * Artist name to the app-folder songs of that artist, filled by ArtistFragment.
     */
    public static Map<String, List<Artist>> artistDetails = new HashMap<>();

    /**
     * Album title to the app-folder songs of that album, filled by AlbumFragment.
     */
    public static Map<String, List<Album>> albumtDetails = new HashMap<>();

    /**
     * Private, so the class is used only through its static members.
     */
    private ListSongs() {
    }

    /**
     * All music rows (IS_MUSIC=1) sorted by title.
     */
    public static ArrayList<Songs> getSongList(Context context) {
        return querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "=1", null);
    }

    /**
     * The music rows of one album, by album id.
     */
    public static ArrayList<Songs> getAlbumSongList(Context context, long albumId, String albumName) {
        // Rows are chosen by the album id alone, so two albums that share a name are kept apart.
        return querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.ALBUM_ID + "=?",
                new String[]{String.valueOf(albumId)});
    }

    /**
     * The music rows whose artist is exactly the given name.
     */
    public static ArrayList<Songs> getSongsListOfArtist(Context context, String artistName) {
        // The artist column must equal the given text, so a song whose tag names several artists
        // is left out unless the whole tag matches.
        return querySongs(context, MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.ARTIST + "=?",
                new String[]{artistName});
    }

    /**
     * The album art file path of an album, or null when it has none.
     */
    public static String getAlbumArt(Context context, long albumId) {
        String path = null;
        // _ID is the key of the albums table, so at most one row matches. A missing row and a null
        // ALBUM_ART column both give null.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + "=?", new String[]{String.valueOf(albumId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The genre names, sorted by name.
     */
    public static ArrayList<String> getGenereList(Context context) {
        ArrayList<String> genres = new ArrayList<>();
        // A null cursor or an empty table gives an empty list, never null.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, MediaStore.Audio.Genres.NAME);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
                // moveToFirst has already put the cursor on the first row, so the do-while reads
                // that row before moving on; a plain while on moveToNext would skip it.
                do {
                    genres.add(cursor.getString(nameColumn));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return genres;
    }

    private static ArrayList<Songs> querySongs(Context context, String selection, String[] selectionArgs) {
        ArrayList<Songs> songList = new ArrayList<>();
        // A null projection asks for every column, so the needed column indexes are looked up by
        // name below.
        Cursor songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        if (songCursor != null) {
            if (songCursor.moveToFirst()) {
                // The indexes are found once per query, not once per row, which holds because a
                // cursor's columns do not change while it is read.
                int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int songID = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int songData = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int songAlbumID = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int songAlbumName = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int songDateAdded = songCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                do {
                    // The arguments are positional, so their order must match the Songs
                    // constructor; every row read here passes false as the fifth.
                    songList.add(new Songs(
                            songCursor.getLong(songID),
                            songCursor.getString(songTitle),
                            songCursor.getString(songArtist),
                            songCursor.getString(songData),
                            false,
                            songCursor.getLong(songAlbumID),
                            songCursor.getString(songAlbumName),
                            songCursor.getLong(songDateAdded),
                            songCursor.getLong(songDuration)
                    ));
                } while (songCursor.moveToNext());
            }
            // The cursor is closed even when it had no rows.
            songCursor.close();
        }
        return songList;
    }
}
