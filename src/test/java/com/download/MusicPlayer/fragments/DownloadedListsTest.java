/*
 * Robolectric tests for the library's downloaded audio and video tabs and the unlock banner on the
 * audio tab. setUp starts the StubServer, gets a media folder from Library.prepare and keeps the
 * application; tearDown calls Library.finish and then stops the server, the reverse of that order.
 * The tests write files into the folder with Library.write, open the main screen and then the
 * library at a tab index (1 for audio, 2 for video), and reach the tab's RecyclerView through
 * Library.page and Library.list. Outcomes are read from started intents, the file system, the
 * MediaStore audio table, the JZ video player, shared preferences and the server's request log.
 */
package com.download.MusicPlayer.fragments;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.LocalMusic.activity.OffersAppActivity;
import com.download.LocalMusic.model.AppModel;
import com.download.MusicPlayer.Library;
import com.download.StandIns;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M2, M3 and M8: the downloaded audio and video tabs of the music library. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedListsTest {

    /**
     * Started fresh for every test in setUp and stopped in tearDown; m8 reads its request log to
     * confirm the app-list call.
     */
    private StubServer server;
    /**
     * Folder from Library.prepare into which the tests write the media files that the library tabs
     * list.
     */
    private File folder;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        folder = Library.prepare();
        // The Robolectric application, used for content resolver queries, the database helper,
        // preferences and started-activity checks.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Library.finish runs before the server stops, so teardown undoes setUp in reverse order.
        Library.finish();
        server.stop();
    }

    private static String title(View row) {
        // The id comes from android.support.v4.R rather than the app's R, so this only works while
        // the row layout's title view uses that id.
        return ((TextView) row.findViewById(android.support.v4.R.id.title)).getText().toString();
    }

    /** Taps the entry of the last popup menu shown. */
    private static void choose(int id) {
        // Reads the most recent popup window Robolectric recorded, so this must be called right
        // after the click that opens the menu.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a ViewGroup holding it as its first
        // child; both shapes are handled.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // Every entry is checked with no early exit, so any entry whose MenuItem id equals id is
        // clicked; if none matches nothing happens and the caller's asserts fail.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                // A null view and id 0 are passed, so the menu's item listener can act only on the
                // position.
                menu.performItemClick(null, i, 0);
            }
        }
        // Runs the work the menu click posted to the main looper, such as starting the share
        // chooser, before the caller inspects the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void m2_audioRowsAreSearchedSharedAndDeleted() throws Exception {
        // The file is kept so the share stream and the deletion can both be checked against its
        // path.
        File song = Library.write(folder, "Morning Raga.mp3");
        Library.write(folder, "Night Blues.mp3");
        MainActivity main = Library.main();
        DownlodingDownlodedListTest library = Library.open(main, 1);
        RecyclerView list = Library.list(Library.page(library, AudioListFragment.class).getView());
        // The two written files give two rows before any filtering.
        assertEquals(2, list.getAdapter().getItemCount());

        Toolbar toolbar = (Toolbar) library.getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("RAGA", false);
        list = Library.list(Library.page(library, AudioListFragment.class).getView());
        // Only "Morning Raga" is left, so the first child is that row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Morning Raga", title(row));

        row.findViewById(R.id.im_share).performClick();
        choose(R.id.action_share_file);
        // The activity started is a chooser; the ACTION_SEND intent it wraps is read from its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream URI is compared by suffix, so any scheme or prefix before the file path is
        // accepted.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(song.getPath()));

        row.findViewById(R.id.im_delete).performClick();
        // Deleting asks for confirmation in a dialog; tapping confirm_button is what removes the
        // file.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Two seconds of main-looper time let the posted deletion and list refresh run before the
        // checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(song.exists());
        Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Two songs were written, so one remaining audio row means the deleted song's MediaStore
        // entry is gone as well as its file.
        assertEquals(1, rows.getCount());
        rows.close();
        list = Library.list(Library.page(library, AudioListFragment.class).getView());
        assertEquals(1, list.getAdapter().getItemCount());
        // The list left holds the other song only.
        assertEquals("Night Blues", title(list.getChildAt(0)));
    }

    @Test
    public void m2_thumbnailRecordedBeforeAnUpgradeFromAnOlderDownloadTableStillShows() throws Exception {
        // The helper is used directly to reshape the table before any screen opens it.
        DownloadMissionSQLiteHelper helper = new DownloadMissionSQLiteHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // a download table of a version without the video id column
        db.execSQL("DROP TABLE download");
        db.execSQL("CREATE TABLE download (_id integer primary key autoincrement, url text unique, downloadState text, "
                + "filepath text, filename text, title text, thumbnail BLOB, timestamp integer, totalSize integer)");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bitmap is 7 wide and 5 high, so a width of 7 at the end shows the displayed image is
        // the one decoded from this blob.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues row = new ContentValues();
        // The filename equals the file written later, which is all that ties this old row to the
        // listed song.
        row.put("filename", "Morning Raga.mp3");
        row.put("thumbnail", png.toByteArray());
        db.insert("download", null, row);
        // Stamps the database as version 8, so the next open through DownloadMissionSQLiteHelper
        // goes through SQLiteOpenHelper's version check from that number.
        db.setVersion(8);
        // Closing here means the screens open a new connection, which runs that version check.
        helper.close();

        Library.write(folder, "Morning Raga.mp3");
        RecyclerView list = Library.list(Library.page(Library.open(Library.main(), 1), AudioListFragment.class).getView());
        ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(7, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void m3_videoRowPlaysFullScreen() throws Exception {
        // Final because the polling Callable below reads it.
        final File clip = Library.write(folder, "Concert.mp4");
        MainActivity main = Library.main();
        DownlodingDownlodedListTest library = Library.open(main, 2);
        RecyclerView list = Library.list(Library.page(library, VideoListFragment.class).getView());
        assertEquals("Concert", title(list.getChildAt(0)));

        // Robolectric's ShadowMediaPlayer needs media info for a data source before it plays it;
        // this gives the clip a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.getChildAt(0).findViewById(R.id.im_play).performClick();
        // 300 ms of main-looper time lets the tap's posted steps switch the player to full screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        assertEquals(clip.getPath(), player.getCurrentUrl().toString());
        // the screen's video surface, which the device's renderer would provide
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        // Polls because the media player is reached through JZMediaManager and becomes STARTED
        // after work the test does not drive step by step; both the state and the data source must
        // match.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MediaPlayer media = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
                return media != null && shadowOf(media).getState() == ShadowMediaPlayer.State.STARTED
                        && DataSource.toDataSource(clip.getPath()).equals(shadowOf(media).getDataSource());
            }
        });
    }

    @Test
    public void m8_unlockBannerOpensTheOffersFromTheServer() throws Exception {
        // Sends the server request directly so the stored status is set before the main screen is
        // built.
        AppController.getInstance().SendRequestToServer(app);
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The preference holds the string "true" once the request has finished, so the
                // banner check below runs only after that.
                return "true".equals(new Sharepref(app).getApiCAllStatus());
            }
        });
        MainActivity main = Library.main();
        View page = Library.page(Library.open(main, 1), AudioListFragment.class).getView();
        View banner = page.findViewById(R.id.card_view_audio_banner);
        // The banner on the audio tab is visible after that status was stored.
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        // The offers screen starts only after a further server round trip, so the test polls
        // instead of reading the started activity at once.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent offers = shadowOf(app).getNextStartedActivity();
        assertEquals(OffersAppActivity.class.getName(), offers.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        // The offers arrive as a serializable ArrayList of AppModel under "listAppData" inside the
        // "BUNDLE" bundle extra.
        for (AppModel offer : (ArrayList<AppModel>) offers.getBundleExtra("BUNDLE").getSerializable("listAppData")) {
            names.add(offer.getAppName());
        }
        // own and advertiser apps are offered, a partner's is not
        assertTrue(names.toString(), names.contains("Sample Music Tuner") && !names.contains("Sample Word Game"));
        // The type is "audio" because the banner was tapped on the audio tab.
        assertEquals("audio", offers.getBundleExtra("BUNDLE").getString("type"));
        assertTrue(server.requests().toString().contains("get_app_list"));
    }
}
