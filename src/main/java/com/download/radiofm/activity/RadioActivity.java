/*
 * Hosts the live radio screen: a tabbed pager of station lists plus a shared now-playing bar with
 * transport and favorite controls. Views and state are held in static fields, so static methods
 * such as updateUI and changeButton can refresh the bar from outside the fragment. These read the
 * current station from PlayerConstants.SONGS_LIST at PlayerConstants.SONG_NUMBER. EventBus events
 * drive playback: RadioList replaces the station list, and RadioPos selects an index and starts
 * BackgroundPlayer. The fragment registers with EventBus in onCreate and unregisters in onDetach.
 */
package com.download.radiofm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.MusicPlayer.controls.Controls;
import com.download.MusicPlayer.util.MediaItem;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.MusicPlayer.util.UtilFunctions;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.LocaleUtils;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.adapter.PagerAdapter;
import com.download.radiofm.model.RadioDataModel;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadioActivity extends Fragment {
    /**
     * All these static views are assigned in init, so the static helpers only work after
     * onCreateView has run.
     */
    public static TextView playingSong;
    public static Context context;
    public static ImageView btnPrevious, btnPlay, btnPause, btnNext, btnStop, imageViewAlbumArt;
    public static ProgressBar progressBar;
    /**
     * Current music-stream volume, captured when the listeners are set up.
     */
    public static int progress;
    public static LinearLayout linearLayoutPlayingSong;
    /**
     * Set when a favorite is added or removed, and flagRecent on both paths.
     */
    public static boolean flagFav = false, flagRecent = false;
    private static ProgressBar mProgress;
    private static MaterialFavoriteButton materialFavoriteButtonNice;
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public RadioActivity() {
    }

    /**
     * Shows exactly one of play or pause, based on the shared paused flag. Any exception, for
     * example when the static buttons are not yet bound, is ignored.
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
     * Refreshes the station details first, then the play/pause state.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }


    /**
     * If the user has chosen a language, its preference entries are written back unchanged and
     * applied. Otherwise the device language is applied and stored with "langSelected" false. In
     * both paths editor.clear() runs before the puts, so every other key in the default
     * preferences file is removed.
     */
    private void checkLanguage() {
        SharedPreferences langPref = PreferenceManager.getDefaultSharedPreferences(context);
        String langSelected = langPref.getString("lang", "");
        boolean isLangSelected = langPref.getBoolean("langSelected", false);
        SharedPreferences.Editor editor = langPref.edit();
        if (isLangSelected) {
            editor.clear();
            editor.putString("lang", langSelected);
            editor.putBoolean("langSelected", true);
            editor.apply();
            LocaleUtils.updateConfig(context, langSelected);
        } else {

            LocaleUtils.updateConfig(context, Locale.getDefault().getLanguage());
            editor.clear();
            editor.putString("lang", Locale.getDefault().getLanguage());
            editor.putBoolean("langSelected", false);
            editor.apply();
        }
    }

    private void init() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) context).getDelegate().setSupportActionBar(toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.live_radio));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.sliding_tabs);
        mProgress = rootView.findViewById(R.id.itemProgress);
        linearLayoutPlayingSong = rootView.findViewById(R.id.linearLayoutPlayingSong);
        imageViewAlbumArt = rootView.findViewById(R.id.imageViewAlbumArt);
        playingSong = rootView.findViewById(R.id.textNowPlaying);
        playingSong.setSelected(true);
        progressBar = rootView.findViewById(R.id.progressBar);
        btnPrevious = rootView.findViewById(R.id.btnPrevious);
        btnPlay = rootView.findViewById(R.id.btnPlay);
        btnPause = rootView.findViewById(R.id.btnPause);
        btnStop = rootView.findViewById(R.id.btnStop);
        btnNext = rootView.findViewById(R.id.btnNext);
        materialFavoriteButtonNice = rootView.findViewById(R.id.favorite_nice);
    }

    public static Fragment newInstance() {
        return new RadioActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    /**
     * Starts BackgroundPlayer on the station at the given index of PlayerConstants.SONGS_LIST,
     * after posting an event to close the YouTube player. Any running BackgroundPlayer is stopped
     * first, so only one stream plays.
     */
    private void playStation(int position) {
        EventBus.getDefault().post(new MessageEvent.ReciveCloseYoutubePlayerEvent("YoutubeSiteVideoPlay"));
        if (NetworkUtil.getConnectivityStatusString(context)) {
            if (UtilFunctions.isServiceRunning(BackgroundPlayer.class.getName(), context))
                context.stopService(new Intent(context, BackgroundPlayer.class));
            // The paused flag is cleared before the UI refresh, so changeButton shows the pause
            // button straight away.
            PlayerConstants.SONG_PAUSED = false;
            updateUI();
            changeButton();
            Intent intent = new Intent(context, BackgroundPlayer.class)
                    .putExtra("video_title", PlayerConstants.SONGS_LIST.get(position).getTitle())
                    .putExtra("video_url", PlayerConstants.SONGS_LIST.get(position).getPath())
                    .putExtra("video_thumbnail_url", PlayerConstants.SONGS_LIST.get(position).getThumbUrl())
                    .putExtra("channel_name", PlayerConstants.SONGS_LIST.get(position).getCategory())
                    .putExtra("channel_name", PlayerConstants.SONGS_LIST.get(position).getCategory())
                    .putExtra("video_only_audio_stream", PlayerConstants.SONGS_LIST.get(position).getPath());

            if (position > 0) {
                // A start position is passed only for indices above zero, scaled by 1000. Index 3
                // gives 3000, and index 0 adds no extra.
                intent.putExtra("start_position", position * 1000);
            }
            context.startService(intent);
            // Marks the current playback as radio. onResume shows the now-playing bar only when
            // this is false.
            PlayerConstants.isMusicFile = false;
        } else {
            // Offline: the stored song position, play flag and path are reset, and
            // PlayPosition(-1) is posted so listeners can drop any selection.
            Sharepref sharepref = new Sharepref(context);
            sharepref.setSongPosition(-1);
            sharepref.setIsPlaySong(false);
            sharepref.setSongPath("");
            EventBus.getDefault().post(new MessageEvent.PlayPosition(-1));
            Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_audio2, container, false);
        FlurryAgent.logEvent("RadioActivity Open");
        context = getContext();
        // Language settings are applied before init and the pager build, so the strings loaded
        // after this follow the chosen locale.
        checkLanguage();
        init();
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), context);
        // Keeps three pages on each side alive, so switching tabs does not rebuild the station
        // lists.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        if (tabLayout.getTabCount() < 5) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets the custom view the pager adapter builds for its index, after
        // setupWithViewPager has created the tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
        setListener();
        if (Utils.RADIO_FULL_SCREEN_ADS_VALUE.equalsIgnoreCase("1")) {

        }
        return rootView;
    }


    private void setListener() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        progress = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Controls.playControl(context);
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Controls.pauseControl(context);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Controls.nextControl(context);
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Controls.previousControl(context);
            }
        });
        imageViewAlbumArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, AudioPlayerActivity.class);
                intent.putExtra("AudioPlayerActivity", "Radio");
                startActivity(intent);
            }
        });
        materialFavoriteButtonNice.setOnFavoriteChangeListener(
                new MaterialFavoriteButton.OnFavoriteChangeListener() {
                    @Override
                    public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                        // The favorite always refers to the station currently at SONG_NUMBER in
                        // the shared list.
                        MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                        if (favorite) {////insert
                            // Copies the playing MediaItem into a station bean so it can be stored
                            // in the favorites table.
                            RadioDataModel.ResultBean.DataBean station = new RadioDataModel.ResultBean.DataBean();
                            station.setId(item.getVideoId());
                            station.setChannel_name(item.getTitle());
                            station.setStream_url(item.getPath());
                            station.setImg_thumb(item.getThumbUrl());
                            station.setBitrate(item.getBitrate());
                            station.setCategory_title(item.getCategory());
                            station.setLanguage(item.getLanguage());
                            station.setCountry_code(item.getCountryCode());
                            long timeStamp = DownloadTaskManager.getInstance(context).addStationToFav(station);
                            // A result of -1 means the insert did not happen, so no flags are set
                            // and no refresh is posted.
                            if (timeStamp != -1) {
                                flagFav = true;
                                flagRecent = true;
                                EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(true));
                            }
                        } else {
                            // The favorite flag is set only when the remove returns 1. The recent
                            // flag and the refresh event are set even if nothing was removed.
                            if (DownloadTaskManager.getInstance(context).removeStationFromFav(item.getVideoId()) == 1) {
                                flagFav = true;
                            }
                            flagRecent = true;
                            EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(true));
                        }
                    }
                });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                //DO NOTHING
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                //DO NOTHING
            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the options menu each time a different tab is selected.
                viewPager.setCurrentItem(position, true);
                ((AppCompatActivity) context).supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Selecting a station index both updates the shared position and starts playback.
     */
    @Subscribe
    public void RadioPos(MessageEvent.RadioPos radioPos) {
        PlayerConstants.SONG_NUMBER = radioPos.pos;
        playStation(PlayerConstants.SONG_NUMBER);
    }

    @Subscribe
    public void RadioList(MessageEvent.RadioList radioList) {
        // The current list is emptied and then replaced by a new list built from the event's
        // channels.
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfChannel(radioList.list);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Does not call super()
    }

    @Override
    public void onDetach() {
        // Matches the register call in onCreate, so no more events reach this fragment once it
        // leaves the activity.
        EventBus.getDefault().unregister(this);
        // Frees Glide's in-memory image cache when the screen is detached.
        Glide.get(context).clearMemory();
        super.onDetach();
    }

    /**
     * Handles the favorites refresh event. Only events with isRefreshFav false resync the heart
     * button with the database for the current station. The events this class posts itself carry
     * true and are skipped here.
     */
    @Subscribe
    public void RadioList(MessageEvent.RefreshRadioFAVFragment refreshRadioFAVFragment) {
        MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        if (!refreshRadioFAVFragment.isRefreshFav) {
            if (DownloadTaskManager.getInstance(context).isFavoriteExist(item.getVideoId()) == 1) {
                materialFavoriteButtonNice.setFavorite(true, false);
            } else {
                materialFavoriteButtonNice.setFavorite(false, true);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The now-playing bar is shown only while BackgroundPlayer runs with radio, not a
            // local music file.
            if (UtilFunctions.isServiceRunning(BackgroundPlayer.class.getName(), context) && !PlayerConstants.isMusicFile) {
                linearLayoutPlayingSong.setVisibility(View.VISIBLE);
                updateUI();
            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
            changeButton();

        } catch (Exception e) {

        }

    }

    /**
     * Refreshes the now-playing bar from the current station: title, favorite state looked up by
     * id, and album art. Any failure, such as an index outside SONGS_LIST, is printed and leaves
     * the bar as it was.
     */
    public static void updateUI() {
        try {
            MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            playingSong.setText(item.getTitle());
            // The favorite lookup returns 1 when the station id is already stored.
            if (DownloadTaskManager.getInstance(context).isFavoriteExist(item.getVideoId()) == 1) {
                materialFavoriteButtonNice.setFavorite(true, false);
            } else {
                materialFavoriteButtonNice.setFavorite(false, true);
            }
            // Both Glide callbacks hide the item spinner and return false, so Glide still applies
            // its default handling and shows either the image or the placeholder.
            Glide.with(context).load(item.getThumbUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String
                                model, Target<GlideDrawable> target, boolean
                                                               isFromMemoryCache, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                    .placeholder(R.drawable.default_art)
                    .into(imageViewAlbumArt);
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
