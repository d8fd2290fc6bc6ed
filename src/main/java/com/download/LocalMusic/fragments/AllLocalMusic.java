/*
 * Shows a dashboard fragment with one card for local audio and one for local video, each with a
 * file count and total size, or a locked banner that leads to a server-fetched list of offered
 * apps. onResume uses preference flags to choose, per card, between loading data and showing a
 * banner. Loading runs as a chain: a delayed runnable queries MediaStore and sums file sizes, then
 * a handler message updates the card and starts a scan of files under a fixed Android/data path,
 * and a second message updates the card again. audioList, videoList and both size totals are
 * shared by these steps.
 */
package com.download.LocalMusic.fragments;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.LocalMusic.activity.OffersAppActivity;
import com.download.LocalMusic.activity.VideoTabFragment;
import com.download.LocalMusic.model.AppModel;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.model.Video;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.MusicPlayer.util.GetAllVideoList;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLocalMusic extends Fragment {

    /**
     * ibox_slider_ads and slide_ads_recycleview are handed to AdRequest in onCreateView;
     * include_facebook_add is hidden in showNativeAd.
     */
    LinearLayout chocolate_ad_view, ibox_slider_ads,
            include_facebook_add;
    RecyclerView slide_ads_recycleview;
    private View rootView, viewAdd, include_iboxads;
    /**
     * Set to the host activity in onCreateView; each loader checks it for null and, when it is
     * unset, skips both its work and its handler message.
     */
    private Context mContext;
    /**
     * Preference wrapper read by onResume and the handler for the lock and unlock flags, and by
     * the offers request for its form fields.
     */
    private Sharepref spre;

    private ProgressBar progressBarVideo, progressBarAudio;
    private CardView cardViewVideo, cardViewAudio, cardViewVideoBanner, cardViewAudioBanner;
    private TextView tvTitleVideo, tvCountSongsVideo, tvTitleAudio,
            tvCountSongsAudio, tvCountSpaceAudio, tvCountSpaceVideo, tvTitleVideoBanner, tvTitleAudioBanner,
            tvStringVideoBanner, tvStringAudioBanner, tvSolveItVideoBanner, tvSolveItAudioBanner;
    /**
     * Replaced with a fresh list by listMusicInternal on every load and then extended by
     * listMusicExt; the handler reads its size for the count text.
     */
    private ArrayList<Songs> audioList;
    /**
     * Byte total of the MediaStore audio files, reset and summed in fetchAudioDetails; entries
     * that listMusicExt appends later are not added to it.
     */
    private double fileSizeAudio;
    /**
     * Replaced by listSongInternal on every load and extended by listSongExt; each entry holds
     * only a file path.
     */
    private ArrayList<Video> videoList;
    /**
     * Byte total of the MediaStore video files, reset and summed in fetchVideoDetails.
     */
    private double fileSizeVideo;
    /**
     * Message codes for the handler; they only need to differ from each other. The INTERNAL codes
     * follow a MediaStore query and start the matching external scan, and the EXTERNAL codes end
     * that part of the chain.
     */
    private final int AUDIO_SONGS_LOADED_INTERNAL = 10;
    private final int AUDIO_SONGS_LOADED_EXTERNAL = 40;
    private final int VIDEO_SONGS_LOADED_INTERNAL = 20;
    private final int VIDEO_SONGS_LOADED_EXTERNAL = 30;
    /**
     * Updates the audio and video cards once the media lists are loaded
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case updates a card and then starts the next step: audio internal runs
            // listMusicExt, audio external may start the video chain, video internal runs
            // listSongExt, and video external ends it. The banner is hidden and the real card
            // shown first, so a card that showed a banner before is replaced once data arrives.
            switch (msg.what) {
                case AUDIO_SONGS_LOADED_INTERNAL:
                    cardViewAudioBanner.setVisibility(View.GONE);
                    cardViewAudio.setVisibility(View.VISIBLE);
                    progressBarAudio.setVisibility(View.GONE);
                    tvTitleAudio.setText(mContext.getString(R.string.fragment_audio));
                    // The count and size lines stay hidden for an empty list, so a device with no
                    // music shows only the title.
                    if (audioList.size() > 0) {
                        tvCountSongsAudio.setVisibility(View.VISIBLE);
                        tvCountSpaceAudio.setVisibility(View.VISIBLE);
                        // Produces text such as "12 " followed by the localized total string;
                        // String.valueOf receives an already concatenated string.
                        tvCountSongsAudio.setText(String.valueOf(audioList.size() + " " + mContext.getString(R.string.total)));
                        tvCountSpaceAudio.setText(formatFileSize(fileSizeAudio));
                    }
                    // Runs inside handleMessage, so the external scan and its metadata reads
                    // finish before this case returns.
                    listMusicExt();
                    break;
                case AUDIO_SONGS_LOADED_EXTERNAL:
                    cardViewAudioBanner.setVisibility(View.GONE);
                    cardViewAudio.setVisibility(View.VISIBLE);
                    progressBarAudio.setVisibility(View.GONE);
                    tvTitleAudio.setText(mContext.getString(R.string.fragment_audio));
                    if (audioList.size() > 0) {
                        tvCountSongsAudio.setVisibility(View.VISIBLE);
                        tvCountSpaceAudio.setVisibility(View.VISIBLE);
                        tvCountSongsAudio.setText(String.valueOf(audioList.size() + " " + mContext.getString(R.string.total)));
                        tvCountSpaceAudio.setText(formatFileSize(fileSizeAudio));
                    }
                    // Without the content lock video follows audio; with it, onResume has already
                    // loaded the video card or shown its banner.
                    if (!"true".equalsIgnoreCase(spre.getApiCAllStatus())) {
                        setDateVideo();
                    }
                    break;
                case VIDEO_SONGS_LOADED_INTERNAL:
                    cardViewVideoBanner.setVisibility(View.GONE);
                    cardViewVideo.setVisibility(View.VISIBLE);
                    progressBarVideo.setVisibility(View.GONE);
                    tvTitleVideo.setText(mContext.getString(R.string.fragment_video));
                    if (videoList.size() > 0) {
                        tvCountSongsVideo.setVisibility(View.VISIBLE);
                        tvCountSpaceVideo.setVisibility(View.VISIBLE);
                        tvCountSongsVideo.setText(String.valueOf(videoList.size() + " " + mContext.getString(R.string.total)));
                        tvCountSpaceVideo.setText(formatFileSize(fileSizeVideo));
                    }
                    // Same step for video: the external scan appends to videoList and posts
                    // VIDEO_SONGS_LOADED_EXTERNAL.
                    listSongExt();
                    break;
                case VIDEO_SONGS_LOADED_EXTERNAL:
                    cardViewVideoBanner.setVisibility(View.GONE);
                    cardViewVideo.setVisibility(View.VISIBLE);
                    progressBarVideo.setVisibility(View.GONE);
                    tvTitleVideo.setText(mContext.getString(R.string.fragment_video));
                    if (videoList.size() > 0) {
                        tvCountSongsVideo.setVisibility(View.VISIBLE);
                        tvCountSpaceVideo.setVisibility(View.VISIBLE);
                        tvCountSongsVideo.setText(String.valueOf(videoList.size() + " " + mContext.getString(R.string.total)));
                        tvCountSpaceVideo.setText(formatFileSize(fileSizeVideo));
                    }
                    // Last step of the video chain; nothing further is started.
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This is Method Used for find all views.
     */
    private void findViews() {
        // Every lookup goes through rootView, so this must run after inflation in onCreateView; an
        // id that the layout lacks leaves its field null.
        viewAdd = rootView.findViewById(R.id.add_layout);
        chocolate_ad_view = (LinearLayout) rootView.findViewById(R.id.laboola);
        ibox_slider_ads = (LinearLayout) rootView.findViewById(R.id.include_slider_ads_ibox);
        slide_ads_recycleview = (RecyclerView) rootView.findViewById(R.id.slide_ads_recycleview);
        include_iboxads = rootView.findViewById(R.id.include_iboxads);
        include_facebook_add = (LinearLayout) rootView.findViewById(R.id.include_facebook_add);

        cardViewVideo = (CardView) rootView.findViewById(R.id.card_view_video);
        progressBarVideo = (ProgressBar) rootView.findViewById(R.id.progressBarVideo);
        tvTitleVideo = (TextView) rootView.findViewById(R.id.tv_title_video);
        tvCountSongsVideo = (TextView) rootView.findViewById(R.id.tv_count_songs_video);
        tvCountSpaceVideo = (TextView) rootView.findViewById(R.id.tv_count_space_video);

        progressBarAudio = (ProgressBar) rootView.findViewById(R.id.progressBarAudio);
        cardViewAudio = (CardView) rootView.findViewById(R.id.card_view_audio);
        tvTitleAudio = (TextView) rootView.findViewById(R.id.tv_title_audio);
        tvCountSongsAudio = (TextView) rootView.findViewById(R.id.tv_count_songs_audio);
        tvCountSpaceAudio = (TextView) rootView.findViewById(R.id.tv_count_space_audio);

        cardViewVideoBanner = (CardView) rootView.findViewById(R.id.card_view_video_banner);
        tvTitleVideoBanner = (TextView) rootView.findViewById(R.id.tv_title_video_banner);
        tvStringVideoBanner = (TextView) rootView.findViewById(R.id.tv_string_video_banner);
        tvSolveItVideoBanner = (TextView) rootView.findViewById(R.id.tv_solveIt_video_banner);

        cardViewAudioBanner = (CardView) rootView.findViewById(R.id.card_view_audio_banner);
        tvTitleAudioBanner = (TextView) rootView.findViewById(R.id.tv_title_audio_banner);
        tvStringAudioBanner = (TextView) rootView.findViewById(R.id.tv_string_audio_banner);
        tvSolveItAudioBanner = (TextView) rootView.findViewById(R.id.tv_solveIt_audio_banner);
    }

    /**
     * <p>
     * Fetches the list of offered apps from the server and shows it.
     * </p>
     */

    private void getContentLockingInfoFromServer(final String type) {

        // The event is logged even when mContext is null and no request is sent.
        FlurryAgent.logEvent("get Content Locking Info From Server using API");
        if (mContext != null) {
            // The spinner cannot be cancelled, so the screen stays blocked until the request
            // succeeds or fails; each listener dismisses it first.
            final ProgressDialog progressDoalog = new ProgressDialog(mContext);
            progressDoalog.setMessage(mContext.getString(R.string.getting_offers));
            progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            //set spinner color
            Drawable drawable = new ProgressBar(mContext).getIndeterminateDrawable().mutate();
            // mutate() gives this drawable its own state, so tinting it with the primary color
            // does not change other progress bars that share the same drawable.
            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDoalog.setIndeterminateDrawable(drawable);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // POST to the app-list URL with form fields from getParams; Volley calls the listeners
            // below on the main thread.
            StringRequest sr = new StringRequest(Request.Method.POST,
                    com.download.fvd.Utills.Utils.getAppListUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDoalog.dismiss();

                            JSONArray jArray = null;
                            try {
                                // The body must be a JSON array; if it is not, the outer catch
                                // swallows the error and no offers screen opens.
                                jArray = new JSONArray(response);
                                ArrayList<AppModel> listAppData = new ArrayList<>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    // Per-entry try: an entry missing any of the read keys is
                                    // skipped while the others are still collected.
                                    try {
                                        JSONObject json = jArray.getJSONObject(i);
                                        // Only entries of type "own" or "advertiser", in any
                                        // letter case, are kept, and only when their package is
                                        // not installed; both blocks build the same AppModel. For
                                        // example, entries of types own, advertiser and other,
                                        // with the own package installed, yield a list holding
                                        // only the advertiser entry.
                                        if (json.getString("type").equalsIgnoreCase("own")) {
                                            AppModel appModel = new AppModel();
                                            appModel.setId(json.getString("id"));
                                            appModel.setAppName(json.getString("appname"));
                                            appModel.setUrl(json.getString("url"));
                                            appModel.setImage(json.getString("image"));
                                            appModel.setType(json.getString("type"));
                                            appModel.setPkg(json.getString("pkg"));
                                            if (!com.download.fvd.Utills.Utils.appInstalledOrNot(json.getString("pkg"))) {
                                                listAppData.add(appModel);
                                            }
                                        }
                                        if (json.getString("type").equalsIgnoreCase("advertiser")) {
                                            AppModel appModel = new AppModel();
                                            appModel.setId(json.getString("id"));
                                            appModel.setAppName(json.getString("appname"));
                                            appModel.setUrl(json.getString("url"));
                                            appModel.setImage(json.getString("image"));
                                            appModel.setType(json.getString("type"));
                                            appModel.setPkg(json.getString("pkg"));
                                            if (!com.download.fvd.Utills.Utils.appInstalledOrNot(json.getString("pkg"))) {
                                                listAppData.add(appModel);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Opens the offers screen even when the filtered list is empty;
                                // type tells it whether the audio or the video banner was tapped.
                                showAppListDialog(listAppData, type);
                            } catch (Exception e) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error only the spinner goes away; no message
                            // is shown and the banner stays as it was.
                            progressDoalog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields are read from the preference wrapper: email, device id, version
                    // and country.
                    Map<String, String> params = new HashMap<>();
                    params.put("email", spre.getuImailid());
                    params.put("device", spre.getDeviceId());
                    params.put("version", spre.getVersionNo());
                    params.put("countrycode", spre.getCountryName());
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            Volley.newRequestQueue(getActivity()).add(sr);
        }
    }

    /**
     * Fetching External Music Files
     */
    private void listMusicExt() {
        // Runs after the MediaStore audio query and appends files from GetAllMusicList to the same
        // audioList.
        if (mContext != null) {
            GetAllMusicList getExternalSongsList = new GetAllMusicList();
            ArrayList<HashMap<String, String>> extAudioList = new ArrayList<HashMap<String, String>>(getExternalSongsList.getAllSonglist("SongsFragment", mContext));
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            for (int k = 0; k < extAudioList.size(); k++) {
                String songTitle = extAudioList.get(k).get("songTitle");
                String mPath = extAudioList.get(k).get("songPath");
                // Only files whose path contains this fixed Android/data segment are added; every
                // other path in the list is skipped.
                if (mPath.contains("Android/data/com.download.tubidy.activity")) {
                    // setDataSource throws a runtime exception on an unreadable file, and
                    // Integer.parseInt does so on a non-numeric duration; in either case the catch
                    // drops that file and the loop goes on.
                    try {
                        metaRetriver.setDataSource(mPath);
                        String sAlbum = metaRetriver
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                        String singerName = metaRetriver
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        String sDuration = metaRetriver
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String date_added = metaRetriver
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                        // Missing tags get placeholder text, and a missing duration becomes "0" so
                        // that parseInt succeeds; the extracted date is not stored.
                        if (sAlbum == null) {
                            sAlbum = "Unknown";
                        }
                        if (singerName == null) {
                            singerName = "<unknown>";
                        }
                        if (sDuration == null) {
                            sDuration = "0";
                        }
                        // Entries from this scan have no MediaStore row, so id, album id and date
                        // added are all 0.
                        audioList.add(new Songs(0L, songTitle, singerName, mPath, false, 0L, sAlbum, 0L, Integer.parseInt(sDuration)));
                    } catch (RuntimeException ex) {
                    }
                }
            }

            // Posted even when no file matched, so the card always leaves the loading state.
            Message message = Message.obtain();
            message.what = AUDIO_SONGS_LOADED_EXTERNAL;
            handler.sendMessage(message);
        }
    }

    /**
     * Fetching Internal Music Files
     */
    private void listMusicInternal() {
        // A fresh list on each load keeps a refresh from doubling entries; it is created before
        // the null check, so without a context the list stays empty.
        audioList = new ArrayList<>();
        audioList.clear();
        if (mContext != null) {
            ContentResolver contentResolver = mContext.getContentResolver();
            // Asks MediaStore for music rows only (IS_MUSIC=1), sorted by title, with all columns.
            final Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "=1", null, "title");

            if (cursor != null && cursor.moveToFirst()) {
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int dateAddedColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                // The do/while cannot read past the end on the first row, because moveToFirst
                // above has already found at least one row.
                do {
                    long thisId = cursor.getLong(idColumn);
                    String thisTitle = cursor.getString(titleColumn);
                    String thisArtist = cursor.getString(artistColumn);
                    String thisData = cursor.getString(dataColumn);
                    long albumId = cursor.getLong(albumIdColumn);
                    String aFileName = cursor.getString(albumColumn);
                    long dateAdded = cursor.getLong(dateAddedColumn);
                    long duration = cursor.getLong(durationColumn);

                    audioList.add(new Songs(thisId, thisTitle, thisArtist, thisData, false, albumId, aFileName, dateAdded, duration));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Sent even for a null or empty cursor; the handler then shows the card without a
            // count.
            Message message = Message.obtain();
            message.what = AUDIO_SONGS_LOADED_INTERNAL;
            handler.sendMessage(message);
        }
    }

    /**
     * Fetching External Video Files
     */
    private void listSongExt() {
        if (mContext != null) {
            GetAllVideoList listInAll = new GetAllVideoList();
            // Video files from GetAllVideoList; each path is stored under the songPath key.
            ArrayList<HashMap<String, String>> extVideoList = new ArrayList<HashMap<String, String>>(listInAll.getAllVideos("VideoFragment", mContext));
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();

            for (int k = 0; k < extVideoList.size(); k++) {
                String path = extVideoList.get(k).get("songPath");
                // Same path filter as the audio scan; setDataSource only checks that the file
                // opens as media, and only the path is kept.
                if (path.contains("Android/data/com.download.tubidy.activity")) {
                    try {
                        metaRetriver.setDataSource(path);
                        Video video = new Video();
                        video.setFilePath(path);
                        videoList.add(video);
                    } catch (RuntimeException ignored) {
                    }
                }
            }

            Message message = Message.obtain();
            message.what = VIDEO_SONGS_LOADED_EXTERNAL;
            handler.sendMessage(message);
        }
    }

    /**
     * Fetching Internal Video Files
     */
    private void listSongInternal() {
        // Same reset as the audio list: a fresh list per load, created before the context check.
        videoList = new ArrayList<>();
        videoList.clear();
        if (mContext != null) {
            try {
                // Only DATA is read below; the other projected columns are fetched but not used.
                String[] projection = {MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.ALBUM,
                        MediaStore.Video.Media.ARTIST,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE};

                ContentResolver resolver = mContext.getContentResolver();
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if DATA is absent; the catch logs the error,
                    // and the message is still sent with whatever was collected.
                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                    do {
                        Video video = new Video();
                        String data = cursor.getString(dataColumn);
                        video.setFilePath(data);
                        videoList.add(video);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent after the try, so the card updates even when the query failed.
            Message message = Message.obtain();
            message.what = VIDEO_SONGS_LOADED_INTERNAL;
            handler.sendMessage(message);
        }
    }

    /**
     * <p>
     * Sets up the audio card and loads the audio details when storage can be read.
     * </p>
     */
    private void setDataAudio() {
        // Tapping the card opens the music tabs screen through the dashboard's fragment changer.
        cardViewAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardFragment.getFragmentChanger().onFragmentAdd(
                        MusicTabFragment.newInstance(), com.cleveroad.play_widget.R.id.touch_outside, "MusicTabFragment", null, true);
            }
        });
        // Without read-storage permission no loading starts: the spinner is hidden and the card
        // keeps its default text.
        if (new Utils(mContext).checkPermissionReadStorage()) {
            fetchAudioDetails();
        } else {
            progressBarAudio.setVisibility(View.GONE);
        }

    }

    /**
     * <p>
     * Sets up the video card and loads the video details when storage can be read.
     * </p>
     */
    private void setDateVideo() {
        // Tapping the card opens the video tabs screen; the rest mirrors setDataAudio.
        cardViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardFragment.getFragmentChanger().onFragmentAdd(
                        VideoTabFragment.newInstance(), com.cleveroad.play_widget.R.id.touch_outside, "VideoTabFragment", null, true);
            }
        });
        if (new Utils(mContext).checkPermissionReadStorage()) {
            fetchVideoDetails();
        } else {
            progressBarVideo.setVisibility(View.GONE);
        }
    }

    private void showAppListDialog(ArrayList<AppModel> listAppData, String type) {
        // Packs the list as a serialized extra, along with the banner type, into a bundle under
        // the BUNDLE extra and starts OffersAppActivity; the receiver has to read the same keys.
        Intent intent = new Intent(mContext, OffersAppActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("listAppData", listAppData);
        args.putString("type", type);
        intent.putExtra("BUNDLE", args);
        mContext.startActivity(intent);
    }

    //show the locked audio banner
    private void showBannerAudio(final String type) {
        // Swaps the audio card for its banner; tapping the banner requests the offer list with the
        // given type. Any exception here is swallowed.
        try {
            cardViewAudio.setVisibility(View.GONE);
            cardViewAudioBanner.setVisibility(View.VISIBLE);
            tvTitleAudioBanner.setText(mContext.getString(R.string.can_not_find_new_file));
            tvStringAudioBanner.setText(mContext.getString(R.string.description_audio_banner));

            cardViewAudioBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click Audio Banner");
                    getContentLockingInfoFromServer(type);
                }
            });
        } catch (Exception e) {
        }
    }

    //show the locked video banner
    private void showBannerVideo(final String type) {
        // Video counterpart of showBannerAudio, using the video banner views and description text.
        try {
            cardViewVideo.setVisibility(View.GONE);
            cardViewVideoBanner.setVisibility(View.VISIBLE);
            tvTitleVideoBanner.setText(mContext.getString(R.string.can_not_find_new_file));
            tvStringVideoBanner.setText(mContext.getString(R.string.description_video_banner));
            cardViewVideoBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Click Video Banner");
                    getContentLockingInfoFromServer(type);
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so refresh events reach the fragment from
        // creation to detach, even while its view is gone.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout holding both cards, both banners and the ad containers.
        rootView = inflater.inflate(R.layout.all_local_music_adapter, container, false);
        // Clear low memory
        Runtime.getRuntime().gc();
        // Context and preferences are set here, before findViews and before onResume, which reads
        // both.
        mContext = getActivity();
        spre = new Sharepref(mContext);

        findViews();

        // Loads the slider ads into the containers found above.
        AdRequest.getInstance().LoadIBoxAd(ibox_slider_ads, getActivity(), slide_ads_recycleview);
        return rootView;
    }

    /**
     * Here fetching Total Audio Files
     */
    private void fetchAudioDetails() {
        // Delays the load by 1000 ms on a Handler bound to the calling thread's looper; the query
        // and the size loop then run inside the same runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // listMusicInternal only queues AUDIO_SONGS_LOADED_INTERNAL. When both handlers
                // share a looper, that message is handled after this runnable returns, so the size
                // total below is ready when the card reads it.
                listMusicInternal();
                try {
                    fileSizeAudio = 0;
                    // Sums each song's size through Utils.getFolderSize on its path; a failure
                    // partway through stops the loop, keeps the partial total and is swallowed.
                    for (int i = audioList.size() - 1; i >= 0; i--) {
                        String path = audioList.get(i).getPath();
                        File file = new File(Uri.parse(path).getPath());
                        fileSizeAudio += Utils.getFolderSize(file);
                    }
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    /**
     * Here fetching Total Video Files
     */
    private void fetchVideoDetails() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same flow as fetchAudioDetails for video, with VIDEO_SONGS_LOADED_INTERNAL
                // queued before the sizes are summed.
                listSongInternal();
                try {
                    fileSizeVideo = 0;
                    for (int i = videoList.size() - 1; i >= 0; i--) {
                        String filePath = videoList.get(i).getFilePath();
                        File file = new File(Uri.parse(filePath).getPath());
                        fileSizeVideo += Utils.getFolderSize(file);
                    }
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment event) {
        // A refresh event calls onResume directly, which rereads the lock flags and restarts the
        // loading chain.
        if (event.isRefresh) {
            onResume();
        }
    }

    /**
     * Format File Size
     */
    public String formatFileSize(double fileSize) {
        // Units step by 1024, and the largest unit whose value is strictly above 1 is used. For
        // example, 1536 gives KB 1.5 and "1.50 KB", while exactly 1048576 gives MB 1.0, which
        // fails the test, so "1024.00 KB" is shown; 0 gives "0.00 Bytes".
        double KB = fileSize / 1024;
        double MB = fileSize / 1024 / 1024;
        double GB = fileSize / 1024 / 1024 / 1024;
        double TB = fileSize / 1024 / 1024 / 1024 / 1024;
        // Two decimal places, with the decimal separator of the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (TB > 1) {
            return decimalFormat.format(TB).concat(" TB");
        } else if (GB > 1) {
            return decimalFormat.format(GB).concat(" GB");
        } else if (MB > 1) {
            return decimalFormat.format(MB).concat(" MB");
        } else if (KB > 1) {
            return decimalFormat.format(KB).concat(" KB");
        } else {
            return decimalFormat.format(fileSize).concat(" Bytes");
        }

    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // With the content-lock flag set, each card is unlocked or shown as a banner on its
            // own. Without it, only audio starts here, and the handler starts video once the audio
            // chain ends. If a flag is null the call throws, and the catch skips everything that
            // follows.
            if (spre.getApiCAllStatus().equalsIgnoreCase("true")) {
                if (spre.getAudioUnlockStatus().equalsIgnoreCase("true")) {
                    setDataAudio();
                } else {
                    showBannerAudio("audio");
                }
                if (spre.getVideoUnlockStatus().equalsIgnoreCase("true")) {
                    setDateVideo();
                } else {
                    showBannerVideo("video");
                }
            } else {
                System.out.println("On Resume calledddd  ");
                setDataAudio();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // This can be called before onCreateView, when there is no view yet.
        if (rootView == null) {
            return;
        }
        if (visible) {
        }
    }

    public void showNativeAd(View view) {
        // Slides up the add_layout found in the given view, hides the other ad container, and
        // shows custom ads only when AdRequest holds at least one.
        if (mContext != null) {

            Animation animSlideUp = AnimationUtils
                    .loadAnimation(mContext, R.anim.push_up_in);

            viewAdd = view.findViewById(R.id.add_layout);
            viewAdd.startAnimation(animSlideUp);
            include_facebook_add.setVisibility(View.GONE);
            if (AdRequest.Single_ads_list.size() > 0) {
                include_iboxads.setVisibility(View.VISIBLE);
                AdRequest.showCustomAds(view, getActivity());
            } else {
                include_iboxads.setVisibility(View.GONE);
            }

        }
    }

}
