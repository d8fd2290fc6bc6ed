/*
 * A music-library fragment that combines a tabbed pager of library lists, a mini player bar for
 * the BackgroundPlayer service, and a bottom sheet of playlists. List pages post EventBus
 * messages. List messages replace the shared PlayerConstants.SONGS_LIST, and position messages set
 * SONG_NUMBER and then start playback. Playback either starts BackgroundPlayer with intent extras,
 * signals SONG_CHANGE_HANDLER, or opens a fullscreen video player. Views and the context sit in
 * static fields so the static helpers (updateUI, changeButton, goNext, goPre) can reach them
 * without an instance, which means those helpers only work after onCreateView has run. The
 * arguments bundle passes through onNewIntent before the tabs are built, so it picks the start tab
 * and can play a file path directly.
 */
package com.download.fvd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.Downloader.service.DownloadManagerService;
import com.download.Downloader.util.Utility;
import com.download.MusicPlayer.adapters.DownlodingDownlodedPagerAdapter;
import com.download.MusicPlayer.adapters.ItemAdapter;
import com.download.MusicPlayer.controls.Controls;
import com.download.MusicPlayer.fragments.PlayListFragment;
import com.download.MusicPlayer.util.MediaItem;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.MusicPlayer.util.UtilFunctions;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Models.PlayList;
import com.download.fvd.Utills.Utils;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.activity.AudioPlayerActivity;
import com.download.radiofm.activity.RadioActivity;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.tubidy.activity.R;
import com.download.videoplayer.JZVideoPlayer;
import com.download.videoplayer.JZVideoPlayerStandard;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownlodingDownlodedListTest extends Fragment implements ItemAdapter.ItemListener{

    /**
     * Static, so every instance shares one set of views; getViews reassigns them on each
     * onCreateView, and they stay null until the first one runs.
     */
    private static ImageView btnPause;
    private static ImageView btnPlay;
    private static ImageView btnNext;
    private static ImageView btnPrevious;
    private static ImageView imageViewAlbumArt;
    public static LinearLayout linearLayoutPlayingSong;
    /**
     * Assigned from getContext() in doCreateViews; the static helpers and all listeners use it,
     * and it is cast to MainActivity and AppCompatActivity, so the host must be both.
     */
    public static Context context;

    private View mView;
    private static Fragment fragment;
    private static TextView playingSong;
    private SeekBar seekBar;
    private TextView textDuration;
    private TextView textBufferDuration;
    public static Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static boolean flagAll=false;
    public static boolean flagAudio=false;
    public static boolean flagVideo=false;
    /**
     * Built in setBottomSheetPlaylist; collapsed after a playlist is created or a track is added
     * to one.
     */
    public static BottomSheetBehavior<View> behavior;
    private DownlodingDownlodedPagerAdapter adapter;
    /**
     * Title for a file played by path; onNewIntent sets it from the "title" argument, then
     * playFromFileManager overwrites it with the file name.
     */
    public static String noTitle;
    /**
     * Refreshed from externalMemoryAvailable each time the views are created; a failed check
     * leaves the earlier value.
     */
    public static boolean isSdcardPresent=false;
    /**
     * Rebuilt from the database on every bottom-sheet state change.
     */
    public List<PlayList> songsList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Set to true after any press of the create button in the playlist dialog, including a press
     * rejected for an empty name.
     */
    public static boolean flagList=false;
    /**
     * Set when a path is played from the arguments and cleared again in onStop.
     */
    private boolean isFromFileMngr;
    /**
     * Selects "Video" playlists when true and "Audio" when false, both for listing playlists and
     * for creating them.
     */
    public static boolean flagPlayListType=false;
    /**
     * Page the pager shows first (0, 1 or 2). onNewIntent sets it before setListItems attaches the
     * adapter, and this field carries the choice into setListItems.
     */
    private int tabPos=0;
    /**
     * Playlist type passed to createPlayList, chosen from flagPlayListType each time the dialog
     * opens.
     */
    String selected;
    /**
     * Most recent intent built for BackgroundPlayer; the video branch of playSongsFromListClick
     * passes it to stopService.
     */
    private Intent playIntent;

    /**
     * Public no-argument constructor lets the framework recreate the fragment; newInstance uses it
     * as well.
     */
    public DownlodingDownlodedListTest() {
    }

    /**
     * Refills songsList with the playlists of the current type and installs a new ItemAdapter with
     * this fragment as its listener, so row clicks arrive in onItemClick. When the query returns
     * no rows, setAdapter is not called and the recycler keeps whatever adapter it had before.
     */
    private void bindPlayList() {
        songsList.clear();
        List<PlayList> list;
        if (flagPlayListType){
            list=DownloadTaskManager.getInstance(context).getAudioPlayList("Video");
        }else{
            list=DownloadTaskManager.getInstance(context).getAudioPlayList("Audio");
        }

        if (list.size()>0 && list!=null){
            for (int i = 0; i < list.size(); i++) {
                PlayList m = list.get(i);
                songsList.add(m);
            }
            ItemAdapter adapter = new ItemAdapter(songsList,this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows play while PlayerConstants.SONG_PAUSED is true and pause otherwise. Exceptions, such
     * as a null button before the views are bound, are swallowed.
     */
    public static void changeButton() {
        try {
            if (PlayerConstants.SONG_PAUSED) {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            } else {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
    /**
     * Refreshes the title and artwork first, then the play/pause buttons.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }
    /**
     * Sets up the playlist bottom sheet. The touch-outside and bottom-sheet views are looked up
     * with ids from the play_widget library's R class, not the app's.
     */
    private void setBottomSheetPlaylist() {


        View touchOutsideView = mView.findViewById(com.cleveroad.play_widget.R.id.touch_outside);
        View bottomSheet = mView.findViewById(com.cleveroad.play_widget.R.id.design_bottom_sheet);
        View add_play_list = mView.findViewById(R.id.tv_add_play_list);
        behavior = BottomSheetBehavior.from(bottomSheet);
        // Every state change reloads the playlists, collapsing included, so the list reflects
        // playlists created while the sheet was closed.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                bindPlayList();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // recyclerView must be assigned here, before any state change calls bindPlayList, which
        // sets its adapter.
        recyclerView = (RecyclerView) mView.findViewById(R.id.audio_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        // A touch outside collapses an expanded sheet. Returning false leaves the touch
        // unconsumed, so it still reaches other handlers.
        touchOutsideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                return false;
            }
        });

        // Opens the create-playlist dialog and collapses the sheet behind it.
        add_play_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogCreatePlaylist();
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent mIntent = new Intent();
    
        // Creating intent for class Service
        mIntent.setClass(getActivity(), DownloadManagerService.class);

        // starting service
        getActivity().startService(mIntent);

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // this fragment contributes to the options menu
        setHasOptionsMenu(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The whole screen is rebuilt on every onCreateView, so the static views always point at the
     * newest layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.activity_main_audio, container, false);
        doCreateViews();
        return mView;
    }

    /**
     * The order here matters. context is needed by init (layout manager, listeners). init must
     * bind the toolbar before it is used. The arguments must be read before setListItems so tabPos
     * is already chosen when the adapter is attached.
     */
    private void doCreateViews() {
        context = getContext();
        init();

        // The toolbar becomes the action bar through the host's delegate; this cast throws if the
        // host is not MainActivity.
        toolbar.setTitle(getString(R.string.activity_music_library));

        ((MainActivity)context).getDelegate().setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is delegated to MainActivity's static instance when one exists.
                if (MainActivity.context != null)
                    MainActivity.context.OnBackPress();
            }
        });

        /**
         * reset the saved playback state when the player service is not running
         */
        if (!UtilFunctions.isServiceRunning(BackgroundPlayer.class.getName(), context)) {
            // With no BackgroundPlayer running, the saved playback state is reset: position -1,
            // not playing, empty path. Subscribers are also told true and PlayPosition(-1). Any
            // failure is ignored.
            try {
                EventBus.getDefault().post(true);

                Sharepref sharepref=new Sharepref(context);
                sharepref.setSongPosition(-1);
                sharepref.setIsPlaySong(false);
                sharepref.setSongPath("");

                EventBus.getDefault().post(new MessageEvent.PlayPosition(-1));

            } catch (Exception e) {

            }
        }
        // Arguments are optional; without them the pager opens on tabPos 0.
        Bundle bundle =getArguments();
        if (bundle!=null){
            onNewIntent(bundle);
        }
        // setup tabview
        setListItems();
        /**
         * check whether a removable sd card is currently mounted
         */
        try {
            isSdcardPresent = externalMemoryAvailable(context);
        } catch (Exception e) {

        }

        if (Utils.MUSIC_LIBRARY_FULLSCREEN_VALUE.equalsIgnoreCase("1")) {

        }

    }

    /**
     * getExternalFilesDirs returns one entry per storage volume, with the primary volume first and
     * null for a volume that is not currently available. The result is true only when there are at
     * least two entries and the first two are non-null. For example, [primary, null] gives false
     * and [primary, card] gives true.
     */
    public static boolean externalMemoryAvailable(Context context) {
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if (files.length > 1 && files[0] != null && files[1] != null) {
            return true;
        } else {
            return false;
        }

    }



    /**
     * Binds every view this fragment uses from mView; it must run before setListeners and before
     * any static helper touches these fields.
     */
    private void getViews() {

        // Initializing Toolbar
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);

        // Initializing ViewPager
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);

        // Initializing Tablayout for Tabs
        tabLayout = (TabLayout) mView.findViewById(R.id.sliding_tabs);


        playingSong = (TextView) mView.findViewById(R.id.textNowPlaying);

        btnPause = (ImageView) mView.findViewById(R.id.btnPause);

        btnPlay = (ImageView) mView.findViewById(R.id.btnPlay);

        linearLayoutPlayingSong = (LinearLayout) mView.findViewById(R.id.linearLayoutPlayingSong);

        seekBar = (SeekBar) mView.findViewById(R.id.seek_bar);

        textBufferDuration = (TextView) mView.findViewById(R.id.textBufferDuration);

        textDuration = (TextView) mView.findViewById(R.id.textDuration);

        imageViewAlbumArt = (ImageView) mView.findViewById(R.id.imageViewAlbumArt);

        btnNext = (ImageView) mView.findViewById(R.id.btnNext);

        btnPrevious = (ImageView) mView.findViewById(R.id.btnPrevious);

        playingSong.setSelected(true);

    }

    /**
     * Static shortcuts to Controls that use the shared context; they need doCreateViews to have
     * run at least once.
     */
    public static void goNext(){
        Controls.nextControl(context);
    }

    public static void goPre(){
        Controls.previousControl(context);
    }


    // init all views of layout
    private void init() {
        // getViews must run first because setListeners attaches to the views it binds.
        getViews();
        setListeners();
        playingSong.setSelected(true);
        // Tints the seek bar's progress track with the app's white color.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        setBottomSheetPlaylist();
    }

    /**
     * added listeners
     */
    private void setListeners() {

        // SeekBar.getThumb only exists from API 16 (Jelly Bean), so the thumb tint is applied only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        // userTouch is true only between onStartTrackingTouch and onStopTrackingTouch. The
        // progress handler calls setProgress constantly, and this flag keeps those programmatic
        // updates from seeking the player to its own position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean userTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (BackgroundPlayer.basePlayerImpl !=null){
                    try {
                        if (BackgroundPlayer.basePlayerImpl.isPlaying() && userTouch) {
                            // progress is in the same units the progress handler uses as the bar's
                            // maximum, data[1], so it is passed to seekTo unchanged. Errors from
                            // the player are swallowed.
                            BackgroundPlayer.basePlayerImpl.seekTo(progress);
                        }
                    }catch (Exception e){

                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userTouch = false;
            }
        });

        // The transport buttons only call Controls with the shared context. The visible play/pause
        // state changes later through changeButton.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.playControl(context);
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.pauseControl(context);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Controls.nextControl(context);
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(context);
            }
        });

        // Tapping the artwork opens the full AudioPlayerActivity, tagged "Music" in the
        // "AudioPlayerActivity" extra.
        imageViewAlbumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,AudioPlayerActivity.class);
                i.putExtra("AudioPlayerActivity","Music");
                startActivity(i);
            }
        });

    }

    public static Fragment newInstance() {
        return new DownlodingDownlodedListTest();
    }


    /**
     * Shows the item at SONGS_LIST[SONG_NUMBER] in the mini bar. The artwork source is chosen in
     * order: the video thumbnail bitmap, then the bitmap from getAlbumId, then a Glide load of the
     * thumb URL with default_art as placeholder and error image. An out-of-range index or unbound
     * views throw before the bar is made visible; the exception is printed and swallowed.
     */
    public static void updateUI() {
        try {
            MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);

            playingSong.setText(item.getTitle());
            if (item.getVideo_thumbnail() != null){
                imageViewAlbumArt.setImageBitmap(item.getVideo_thumbnail());
            }else if (item.getAlbumId()!=null){
                imageViewAlbumArt.setImageBitmap(item.getAlbumId());
            }else{
                // Both callbacks return false, so Glide still applies its own result or error
                // handling to the target.
                Glide.with(context).load(item.getThumbUrl()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .placeholder(R.drawable.default_art)
                        .error(R.drawable.default_art).into(imageViewAlbumArt);
            }



            // The bar becomes visible only when everything above succeeded.
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mini bar is shown only while BackgroundPlayer runs and the current item is marked as
     * music. A new PROGRESSBAR_HANDLER is installed on each resume so progress messages update
     * this fragment's current views. It is created on the main thread, so it is bound to the main
     * looper.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (UtilFunctions.isServiceRunning(BackgroundPlayer.class.getName(), context) && PlayerConstants.isMusicFile) {
                linearLayoutPlayingSong.setVisibility(View.VISIBLE);
                updateUI();
            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
            /**
             * updates the seekbar and durations from progress messages
             */
            PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // msg.obj must be an Integer[] of {position, duration}. For example, {30000,
                    // 180000} shows both as durations and sets the bar to 30000 out of a maximum
                    // of 180000. Any other payload throws inside the handler.
                    Integer[] data = (Integer[]) msg.obj;

                    textBufferDuration.setText(UtilFunctions.getDuration(data[0]));
                    textDuration.setText(UtilFunctions.getDuration(data[1]));

                    seekBar.setMax(data[1]);
                    seekBar.setProgress(data[0]);

                }
            };
            changeButton();
        } catch (Exception e) {

        }

    }



    /**
     * Builds the tabs. The pager adapter uses the child fragment manager because its pages are
     * fragments nested in this one. tabPos is applied before setupWithViewPager creates the tabs,
     * and each tab then receives the adapter's custom view for its index.
     */
    private void setListItems() {
        adapter = new DownlodingDownlodedPagerAdapter(getChildFragmentManager(), context);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(tabPos);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Selecting a page also invalidates the options menu, so the host rebuilds the menu
            // for the new page; the cast requires an AppCompatActivity host.
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position, true);
                ((AppCompatActivity)context).supportInvalidateOptionsMenu();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * plays the song at the received position
     */
    @Subscribe
    public void AllSongs(MessageEvent.AllSongs messageEvent) {
        PlayerConstants.SONG_NUMBER = messageEvent.pos;
        playSongsFromListClick();
    }

    /**
     * replaces the current list with all songs
     */
    @Subscribe
    public void AllSongsList(MessageEvent.AllSongsList offlineMessage) {
        // clear() empties the old list object before the field is pointed at the new list, so any
        // other holder of the old reference sees it emptied.
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfAllSongs(offlineMessage.list);

    }

    /**
     * Plays the item at the posted position of the current video list.
     */
    @Subscribe
    public void Video(MessageEvent.Video messageEvent) {
        PlayerConstants.SONG_NUMBER = messageEvent.pos;
        playSongsFromListClick();
    }

    /**
     * Replaces the shared list with the videos built from the posted list.
     */
    @Subscribe
    public void VideoList(MessageEvent.VideoList offlineMessage) {
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfVideos(offlineMessage.list);
    }

    /**
     * Plays the item at the posted position of the downloaded list.
     */
    @Subscribe
    public void downloaded(MessageEvent.downloaded messageEvent) {
        PlayerConstants.SONG_NUMBER = messageEvent.pos;
        playSongsFromListClick();
    }

    /**
     * replaces the current list with the downloaded songs
     */
    @Subscribe
    public void downoadedList(MessageEvent.downloadedList offlineMessage) {
        PlayerConstants.SONGS_LIST.clear();
        System.out.println("SongsList="+offlineMessage.list.size());
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(offlineMessage.list);
        System.out.println("SongsList="+PlayerConstants.SONGS_LIST.get(0).getThumbUrl()+" , "+offlineMessage.list.get(0).getAlbumArtUri());

    }

    /**
     * playing songs based on position
     */
    private void playSongsFromListClick() {

        // close any youtube player before playing
        EventBus.getDefault().post(new MessageEvent.ReciveCloseYoutubePlayerEvent("YoutubeSiteVideoPlay"));

        PlayerConstants.SONG_PAUSED = false;

        boolean isServiceRunning = UtilFunctions.isServiceRunning(BackgroundPlayer.class.getName(), context);

        int pos = PlayerConstants.SONG_NUMBER;

        MediaItem medias = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        System.out.println("MediaItem="+medias.getTitle()+" , ");
        String data = medias.getPath();

        playIntent = new Intent(context, BackgroundPlayer.class);
        // With no player running, a music file starts the service with the item's details as
        // extras.
        if (!isServiceRunning) {
            //start service
            if (Utility.isMusicFile(data)) {


                // Artwork is sent as PNG bytes, for which the quality argument of 100 has no
                // effect. playlist_data records which source was used: "false" for a video
                // thumbnail and "true" for album art. When neither bitmap exists, the bytes stay
                // null and playlist_data keeps its previous value.
                byte[] image = null;
                if (PlayerConstants.SONGS_LIST.get(pos).getVideo_thumbnail()!=null){
                    Bitmap video_thumbnail = PlayerConstants.SONGS_LIST.get(pos).getVideo_thumbnail();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    video_thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    image = stream.toByteArray();
                    PlayerConstants.playlist_data = "false";
                }else if (PlayerConstants.SONGS_LIST.get(pos).getAlbumId()!=null){
                    Bitmap album_art = PlayerConstants.SONGS_LIST.get(pos).getAlbumId();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    album_art.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    image = stream.toByteArray();
                    PlayerConstants.playlist_data = "true";
                }


                playIntent.putExtra("video_title", PlayerConstants.SONGS_LIST.get(pos).getTitle())
                        .putExtra("video_url", PlayerConstants.SONGS_LIST.get(pos).getPath())
                        .putExtra("video_thumbnail_url", PlayerConstants.SONGS_LIST.get(pos).getThumbUrl())
                        .putExtra("audio_bitmap", image)
                        .putExtra("channel_name", PlayerConstants.SONGS_LIST.get(pos).getCategory())
                        .putExtra("channel_name", PlayerConstants.SONGS_LIST.get(pos).getCategory())
                        .putExtra("video_only_audio_stream", PlayerConstants.SONGS_LIST.get(pos).getPath());


                // The start offset is the list index times 1000, so index 3 sends 3000; index 0
                // sends no start_position extra.
                if (pos > 0) {
                    playIntent.putExtra("start_position", (pos) * 1000);
                }
                context.startService(playIntent);


                // Marks the current item as music so onResume keeps the mini bar visible, then
                // refreshes it.
                PlayerConstants.isMusicFile = true;
                updateUI();
                changeButton();
            } else if (Utility.isVideoFile(data)) {
                playVideoActivity("TEMP");
            }
        } else {
            // service already running
            if (Utility.isMusicFile(data)) {

                // With the player already running, an empty message goes to the current
                // SONG_CHANGE_HANDLER. Errors, such as no handler being installed yet, are
                // swallowed.
                try {
                    PlayerConstants.isMusicFile = true;
                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                } catch (Exception e) {

                }

            } else if (Utility.isVideoFile(data)) {

                // "TEMP" makes playVideoActivity play the current list item. The stopService call
                // uses the intent built above, which targets BackgroundPlayer.
                playVideoActivity("TEMP");
                try {
                    context.stopService(playIntent);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Opens the create-playlist dialog. Showing it is wrapped in a try, and a failure dismisses
     * the dialog.
     */
    private void openDialogCreatePlaylist() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_create_playlist);
        dialog.setCancelable(true);
        try {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }

        final EditText etPName = (EditText) dialog.findViewById(R.id.et_p_name);
        // Note the ids: the button bound to btn_cancel only dismisses, while the one bound to
        // btn_confirm validates the name and creates the playlist.
        Button okButton = (Button) dialog.findViewById(R.id.btn_cancel);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_confirm);

        if (flagPlayListType){
            selected="Video";
        }else{
            selected="Audio";
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                etPName.setError(null);
                String nameField = etPName.getText().toString();
                boolean cancel = false;
                View focusView = null;
                // An empty name sets an error on the field and moves focus there, and the dialog
                // stays open.
                if (TextUtils.isEmpty(nameField)) {
                    etPName.setError(getString(R.string.error_empty));
                    focusView = etPName;
                    cancel = true;
                }
                if (cancel) {
                    // empty playlist name
                    focusView.requestFocus();
                } else {

                    // A negative id from createPlayList is reported with the playlist_allready
                    // message and the dialog stays open. Otherwise the new id receives Utils.task.
                    long track = DownloadTaskManager.getInstance(context).createPlayList(nameField,selected);
                    if (track < 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();

                        // The long id is turned into an int through its string form, so an id
                        // beyond the int range would throw NumberFormatException.
                        DownloadTaskManager.getInstance(context)
                                .addSOngsintoPlayListSongs(Integer.parseInt(String.valueOf(track)), Utils.task);

                        // The dialog closes only after a successful creation, which also records
                        // that the create-playlist tooltip has been handled.
                        dialog.dismiss();
                        Sharepref sharepref = new Sharepref(context);
                        sharepref.setTooltip_create_playlist_btn(true);

                    }

                    int pos = viewPager.getCurrentItem();
                    Fragment frg = adapter.getItem(pos);
                    if (frg != null) {
                        if (frg instanceof PlayListFragment) {
                            PlayListFragment playListFragment = new PlayListFragment();
                            playListFragment.inisilizeComponent();
                        }
                    }
                }
                flagList = true;
            }
        });
    }

    /**
     * Clears the flag set when a path from the arguments was played.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (isFromFileMngr) {
            isFromFileMngr = false;
        }
    }

    /**
     * Plays a path given in the arguments. The file name after the last '/' becomes noTitle, so
     * "/music/song.mp3" gives "song.mp3" and replaces any title from the bundle. A null or empty
     * path only sets the flag.
     */
    private void playFromFileManager(String path) {
        isFromFileMngr = true;
        if (path != null && !path.isEmpty()) {
            try {
                noTitle = path.substring(path.lastIndexOf('/') + 1);
            } catch (Exception e) {

            }

            playSongFromSdCard(path);
        }

    }

    /**
     * based on file type either its music file or video file, it play
     *
     * @param downlodedPath
     */
    private void playSongFromSdCard(String downlodedPath) {
        // Both branches empty the shared list first, so the new playback never mixes with the
        // previous list.
        if (Utility.isMusicFile(downlodedPath)) {
            PlayerConstants.SONGS_LIST.clear();
            playSongsFromListClickSDCard(downlodedPath);
        } else if (Utility.isVideoFile(downlodedPath)) {
            PlayerConstants.SONGS_LIST.clear();
            playVideoActivity(downlodedPath);

        }
    }

    //play songs from Sdcard
    private void playSongsFromListClickSDCard(String path) {

        if (path != null) {
            // close any youtube player before playing
            EventBus.getDefault().post(new MessageEvent.ReciveCloseYoutubePlayerEvent("YoutubeSiteVideoPlay"));

            try {
                context.stopService(new Intent(context, BackgroundPlayer.class));
                if (linearLayoutPlayingSong != null) {
                    linearLayoutPlayingSong.setVisibility(View.VISIBLE);
                }
                if (RadioActivity.linearLayoutPlayingSong!=null){
                    RadioActivity.linearLayoutPlayingSong.setVisibility(View.GONE);
                }

            } catch (Exception ex) {

            }


            PlayerConstants.SONG_PAUSED = false;
            PlayerConstants.SONG_NUMBER = 0;

            MediaItem item = new MediaItem();
            item.setTitle(noTitle);
            item.setAlbumId(null);
            item.setPath(path);
            item.setThumbUrl(null);
            item.setCategory("Unknown");


            PlayerConstants.SONGS_LIST.add(item);
            int pos = PlayerConstants.SONG_NUMBER;

            Sharepref sharepref=new Sharepref(context);
            sharepref.setSongPosition(pos);
            sharepref.setIsPlaySong(true);
            sharepref.setSongPath(path);


            playIntent = new Intent(context, BackgroundPlayer.class);


            playIntent.putExtra("video_title", PlayerConstants.SONGS_LIST.get(pos).getTitle())
                    .putExtra("video_url", PlayerConstants.SONGS_LIST.get(pos).getPath())
                    .putExtra("video_thumbnail_url", PlayerConstants.SONGS_LIST.get(pos).getThumbUrl())
                    .putExtra("channel_name", PlayerConstants.SONGS_LIST.get(pos).getCategory())
                    .putExtra("channel_name", PlayerConstants.SONGS_LIST.get(pos).getCategory())
                    .putExtra("video_only_audio_stream", PlayerConstants.SONGS_LIST.get(pos).getPath());


            // pos is always 0 here, so no start_position extra is added.
            if (pos > 0) {
                playIntent.putExtra("start_position", (pos) * 1000);
            }
            context.startService(playIntent);


            PlayerConstants.isMusicFile = true;
            updateUI();
            changeButton();
        }
    }

    /**
     * Stops audio playback, hides both mini bars, and opens the fullscreen video player. The
     * "TEMP" value means play SONGS_LIST[SONG_NUMBER]; any other value is treated as a file path,
     * with the full path as the title when extracting a name throws.
     */
    private void playVideoActivity(String path) {
        try {
            context.stopService(new Intent(context, BackgroundPlayer.class));
            if (linearLayoutPlayingSong != null) {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
            if (RadioActivity.linearLayoutPlayingSong!=null){
                RadioActivity.linearLayoutPlayingSong.setVisibility(View.GONE);
            }


        } catch (Exception ex) {

        }

        try {

            // Calls equalsIgnoreCase on path, so a null path throws here and is swallowed, and no
            // player opens.
            if (!path.equalsIgnoreCase("TEMP")) {
                String title = "";
                try {
                    title = path.substring(path.lastIndexOf('/') + 1);
                    String[] arr = title.split("/Tubidy/");
                    title = arr[1];

                } catch (Exception e) {
                    title = path;
                }

                JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, path, title);
            } else {

                int pos = PlayerConstants.SONG_NUMBER;
                MediaItem medias = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                String title = medias.getTitle();

                try {
                    title = title.substring(title.lastIndexOf('/') + 1);

                } catch (Exception e) {

                }


                JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, PlayerConstants.SONGS_LIST.get(pos).getPath(), title);

            }
            FlurryAgent.logEvent("Video Player Open");
        } catch (Exception e) {

        }

        // After any video start, SONG_CHANGE_HANDLER is replaced. Later change signals, such as
        // the running-service branch of playSongsFromListClick, then release all videos and open
        // the current item fullscreen instead of reaching the audio player.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                JZVideoPlayer.releaseAllVideos();
                playSong();
                return false;
            }
        });
    }

    /**
     * Opens SONGS_LIST[SONG_NUMBER] fullscreen with the text after the last '/' of its title. Any
     * failure, including an out-of-range index, is swallowed.
     */
    private void playSong() {
        try {

            MediaItem medias = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            String title = medias.getTitle();

            try {
                title = title.substring(title.lastIndexOf('/') + 1);

            } catch (Exception e) {

            }


            JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, medias.getPath(), title);

        } catch (Exception ex) {

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the pause to JZVideoPlayer's static state.
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onDetach() {
        // Pairs with the register in onCreate, so no further events reach a detached fragment;
        // Glide's memory cache is then cleared using the shared context.
        EventBus.getDefault().unregister(this);
        Glide.get(context).clearMemory();
        super.onDetach();

    }

    /**
     * Reads "musicPath", "title" and "camefrom" from the arguments. A path picks tab 1 for music
     * and tab 2 for anything else, then plays it. A "camefrom" value then overrides the tab:
     * "mainactivty" gives 0, "audio" gives 1, "video" gives 2, and anything else gives 1.
     * Exceptions are swallowed.
     */
    public void onNewIntent(Bundle intent) {
        try {

            String cameFrom = intent.getString("camefrom");
            String songPath = intent.getString("musicPath");

            if (songPath != null) {
                noTitle=intent.getString("title");
                if (Utility.isMusicFile(songPath)) {
                    tabPos = 1;
                    viewPager.setCurrentItem(tabPos);

                } else {

                    tabPos = 2;
                    viewPager.setCurrentItem(tabPos);
                }
                playFromFileManager(songPath);
            }
            if (cameFrom != null) {
                if (cameFrom.equalsIgnoreCase("mainactivty")) {
                    tabPos = 0;
                    viewPager.setCurrentItem(tabPos);
                } else if (cameFrom.equalsIgnoreCase("audio")) {
                    tabPos = 1;
                    viewPager.setCurrentItem(tabPos);
                } else if (cameFrom.equalsIgnoreCase("video")) {
                    tabPos = 2;
                    viewPager.setCurrentItem(tabPos);
                } else {
                    tabPos = 1;
                    viewPager.setCurrentItem(tabPos);
                }
            }


        } catch (Exception e) {

        }
    }

    /**
     * Called by ItemAdapter when a playlist row is tapped; it adds Utils.task to that playlist. A
     * negative result is reported with the playlist_allready message; otherwise success is shown
     * and the tooltip flag is set. The sheet collapses either way.
     */
    @Override
    public void onItemClick(String name, int playListId) {

        long track = DownloadTaskManager.getInstance(context)
                .addSOngsintoPlayListSongs(playListId, Utils.task);
        if (track < 0) {
            Toast.makeText(context, context.getResources().getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
        } else {
            Sharepref sharepref = new Sharepref(context);
            sharepref.setTooltip_create_playlist_btn(true);
            Toast.makeText(context, context.getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
        }

        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
