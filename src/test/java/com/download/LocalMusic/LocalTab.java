/*
 * Builds the shared device state for the local-music tests and drives the UI they check. device
 * must run first in a test: it writes the media files under storage(), gives the metadata reader
 * their tags, registers MediaStoreProvider over that folder and binds a DownloadManagerService.
 * open then walks from MainActivity to the Local music tab, and local, tabs and top fetch the
 * fragments shown. The other helpers find rows by shown text, read list texts, press rows and
 * menus, and report which file a player got. close must run after each test to drop the event bus.
 */
package com.download.LocalMusic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.download.Downloader.service.DownloadManagerService;
import com.download.LocalMusic.fragments.AllLocalMusic;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.tubidy.activity.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.JZVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a device with storage permission, two songs (Music/Alpha.mp3 2048 bytes by Ann,
 * album First, Jazz; Music/Beta.mp3 4096 bytes by Bob, album Second, Rock) and a video
 * (Movies/clip.mp4 3072 bytes) known to the MediaStore stand-in, and the way the app reaches its
 * "Local music" tab: main screen -> download button -> music library -> tab 3.
 */
public final class LocalTab {

    private LocalTab() {
    }

    /** The root of the storage volume that holds the app's external files folder. */
    public static File storage() {
        // The files folder lies below an Android folder on the volume: a path like
        // /storage/x/Android/data/p/files gives /storage/x. A path without "/Android/" makes
        // indexOf return -1, and substring then throws.
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        return new File(files.substring(0, files.indexOf("/Android/")));
    }

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The bytes are all zero; only the size tells the files apart, and the tags come from song
        // rather than from the content.
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** The tags a song file carries, as the platform's metadata reader would find them. */
    private static void song(File file, String artist, String album, String genre) {
        // Entries are keyed by path, so a reader set to this exact path gets these values.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
    }

