/*
 * Shows the device's music artists in a list, built in two passes. After a 1000 ms delay, the
 * media store's artist table is read into a fresh items list. The handler then sets the adapter
 * and tab count. When an SD card is flagged present, a background thread next groups the app's
 * downloaded audio files by their embedded artist tag. Those groups replace the static
 * ListSongs.artistDetails map and are appended to items as extra artists before a second adapter
 * rebuild. A refresh event restarts the whole sequence with a new items list.
 */
package com.download.LocalMusic.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.LocalMusic.adapter.ArtistsListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Artist;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.ListSongs;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArtistFragment extends Fragment {

    private View mainView;
    private Context context;

    /**
     * Rebuilt by each setArtistList call. Every add to it happens on the handler's thread; the
     * background scan only compares its reference to detect a newer load.
     */
    private ArrayList<Artist> items;
    /**
     * Message codes for the handler: 6 ends the media-store pass and may start the file scan, 7
     * ends the file scan.
     */
    private final int INTERNAL_SONGS_LOADED = 6;
    private final int EXTERNAL_SONGS_LOADED = 7;

    private RecyclerView rv;
    private TextView emptyView;
    private ProgressBar progressBar;

    TabLayout.Tab tab;

    /**
     * Must run after mainView is inflated and before any handler message arrives, since the
     * handler and the empty-state methods use rv, emptyView and progressBar.
     */
    private void findViews(){
        rv = mainView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));

        emptyView = mainView.findViewById(R.id.no_downlloaded_video);
        progressBar = mainView.findViewById(R.id.progressBar);
    }

    /**
     * Copies the songs grouped under one artist name in ListSongs.artistDetails into Songs
     * objects, keeping the map's list order and passing the fixed values 50, false and 0 for the
     * other constructor arguments. The title must be a key of that map, which only holds artist
     * names found by the most recent applied file scan.
     */
    public static ArrayList<Songs> getSongsListOfArtist(Context mContext, String title){
        ArrayList<Songs> artistList = new ArrayList<>();

        for (int i = 0; i < ListSongs.artistDetails.get(title).size(); i++){
            artistList.add(new Songs(50, ListSongs.artistDetails.get(title).get(i).getSong_title(),
                    ListSongs.artistDetails.get(title).get(i).getArtistName(),
                    ListSongs.artistDetails.get(title).get(i).getSongPath(),
                    false, 0,
                    ListSongs.artistDetails.get(title).get(i).getAlbum_Name(),
                    ListSongs.artistDetails.get(title).get(i).getDate_added(),
                    ListSongs.artistDetails.get(title).get(i).getSongduration()));
        }
        return artistList;
    }

    /**
     * Queries the media store's external artist table sorted by artist name and appends one
     * "internal" Artist per row, with its id, name, album count and track count. A null cursor or
     * an empty table adds nothing.
     */
    private void listSong1(){
        ContentResolver musicResolver = context.getContentResolver();
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Artists.ARTIST);

        // moveToFirst returns false on an empty result, which skips the do-while that would
        // otherwise read a row that does not exist.
        if (musicCursor != null && musicCursor.moveToFirst()) {

            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists._ID);
            int number_of_albumsColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
            int number_of_tracksColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

            do {
                long id = musicCursor.getLong(idColumn);
                String title = musicCursor.getString(titleColumn);
                int number_of_albums = musicCursor.getInt(number_of_albumsColumn);
                int number_of_tracks = musicCursor.getInt(number_of_tracksColumn);

                items.add(new Artist(id,
                        title,
                        number_of_albums,
                        number_of_tracks,
                        "internal"));

            } while (musicCursor.moveToNext());
        }
        if (musicCursor != null) {
            musicCursor.close();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. The runnable posted by the scan and both load messages run there in the
     * order they are queued.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Media-store pass done. Tab 1 is relabelled with the fragment_artist string plus
                // the count, e.g. 12 artists gives that text followed by "/12", and the adapter is
                // replaced in mode 1. Without a tab layout, no adapter is set, but the empty or
                // progress state is still updated.
                case INTERNAL_SONGS_LOADED:
                    if (MusicTabFragment.tabLayout != null){
                        tab = MusicTabFragment.tabLayout.getTabAt(1);
                        String songsLabel = context.getString(R.string.fragment_artist);
                        if (tab != null) {
                            tab.setText(songsLabel + "/" + items.size());
                        }
                        ArtistsListAdapter adapter = new ArtistsListAdapter(context,items, 1);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    if (items.size() < 1){
                        listIsEmpty();
                    }else {
                        listNoMoreEmpty();
                    }

                    // The file scan starts only after the first adapter is set, so the media-store
                    // artists show before the slower metadata reading finishes.
                    if (DownlodingDownlodedListTest.isSdcardPresent) {
                        loadExternalSongs();
                    }

                    break;

                // File scan done. The runnable posted by listSongExternal was queued on this same
                // handler before this message was sent, so items already holds the external
                // artists when the count and the mode 2 adapter are built.
                case EXTERNAL_SONGS_LOADED:
                    if (MusicTabFragment.tabLayout != null){
                        tab = MusicTabFragment.tabLayout.getTabAt(1);
                        String songsLabel = context.getString(R.string.fragment_artist);
                        if (tab != null) {
                            tab.setText(songsLabel + "/" + items.size());
                        }
                        ArtistsListAdapter adapter = new ArtistsListAdapter(context,items, 2);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    if (items.size() < 1){
                        listIsEmpty();
                    }else {
                        listNoMoreEmpty();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs on the background thread. Of the songs GetAllMusicList returns, only paths containing
     * the app's Android/data folder are read. Each file's artist, duration and album tags are
     * extracted, with "<Unknown>", "0" and "Unknown" as fallbacks, and the song is filed under its
     * artist in a local map.
     */
    private void listSongExternal(){
        GetAllMusicList getAllMusicList = new GetAllMusicList();
        ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
        songsList.clear();
        songsList.addAll(getAllMusicList.getAllArtest("SongsFragment", context));
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The map is static and shared with getSongsListOfArtist. Songs are grouped in a local
        // map whose contents replace it on the handler's thread, which keeps a refresh from
        // doubling every song.
        final HashMap<String, List<Artist>> details = new HashMap<>();
        // Reference to the list this scan belongs to. If a refresh replaces items before the
        // results are applied, the posted runnable sees a different list and drops them.
        final ArrayList<Artist> target = items;
        for (int s=0 ; s<songsList.size();s++)
        {
            String songPath = songsList.get(s).get("songPath");
            String title = songsList.get(s).get("songTitle");
            boolean check = songPath.contains("Android/data/com.download.tubidy.activity");
            try {
                if (check) {

                    String artist;
                    String duration;
                    String date_added;
                    String album_name;
                    mmr.setDataSource(songPath);
                    artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    date_added = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                    album_name = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    if (artist == null) {
                        artist = "<Unknown>";
                    }
                    if (duration == null) {
                        duration = "0";
                    }
                    if (album_name == null) {
                        album_name = "Unknown";
                    }

                    // The first song by an artist creates that artist's list and later songs
                    // append to it. For example, three files tagged with the same artist end up as
                    // one key with a list of three.
                    if (details.get(artist) == null) {
                        List<Artist> items1 = new ArrayList<>();
                        items1.clear();
                        Artist artist_model = new Artist();
                        artist_model.setSongPath(songPath);
                        artist_model.setSong_title(title);
                        artist_model.setArtistName(artist);
                        artist_model.setDate_added(0);
                        // Long.parseLong throws NumberFormatException for a non-numeric duration
                        // tag, and the catch below then leaves that one song out.
                        artist_model.setSongduration(Long.parseLong(duration));
                        artist_model.setAlbum_Name(album_name);
                        items1.add(artist_model);
                        details.put(artist, items1);
                    } else {

                        List<Artist> items1 = details.get(artist);

                        Artist artist_model = new Artist();
                        artist_model.setSongPath(songPath);
                        artist_model.setSong_title(title);
                        artist_model.setArtistName(artist);
                        artist_model.setDate_added(0);
                        artist_model.setSongduration(Long.parseLong(duration));
                        artist_model.setAlbum_Name(album_name);
                        items1.add(artist_model);
                        details.put(artist, items1);
                    }
                }
            }catch (RuntimeException ex){
                // unreadable files are skipped
            }
        }

        // Applied on the handler's thread, so items and the shared map are only changed there.
        // Each external artist becomes one Artist with id 50, zero albums and its song count as
        // the track count.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != items) {
                    return;
                }
                ListSongs.artistDetails.clear();
                ListSongs.artistDetails.putAll(details);
                for (String artists: details.keySet()){
                    items.add(new Artist(50, artists, 0, details.get(artists).size(),"external"));
                }
            }
        });

    }

    /**
     * Runs the file scan on a new thread and then queues EXTERNAL_SONGS_LOADED. Because the scan
     * posts its results before this message is sent, the handler applies them first.
     */
    private void loadExternalSongs() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                listSongExternal();
                Message message = Message.obtain();
                message.what = EXTERNAL_SONGS_LOADED;
                handler.sendMessage(message);
            }
        };

        thread.start();
    }

    /**
     * Waits 1000 ms through a Handler created on the calling thread, which therefore needs a
     * looper. The runnable then replaces items with a new list, fills it from the media store on
     * that thread and queues INTERNAL_SONGS_LOADED.
     */
    private void setArtistList(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                items = new ArrayList<>();
                items.clear();
                listSong1();
                Message message = Message.obtain();
                message.what = INTERNAL_SONGS_LOADED;
                handler.sendMessage(message);
            }
        },1000);
    }

    /**
     * Reloads only when the event's isRefresh is true, first setting three shared flags on
     * DownlodingDownlodedListTest.
     */
    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment messageEvent){
        if (messageEvent.isRefresh){
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagAudio = true;
            DownlodingDownlodedListTest.flagList = true;
            setArtistList();
        }
    }

    /**
     * The list view keeps its current visibility here; only the empty text and the progress bar
     * change.
     */
    public void listIsEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void listNoMoreEmpty(){
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Declares that this fragment contributes to the options menu; onResume invalidates the menu
     * so it is rebuilt whenever the fragment resumes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Registration is guarded because the view can be created again while the fragment is still
     * registered, and EventBus rejects a second registration of the same subscriber. Loading
     * starts only if read-storage permission is already granted; otherwise the progress bar stays
     * until a refresh event.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.common_recyclerview_fragment,container,false);
        FlurryAgent.logEvent("ArtistFragment opened and showing Artist list");
        Runtime.getRuntime().gc();
        context = getContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        if (new Utils(getActivity()).checkPermissionReadStorage()){
            setArtistList();

        }
        return mainView;
    }

    /**
     * Pairs with the registration in onCreateView, so refresh events stop reaching a detached
     * fragment.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
    }

}
