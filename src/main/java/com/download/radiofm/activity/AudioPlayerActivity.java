/*
 * Runs the full-screen player for the item at PlayerConstants.SONG_NUMBER in
 * PlayerConstants.SONGS_LIST. It shows that item's title, category, country code and artwork, a
 * favourite toggle that writes to the station favourites store, a slider tied to the STREAM_MUSIC
 * volume, and a queue list in a sliding pane. onCreate builds the views through getViews,
 * setListeners and setActions, in that order, then matches the play layout to BackgroundPlayer's
 * state. The views are held in static fields, so the static updateUI and changeButton can refresh
 * the screen from outside; onDestroy clears those fields. The audio visualiser starts only when
 * the player is prepared and both audio permissions are granted.
 */
package com.download.radiofm.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.download.MusicPlayer.controls.Controls;
import com.download.MusicPlayer.util.MediaItem;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.MusicPlayer.util.UtilFunctions;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.radiofm.adapter.PlayingPagerAdapter;
import com.download.radiofm.adapter.QueueAdapter;
import com.download.radiofm.model.RadioDataModel;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.radiofm.playwidget.PlayLayout;
import com.download.radiofm.playwidget.VisualizerShadowChanger;
import com.download.radiofm.util.CustomLayoutManager;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.tubidy.activity.R;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayerActivity extends AppCompatActivity {

    /**
     * Built in getViews from the inflated cover page, not from the activity root. Read by the
     * static updateUI and changeButton, and set to null in onDestroy.
     */
    public static PlayLayout mPlayLayout;
    /**
     * Request code sent by requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_AUDIO = 11;
    /**
     * Created at most once by startVisualiser. onResume enables it, onPause disables it, and
     * onDestroy releases it.
     */
    private VisualizerShadowChanger mShadowChanger;
    private SlidingPaneLayout slidingpanelayout;
    private ViewPager Pager;
    private PlayingPagerAdapter pagerAdapter;
    private RecyclerView queuerv;
    private QueueAdapter queueAdapter;
    private View coverView;
    /**
     * Flipped by toggleButtonVolume; while true, the next tap on the volume icon mutes.
     */
    private boolean isUnMute = true;
    private AudioManager audioManager;
    /**
     * Set to true by the slide listener when the pane closes and to false when it opens. While it
     * is true, onBackPressed reopens the pane instead of leaving.
     */
    private boolean backPress = false;
    private SeekBar seekBar;
    private ImageView imVolume;
    /**
     * These views are static so the static updateUI can write to them without an instance.
     */
    private static TextView textNowPlaying,textAlbumArtist,textComposer;
    private static MaterialFavoriteButton materialFavoriteButtonNice;
    public static ProgressBar progressBar;
    /**
     * Taken from the intent extra "AudioPlayerActivity". "Music" turns on the progress ring and
     * time labels, and "Radio" shows the favourite button. onBackPressed reads it again.
     */
    private String cameFrom;

    private LinearLayout duration;
    private TextView currentDur;
    private TextView totalDur;
    private MediaItem songData;
    /**
     * Static self-reference. Controls, Glide and DownloadTaskManager calls use it, including calls
     * from static methods; onDestroy sets it to null.
     */
    public static AudioPlayerActivity context = null;
    /**
     * One debounce timestamp shared by play, previous and next. A tap on any of them less than 700
     * ms after the last accepted tap is dropped. For example, a tap accepted at 10,000 ms means a
     * tap at 10,500 is ignored and one at 10,800 goes through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden before the layout is set, because the layout has its own back
        // button.
        ActionBar actionBar = ((AudioPlayerActivity) this).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.audio_player2);
        // Assigned before init because setActions calls updateUI, which passes this static to
        // DownloadTaskManager and Glide.
        context = this;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The three steps must run in this order. setListeners uses seekBar, imVolume and
        // mPlayLayout, which getViews assigns, and setActions writes to the text views and the
        // favourite button.
        init();

        // Matches the new play layout to a player that already exists. When it is playing, the
        // layout is opened with fastOpen and the spinner is hidden. When it is paused but still
        // loading, the spinner is shown.
        if (BackgroundPlayer.basePlayerImpl != null) {

            if (BackgroundPlayer.basePlayerImpl.isPlaying()) {
                if (mPlayLayout != null) {
                    mPlayLayout.fastOpen();
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {

                if (BackgroundPlayer.basePlayerImpl != null && BackgroundPlayer.basePlayerImpl.getPlayer() != null) {
                    if (BackgroundPlayer.basePlayerImpl.getPlayer().isLoading()) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }


            }
            if (Utils.AUDIO_RADIO_PLAYER_FULLSCREEN_ADS_VALUE.equalsIgnoreCase("1")) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mShadowChanger != null) {
            mShadowChanger.setEnabledVisualization(true);
        }

        // Reapplies the pane's current state: a closed pane stays closed and an open one is opened
        // again. The slider fade is then made transparent so neither side is tinted.
        if (!slidingpanelayout.isOpen()) {
            slidingpanelayout.closePane();
        } else {
            slidingpanelayout.openPane();
        }

        slidingpanelayout.setSliderFadeColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    protected void onPause() {
        // The visualisation is switched off before super.onPause, while the activity is still
        // leaving the foreground.
        if (mShadowChanger != null) {
            mShadowChanger.setEnabledVisualization(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // After the visualiser is released, every static view reference and the static context are
        // cleared. changeButton checks for null, and updateUI catches the exception it would hit,
        // so both do nothing once this instance is gone. Glide's memory cache is then emptied.
        if (mShadowChanger != null) {
            mShadowChanger.release();
        }
        progressBar =null;
        context = null;
        mPlayLayout = null;
        materialFavoriteButtonNice  =null;
        textNowPlaying =null;
        textAlbumArtist =null;
        textComposer = null;

        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    private void init() {
        getViews();
        setListeners();
        setActions();
    }

    private void getViews() {
        imVolume = (ImageView) findViewById(R.id.im_volume);
        // A tap on the speaker icon toggles mute, using the volume stored in
        // RadioActivity.progress.
        imVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleButtonVolume();
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        textNowPlaying = (TextView) findViewById(R.id.textNowPlaying);
        // A TextView must be selected before marquee ellipsizing will scroll, so this lets long
        // titles move if the layout sets marquee.
        textNowPlaying.setSelected(true);
        textAlbumArtist = (TextView) findViewById(R.id.textAlbumArtist);
        textComposer = (TextView) findViewById(R.id.textComposer);
        slidingpanelayout = (SlidingPaneLayout) findViewById(R.id.slidingpanelayout);
        slidingpanelayout.setParallaxDistance(120);
        // Keeps backPress in step with the pane, so the back key can first reopen the pane after
        // the user has slid it shut.
        slidingpanelayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelClosed(View view) {
                backPress = true;
            }

            @Override
            public void onPanelOpened(View view) {
                backPress = false;
            }

            @Override
            public void onPanelSlide(View arg0, float arg1) {
            }
        });
        Pager = (ViewPager) findViewById(R.id.pagerPlaying3);
        final LayoutInflater inflater2;
        inflater2 = LayoutInflater.from(this);
        // A throwaway LinearLayout parent with attachToRoot false gives the cover view proper
        // layout params without attaching it. The pager adapter adds it later as the only page.
        coverView = inflater2.inflate(R.layout.playing1_coverview, new LinearLayout(this), false);
        mPlayLayout = (PlayLayout) coverView.findViewById(R.id.revealView);

        // Shuffle and repeat are not offered here, so both icons are hidden when the layout
        // provides them.
        if (mPlayLayout != null && mPlayLayout.getIvShuffle() != null) {
            mPlayLayout.getIvShuffle().setVisibility(View.GONE);
        }
        if (mPlayLayout != null && mPlayLayout.getIvRepeat() != null) {
            mPlayLayout.getIvRepeat().setVisibility(View.GONE);
        }

        // The spinner, duration row and time labels live inside the cover page, so they are looked
        // up on coverView, not through findViewById on the activity.
        progressBar = (ProgressBar) coverView.findViewById(R.id.progressBar);

        duration = (LinearLayout)coverView.findViewById(R.id.duration);


        currentDur = (TextView) coverView.findViewById(R.id.currentDur);
        totalDur = (TextView) coverView.findViewById(R.id.totalDur);

        List<View> viewList = new ArrayList<View>(1);
        viewList.add(coverView);
        pagerAdapter = new PlayingPagerAdapter(viewList);
        Pager.setAdapter(pagerAdapter);
        queuerv = (RecyclerView) findViewById(R.id.commonrv);
        // The queue list is vertical with smooth scrollbars, and its dividers are built with an
        // offset of 75. The adapter is given the sliding pane.
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        queuerv.setLayoutManager(linearLayoutManager);
        queuerv.addItemDecoration(new ListDividerItemDecoration(this, 75));
        queuerv.setHasFixedSize(true);
        queueAdapter = new QueueAdapter(this, slidingpanelayout);
        queuerv.setAdapter(queueAdapter);
        // A fade colour of 0 is fully transparent, so neither the sliding nor the covered panel
        // gets tinted.
        slidingpanelayout.setSliderFadeColor(0);
        slidingpanelayout.setCoveredFadeColor(0);

        materialFavoriteButtonNice = (MaterialFavoriteButton) findViewById(R.id.favorite_nice);
        // Starts unmarked; updateUI sets the real state from the favourites store.
        materialFavoriteButtonNice.setFavorite(false,true);

        // Turning the favourite on builds a station record from the current item and stores it.
        // Turning it off removes the record by video id. Either way, RadioActivity's static flags
        // mark the lists as changed and a refresh event is posted.
        materialFavoriteButtonNice.setOnFavoriteChangeListener(
                new MaterialFavoriteButton.OnFavoriteChangeListener() {
                    @Override
                    public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                        RadioDataModel.ResultBean.DataBean data = new RadioDataModel.ResultBean.DataBean();
                        // Copies the current queue entry into a station record for the favourites
                        // store. The video id becomes the station id, and the title becomes the
                        // channel name. Both branches act on the item playing now.
                        songData = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                        if (favorite){
                            data.setId(songData.getVideoId());
                            data.setChannel_name(songData.getTitle());
                            data.setStream_url(songData.getPath());
                            data.setImg_thumb(songData.getThumbUrl());
                            data.setBitrate(songData.getBitrate());
                            data.setCategory_title(songData.getCategory());
                            data.setLanguage(songData.getLanguage());
                            data.setCountry_code(songData.getCountryCode());

                            // The store returns -1 when the add fails. Only when the result is not
                            // -1 are the flags set and events posted.
                            long stationListSize = DownloadTaskManager.getInstance(context).addStationToFav(data);

                            if(stationListSize != -1) {


                                //save the instance that is changed
                                RadioActivity.flagFav = true;
                                RadioActivity.flagRecent = true;
                                //publish the changed instance
                                EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(true));
                                EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(false));
                            }
                        }else {
                            // flagFav is set only when the removal returns 1. flagRecent and both
                            // refresh events are set and posted whatever the result.
                            long stationListSize =  DownloadTaskManager.getInstance(context).removeStationFromFav(songData.getVideoId());
                            if(stationListSize == 1) {
                                //save the instance that is changed
                                RadioActivity.flagFav = true;
                            }

                            RadioActivity.flagRecent = true;
                            EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(true));
                            EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(false));
                        }

                    }
                });
    }

    private void setActions() {
        Intent i = getIntent();

        if (i != null) {
            // The intent must carry this extra, because equalsIgnoreCase is called on the value
            // directly.
            cameFrom = i.getStringExtra("AudioPlayerActivity");

            // Music mode hides the favourite button and spinner, shows the time row, and lets the
            // user drag the progress ring to seek.
            if(cameFrom.equalsIgnoreCase("Music")){


                if (materialFavoriteButtonNice != null && progressBar != null && mPlayLayout != null) {
                    materialFavoriteButtonNice.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    duration.setVisibility(View.VISIBLE);
                    mPlayLayout.setProgressEnabled(true);
                }

                // Created on the main thread, so it is bound to the main Looper. The player posts
                // an Integer[] of {current, total}, which fills both labels and sets the ring to
                // current/total. For example, {30000, 120000} sets the ring to 0.25.
                PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Integer[] data = (Integer[]) msg.obj;
                        currentDur.setText(UtilFunctions.getDuration(data[0]));
                        totalDur.setText(UtilFunctions.getDuration(data[1]));
                        if (mPlayLayout != null) {
                            int CP = data[0];
                            int TP = data[1];
                            mPlayLayout.setProgress((float) CP / TP);
                        }
                    }
                };

            }
            else if(cameFrom.equalsIgnoreCase("Radio")) {

                if (materialFavoriteButtonNice != null && progressBar != null && mPlayLayout != null) {
                    materialFavoriteButtonNice.setVisibility(View.VISIBLE);

                    if (mPlayLayout != null) {
                        mPlayLayout.setProgressEnabled(false);
                    }

                    duration.setVisibility(View.GONE);
                }
            }
        }

        // Runs after the mode branches, so the text, favourite state and artwork match the current
        // item.
        updateUI();

        // The visualiser needs the player's audio session id, so it is only set up once the player
        // is prepared.
        if (BackgroundPlayer.basePlayerImpl != null && BackgroundPlayer.basePlayerImpl.isPrepared()) {
            checkVisualiserPermissions();
        }
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The slider range is the stream's maximum volume. The current volume is kept in the
        // shared RadioActivity.progress, which toggleButtonVolume reads back when unmuting.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        RadioActivity.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setProgress(RadioActivity.progress);

        // Later checks overwrite earlier ones, so the last threshold passed wins. At 0 the icon is
        // mute, at 2–5 low, at 6–10 medium and above 10 full. For example, at 7 the low icon is
        // set and then replaced by medium. At exactly 1 no check matches, and the icon stays as
        // the layout set it.
        if (RadioActivity.progress < 1) {
            imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }
        if (RadioActivity.progress > 1) {
            imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_low));
        }
        if (RadioActivity.progress > 5) {
            imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_medium));
        }
        if (RadioActivity.progress > 10) {
            imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_full));
        }


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only between the start and end of a drag, so setProgress calls from key events
            // and the mute toggle do not change the volume again.
            boolean userTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (userTouch) {
                    // Unmutes and sets the stream to the dragged value. Because progress is an
                    // int, the "< 0.1" test holds only at 0, which then shows the mute icon. The
                    // icon thresholds that follow match the ones used in setListeners.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    if (progress < 0.1) {
                        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
                        imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    } else {
                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
                    }
                    if (progress > 1) {
                        imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_low));
                    }
                    if (progress > 5) {
                        imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_medium));
                    }
                    if (progress > 10) {
                        imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_full));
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

        // Play, previous and next all share the 700 ms debounce.
        mPlayLayout.setOnButtonsClickListener(new PlayLayout.OnButtonsClickListenerAdapter() {
            @Override
            public void onPlayButtonClicked() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 700) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                playButtonClicked();
            }

            @Override
            public void onSkipPreviousClicked() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 700) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // After a track change, the layout is revealed if it is closed, so it shows the
                // playing state.
                Controls.previousControl(context);
                if (mPlayLayout != null) {
                    if (!mPlayLayout.isOpen()) {
                        mPlayLayout.startRevealAnimation();
                    }
                }
            }

            @Override
            public void onSkipNextClicked() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 700) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Controls.nextControl(context);
                if (mPlayLayout != null) {
                    if (!mPlayLayout.isOpen()) {
                        mPlayLayout.startRevealAnimation();
                    }
                }
            }

            @Override
            public void onShuffleClicked() {
                // The shuffle and repeat icons are hidden in getViews, so these handlers only show
                // a toast.
                Toast.makeText(AudioPlayerActivity.context, "Stub", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRepeatClicked() {
                Toast.makeText(AudioPlayerActivity.context, "Stub", Toast.LENGTH_SHORT).show();
            }
        });

        // Dragging the ring seeks by scaling the fraction by the player's duration. For example,
        // 0.5 of 200000 gives seekTo(100000).
        mPlayLayout.setOnProgressChangedListener(new PlayLayout.OnProgressChangedListener() {

            @Override
            public void onPreSetProgress() {

            }

            @Override
            public void onProgressChanged(float progress) {
                Log.i("onProgressChanged", "Progress = " + progress);
                if (BackgroundPlayer.basePlayerImpl != null) {
                    BackgroundPlayer.basePlayerImpl.seekTo((int)(BackgroundPlayer.basePlayerImpl.getPlayer().getDuration() * progress));
                }
            }
        });
    }

    /**
     * Static, so it can be called when the track changes without an instance. Any exception is
     * swallowed, including the one that comes once onDestroy has cleared the views, or when
     * SONG_NUMBER is out of range.
     */
    public static void updateUI() {
        try {
            MediaItem mediaItem = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);

            textNowPlaying.setText(mediaItem.getTitle());

            // The category and country code fill the album and composer slots, with "<Unknown>"
            // shown when either is null.
            textAlbumArtist.setText(mediaItem.getCategory() == null ? "<Unknown>" : mediaItem.getCategory());
            textComposer.setText(mediaItem.getCountryCode() == null ? "<Unknown>" : mediaItem.getCountryCode());

            // The heart is shown as filled only when the store reports 1 for this video id.
            if (DownloadTaskManager.getInstance(context).isFavoriteExist(mediaItem.getVideoId()) == 1) {
                materialFavoriteButtonNice.setFavorite(true,false);
            } else {
                materialFavoriteButtonNice.setFavorite(false,true);
            }

            // A thumbnail bitmap already on the item is used first. Otherwise Glide loads the
            // thumb URL into memory with disk caching, center-cropped, with default_art on error.
            // Both callbacks check mPlayLayout again because the load finishes later, possibly
            // after onDestroy.
            if (mediaItem.getVideo_thumbnail() != null) {
                mPlayLayout.setImageBitmap(mediaItem.getVideo_thumbnail());
            } else {
                String image_url = mediaItem.getThumbUrl();
                Glide.with(context).load(image_url).
                        diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().error(R.drawable.default_art).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e,errorDrawable);

                        if (mPlayLayout != null) {
                            mPlayLayout.setImageDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (mPlayLayout != null) {
                            mPlayLayout.setImageDrawable(drawable);
                        }
                    }
                });
            }

        }catch (Exception e){}

    }

    /**
     * The volume keys are handled by hand on ACTION_DOWN: the stream is raised or lowered and the
     * slider is synced to the new volume. Both down and up events return true, so the default
     * volume handling is skipped. All other keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result=true;
        int keyCode=event.getKeyCode();
        int action=event.getAction();
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(action==KeyEvent.ACTION_DOWN){
                    if (seekBar != null) {
                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
                    }
                    seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(action==KeyEvent.ACTION_DOWN){
                    if (seekBar != null) {
                        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
                    }
                    seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                break;
            default:
                result= super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    private void permissionsNotGranted() {

    }

    /**
     * Both permissions are requested together under request code 11.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS},
                MY_PERMISSIONS_REQUEST_READ_AUDIO);
    }

    /**
     * The grant results for the two audio permissions are ANDed together, and the visualiser
     * starts only if all of them are granted. For example, RECORD_AUDIO granted but
     * MODIFY_AUDIO_SETTINGS denied gives false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_AUDIO) {
            boolean permissionsRequired = true;
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i]) ||
                        Manifest.permission.MODIFY_AUDIO_SETTINGS.equals(permissions[i])) {
                    permissionsRequired = permissionsRequired & grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }

            if (permissionsRequired) {
                startVisualiser();
            } else {
                permissionsNotGranted();
            }
        }
    }

    /**
     * If both permissions are already held, the visualiser starts at once. If the system asks for
     * a rationale on either one, a dialog runs first, and its positive button requests them.
     * Otherwise they are requested directly.
     */
    private void checkVisualiserPermissions() {

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            startVisualiser();

        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                requestPermissions();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                permissionsNotGranted();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogeTheme);
                builder.setTitle(getString(R.string.title_permissions));
                builder.setMessage(Html.fromHtml(getString(R.string.message_permissions)))
                        .setPositiveButton(getString(R.string.btn_next), dialogClickListener)
                        .setNegativeButton(getString(R.string.btn_cancel), dialogClickListener)
                        .show();
            } else {
                requestPermissions();
            }
        }
    }

    /**
     * The layout's open state stands for playback. An open layout pauses and plays its dismiss
     * animation; a closed one plays and plays its reveal animation. Exceptions from Controls are
     * swallowed.
     */
    private void playButtonClicked() {
        try {
            if (mPlayLayout != null) {
                if (mPlayLayout.isOpen()) {
                    Controls.pauseControl(context);
                    mPlayLayout.startDismissAnimation();
                }
                if (!mPlayLayout.isOpen()) {
                    Controls.playControl(context);
                    mPlayLayout.startRevealAnimation();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The mShadowChanger null check makes this run only once per activity. It reads the player's
     * audio session id, builds the visualiser on it, and hands it to the play layout as its shadow
     * provider. If there is no player, the exception is swallowed and nothing is created.
     */
    private void startVisualiser() {
        try {
            if (mShadowChanger == null) {
                int sessionId = BackgroundPlayer.basePlayerImpl.getPlayer().getAudioSessionId();
                mShadowChanger = VisualizerShadowChanger.newInstance(sessionId);
                mShadowChanger.setEnabledVisualization(true);
                mPlayLayout.setShadowProvider(mShadowChanger);
                Log.i("startVisualiser", "startVisualiser " + sessionId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Muting lowers the volume one step, stores the resulting level in RadioActivity.progress,
     * mutes the stream and moves the slider to 0. Unmuting raises one step, unmutes, restores the
     * slider from the stored level and picks the icon with the same thresholds as setListeners.
     */
    private void toggleButtonVolume() {
        if (isUnMute) {
            isUnMute = false;
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
            RadioActivity.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RadioActivity.progress, 0);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            seekBar.setProgress(0);
            imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        } else {
            isUnMute = true;
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seekBar.setProgress(RadioActivity.progress);
            if (RadioActivity.progress < 1) {
                imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
            }
            if (RadioActivity.progress > 1) {
                imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_low));
            }
            if (RadioActivity.progress > 5) {
                imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_medium));
            }
            if (RadioActivity.progress > 10) {
                imVolume.setImageDrawable(getResources().getDrawable(R.drawable.ic_vol_full));
            }
        }
    }

    /**
     * The first back press while the pane is closed reopens it. After that, "Music" and "Radio"
     * both leave through goToBackMainScreen, and any other cameFrom value leaves back doing
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (slidingpanelayout.isSlideable() && backPress) {
            backPress = false;
            slidingpanelayout.openPane();
        }
        else if(cameFrom.equalsIgnoreCase("Music")) {

            goToBackMainScreen();

        }
        else if(cameFrom.equalsIgnoreCase("Radio")){

            goToBackMainScreen();
        }

    }

    /**
     * If MainActivity is still alive, finishing is enough to return to it. Otherwise this screen
     * finishes, plays the slide transition, and starts MainActivity in a new task.
     */
    private void goToBackMainScreen() {
        if (MainActivity.context != null && !MainActivity.context.isFinishing()) {

            finish();

        } else {
            finish();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    /**
     * Static hook that matches the layout to playback from outside this activity. It reveals the
     * layout when playing and closed, and dismisses it when not playing and open.
     */
    public static void changeButton() {
        try {
            if (mPlayLayout != null) {
                if (BackgroundPlayer.basePlayerImpl != null && BackgroundPlayer.basePlayerImpl.isPlaying()) {
                    if (!mPlayLayout.isOpen()) {
                        mPlayLayout.startRevealAnimation();
                    }
                } else {
                    if (mPlayLayout.isOpen()) {
                        mPlayLayout.startDismissAnimation();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