    /** Puts the media files on the device and registers the MediaStore stand-in. */
    public static void device() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        song(write(new File(storage(), "Music/Alpha.mp3"), 2048), "Ann", "First", "Jazz");
        song(write(new File(storage(), "Music/Beta.mp3"), 4096), "Bob", "Second", "Rock");
        File clip = write(new File(storage(), "Movies/clip.mp4"), 3072);
        // Gives the clip a 1000 ms duration and no preparation delay, so a media player opened on
        // it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registered under the "media" authority, so content queries for MediaStore URIs reach it;
        // watchFolder is given the storage root written above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").watchFolder(storage());
        // the library's first tab binds the download service, as on a device
        DownloadManagerService downloads = Robolectric.buildService(DownloadManagerService.class).create().get();
        // From here on, bindService calls for this component get this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
                downloads.onBind(null));
    }

    /**
     * Ends a test. Its screens are never destroyed, so their event bus subscriptions would also
     * get the next test's events (and play, refresh or delete in a stale screen): the next test
     * starts with a fresh default bus.
     */
    public static void close() throws ReflectiveOperationException {
        // With the static instance null, EventBus.getDefault() builds a new bus on its next call.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Main screen -> download button -> music library -> "Local music" tab. */
    public static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imDownload).performClick();
        // Lets the click's fragment transaction commit, so the library can be found by its tag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DownlodingDownlodedListTest library = (DownlodingDownlodedListTest) main.getSupportFragmentManager()
                .findFragmentByTag("DownlodingDownlodedListTest");
        ((ViewPager) library.getView().findViewById(R.id.viewpager)).setCurrentItem(3);
        // Index 3 is the fourth page; the longer idle lets that page's fragment be created and
        // laid out.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return main;
    }

    /**
     * Searches the library's child fragments and fails the test with an AssertionError if no
     * AllLocalMusic page is among them.
     */
    public static AllLocalMusic local(MainActivity main) {
        Fragment library = main.getSupportFragmentManager().findFragmentByTag("DownlodingDownlodedListTest");
        for (Fragment child : library.getChildFragmentManager().getFragments()) {
            if (child instanceof AllLocalMusic) {
                return (AllLocalMusic) child;
            }
        }
        throw new AssertionError("no Local music tab");
    }

    /** The screen last pushed into the library's container (touch_outside). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(MainActivity main) {
        // Idles first, so a screen pushed by a click just before has committed. The cast is
        // unchecked, so a wrong T fails at the caller's assignment.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (T) main.getSupportFragmentManager().findFragmentById(com.cleveroad.play_widget.R.id.touch_outside);
    }

    /** The row of a list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        // Only the attached children are scanned, so a row scrolled out of the list is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // isShown excludes hidden text views, so a row is not matched by text it carries but does
        // not display.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first through nested groups; the loop condition also stops at once for plain
        // views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The names the rows of a song list show. */
    public static List<String> names(RecyclerView list) {
        return names(list, R.id.song_item_name);
    }

    /** The texts of one view of each row of a list. */
    public static List<String> names(RecyclerView list, int id) {
        // Flushes pending layout so the children reflect the adapter's latest data; names come
        // back in on-screen order.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    /** Taps a row and gives the file that the player service was started with. */
    public static String play(View row) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        // started drains the whole queue of started services, so a later call only sees newer
        // starts; the file is read from the video_url extra.
        return started(BackgroundPlayer.class).getStringExtra("video_url");
    }

    /** The last start of a service of the class. */
    public static Intent started(Class<?> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = null;
        // Keeps the last match, so with several starts of the same service the newest is returned;
        // null if there was none.
        for (Intent started = app.getNextStartedService(); started != null; started = app.getNextStartedService()) {
            if (service.getName().equals(started.getComponent().getClassName())) {
                last = started;
            }
        }
        return last;
    }

    /** Taps an item of the menu of a row. */
    public static void rowMenu(RecyclerView list, String name, int item) {
        row(list, name).findViewById(R.id.song_item_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not shown by Robolectric, so the click listener is called directly with the
        // item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /** The number of MediaStore rows of a table. */
    public static int rows(Uri table) {
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
        // A null selection and projection count every row of the table; the cursor is closed
        // before returning.
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /** The file that the full-screen video player shown in the activity plays, or null. */
    public static String videoPlayed(Activity activity) {
        JZVideoPlayer player = find(activity.getWindow().getDecorView(), JZVideoPlayer.class);
        return player == null ? null : player.getCurrentUrl().toString();
    }

    /**
     * Pre-order search: a view matching the type is returned before its children, and the first
     * match among siblings wins.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Main screen -> ... -> Local music -> the audio or video card: its tabs, showing tab i. */
    public static <T extends Fragment> T tabs(MainActivity main, int card, int i) {
        // card picks the audio or the video card; top waits for the screen it pushes, and tab i is
        // then selected on that screen's TabLayout.
        local(main).getView().findViewById(card).performClick();
        T tabs = top(main);
        ((TabLayout) tabs.getView().findViewById(R.id.sliding_tabs)).getTabAt(i).select();
        ShadowLooper.idleMainLooper();
        return tabs;
    }

    /** Presses and holds a row until the list's gesture detector reports a long press. */
    public static void longPress(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up share the same down time, so they form one gesture at the row's center.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles past the long-press timeout (a 500 ms timeout gives 600 ms), so the long-press
        // message posted for the down event runs before the up arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the confirm button of the dialog shown last (the delete question). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Gives the work started by the confirmation two seconds of main-thread time before the
        // test checks the files.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Taps an item of the drop-down menu shown last (the app keeps no reference to it). */
    public static void popupItem(String title) {
        ShadowLooper.idleMainLooper();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The last root view name belongs to the window added most recently, which holds the
        // drop-down's ListView.
        String[] names = windows.getViewRootNames();
        ListView items = find(windows.getRootView(names[names.length - 1]), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                // Clicks by position and passes the index as the id too; the listener gets a null
                // view.
                items.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no item has the title.
        throw new AssertionError("no menu item " + title);
    }
}
