// Stand-in for the platform's MediaStore provider (authority "media"), which Robolectric lacks.
package stubserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one row per audio or video file that it is told about ({@link #addFile(File)}) or that lies
 * in a watched folder ({@link #watchFolder(File)}; new files there are picked up on every query),
 * in an in-memory SQLite database, and answers queries, deletes, inserts and updates on
 * {@code content://media/<volume>/audio/media}, {@code .../video/media}, {@code .../audio/albums},
 * {@code .../audio/artists} and {@code .../audio/genres}, each also with a trailing row id.
 * Titles, artists, albums, genres and durations come from {@link MediaMetadataRetriever} where it
 * knows the file, else title = file name, album = folder name. An album's art is a cover.jpg or
 * folder.jpg beside its first song.
 * <p>
 * In a test: {@code MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");}
 */
public class MediaStoreProvider extends ContentProvider {

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "opus", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "webm", "3gp", "avi", "mov");

    private final List<File> watched = new ArrayList<>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String common = BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.MediaColumns.DATA + " TEXT UNIQUE, " + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.TITLE + " TEXT, " + MediaStore.MediaColumns.SIZE + " INTEGER, "
                + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, " + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + MediaStore.Audio.AudioColumns.ARTIST + " TEXT, " + MediaStore.Audio.AudioColumns.ALBUM + " TEXT, "
                + MediaStore.Audio.AudioColumns.DURATION + " INTEGER";
        db.execSQL("CREATE TABLE audio (" + common + ", " + MediaStore.Audio.AudioColumns.ALBUM_ID + " INTEGER, "
                + MediaStore.Audio.AudioColumns.ARTIST_ID + " INTEGER, " + MediaStore.Audio.AudioColumns.IS_MUSIC
                + " INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE video (" + common + ")");
        db.execSQL("CREATE TABLE album_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, artist TEXT, art TEXT)");
        db.execSQL("CREATE TABLE artist_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genre_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE VIEW albums AS SELECT a._id AS " + BaseColumns._ID + ", a.name AS " + MediaStore.Audio.AlbumColumns.ALBUM
                + ", a.artist AS " + MediaStore.Audio.AlbumColumns.ARTIST + ", a.art AS " + MediaStore.Audio.AlbumColumns.ALBUM_ART
                + ", (SELECT count(*) FROM audio WHERE album_id = a._id) AS " + MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
                + " FROM album_rows a WHERE a._id IN (SELECT album_id FROM audio)");
        db.execSQL("CREATE VIEW artists AS SELECT r._id AS " + BaseColumns._ID + ", r.name AS " + MediaStore.Audio.ArtistColumns.ARTIST
                + ", (SELECT count(DISTINCT album_id) FROM audio WHERE artist_id = r._id) AS " + MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS
                + ", (SELECT count(*) FROM audio WHERE artist_id = r._id) AS " + MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS
                + " FROM artist_rows r WHERE r._id IN (SELECT artist_id FROM audio)");
        db.execSQL("CREATE VIEW genres AS SELECT _id AS " + BaseColumns._ID + ", name AS " + MediaStore.Audio.GenresColumns.NAME
                + " FROM genre_rows WHERE _id IN (SELECT genre_id FROM audio)");
        return true;
    }

    /** Watches a storage folder: its media files (and those of its sub-folders) get rows. */
    public synchronized void watchFolder(File folder) {
        watched.add(folder);
        scan(folder);
    }

    /**
     * Adds a row for an audio or video file (by its extension); a file that already has a row keeps it.
     *
     * @return the row's uri, or null when the file is no media file
     */
    public synchronized Uri addFile(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        boolean audio = AUDIO.contains(extension);
        if (!audio && !VIDEO.contains(extension) || !file.isFile()) {
            return null;
        }
        String table = audio ? "audio" : "video";
        Cursor existing = db.query(table, new String[]{BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getPath()}, null, null, null);
        try {
            if (existing.moveToFirst()) {
                return Uri.parse("content://media/external/" + table + "/media/" + existing.getLong(0));
            }
        } finally {
            existing.close();
        }
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String artist = MediaStore.UNKNOWN_STRING;
        String album = file.getParentFile() == null ? MediaStore.UNKNOWN_STRING : file.getParentFile().getName();
        String genre = null;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            title = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE), title);
            artist = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST), artist);
            album = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), album);
            genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            duration = Long.parseLong(orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), "0"));
        } catch (RuntimeException unreadable) {
            // no metadata: the names from the path stay
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, title);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // DATE_ADDED here is the file's last-modified time in seconds, while the platform stores
        // the time, in seconds, when the row was added.
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        // The MIME type is built from the extension, so a .mp3 gets "audio/mp3" and a .mkv
        // "video/mkv", where the platform stores registered types such as "audio/mpeg".
        row.put(MediaStore.MediaColumns.MIME_TYPE, (audio ? "audio/" : "video/") + extension);
        row.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        row.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        row.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        if (audio) {
            row.put(MediaStore.Audio.AudioColumns.ALBUM_ID, idOf("album_rows", album, artist, art(file.getParentFile())));
            row.put(MediaStore.Audio.AudioColumns.ARTIST_ID, idOf("artist_rows", artist, null, null));
            // Every audio file is marked as music here, whereas the platform leaves out files it
            // takes for ringtones, alarms or notifications.
            row.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
            if (genre != null) {
                row.put("genre_id", idOf("genre_rows", genre, null, null));
            }
        }
        long id = db.insert(table, null, row);
        Uri uri = Uri.parse("content://media/external/" + table + "/media/" + id);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                scan(file);
            } else {
                addFile(file);
            }
        }
    }

    private long idOf(String table, String name, String artist, String art) {
        Cursor cursor = db.query(table, new String[]{"_id"}, "name=?", new String[]{name}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues row = new ContentValues();
        row.put("name", name);
        if (artist != null) {
            row.put("artist", artist);
            row.put("art", art);
        }
        return db.insert(table, null, row);
    }

    private static String art(File folder) {
        for (String name : new String[]{"cover.jpg", "folder.jpg"}) {
            File art = new File(folder, name);
            if (art.isFile()) {
                return art.getPath();
            }
        }
        return null;
    }

    private static String orElse(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The table or view a uri names; a trailing row id is added to the selection as a parameter. */
    private String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // The volume segment is never read, so "internal", "external" or any other name reaches
        // the same tables, unlike the platform, whose volumes hold separate rows; rows added by
        // addFile always get uris on "external".
        if (path.size() >= 3 && "audio".equals(path.get(1))) {
            switch (path.get(2)) {
                case "media":
                    return "audio";
                case "albums":
                    return "albums";
                case "artists":
                    return "artists";
                case "genres":
                    return "genres";
            }
        }
        if (path.size() >= 3 && "video".equals(path.get(1)) && "media".equals(path.get(2))) {
            return "video";
        }
        throw new IllegalArgumentException("unknown media uri " + uri);
    }

    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        return BaseColumns._ID + "=?" + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    private static String[] arguments(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 4) {
            return selectionArgs;
        }
        List<String> arguments = new ArrayList<>();
        arguments.add(String.valueOf(Long.parseLong(uri.getLastPathSegment())));
        if (selectionArgs != null) {
            arguments.addAll(Arrays.asList(selectionArgs));
        }
        return arguments.toArray(new String[0]);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        for (File folder : watched) {
            scan(folder);
        }
        Cursor cursor = db.query(table(uri), projection, selection(uri, selection), arguments(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the row is removed, while the platform's provider also deletes the media file
        // itself; a file still inside a watched folder gets a new row on the next query.
        int count = db.delete(table(uri), selection(uri, selection), arguments(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, selection(uri, selection), arguments(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return (uri.getPathSegments().size() < 4 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table(uri);
    }
}
