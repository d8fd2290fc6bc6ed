/*
 * Lists the folders on each storage volume that directly contain audio files. After a 1000 ms
 * delay, a background thread walks the app's external files directory and the root of its volume,
 * collecting qualifying subdirectory paths in allFolderListPath. Each of those paths that holds
 * audio matching FileExtensionFilter then becomes a Folder with its song list in musicFolderList.
 * When the walk ends, whether or not it fails, one empty message makes the handler relabel tab 3
 * and rebuild the adapter. A refresh event repeats the scan.
 */
package com.download.LocalMusic.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.LocalMusic.adapter.FolderAudioAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Folder;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FoldersAudioFragment extends Fragment {
    private View rootView;
    private Context context;

    /**
     * Filled by listf on the scan thread. musicFolderList is built from it, and the handler reads
     * that list only after the scan sends its message.
     */
    private ArrayList<String> allFolderListPath;
    private ArrayList<Folder> musicFolderList;


    /**
     * Song counter for the folder being built, reset by each getPlayList call.
     */
    private int number;
    private CharSequence ttitleTab;

    private RecyclerView rv;
    private View emptyView;
    private ProgressBar progressBar;

    private TabLayout.Tab tab;
    private FolderAudioAdapter adapter;

    private File root;

    private void findViews(){
        rv = rootView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));

        emptyView = rootView.findViewById(R.id.no_downlloaded_video);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    /**
     * Bound to the thread that builds the fragment. Tab 3 gets the fragment_folders string plus
     * the count, e.g. 4 folders gives that text followed by "/4". The adapter and the empty state
     * change only when both the tab and musicFolderList exist, so without a tab layout the
     * progress bar stays.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (MusicTabFragment.tabLayout != null){
                tab = MusicTabFragment.tabLayout.getTabAt(3);

                String foldeTabName = context.getResources().getString(R.string.fragment_folders);

                if (tab != null && musicFolderList != null){
                    tab.setText(foldeTabName + "/" + musicFolderList.size());
                    adapter = new FolderAudioAdapter(context, musicFolderList);
                    rv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (musicFolderList.size() < 1){
                        listIsEmpty();
                    }else {
                        listNoMoreEmpty();
                    }
                }
            }
        }

    };

    /**
     * The whole directory walk runs on a background thread started after 1000 ms.
     */
    private void setAllFolderList(){
        // Every exception in the scan is swallowed and the message at the end is still sent, so a
        // failure shows whatever musicFolderList holds at that point.
        final Runnable scan = new Runnable() {
            @Override
            public void run() {

                try {
                    if (context == null) {
                        context = getContext();
                    }
                    // One entry per storage volume. An entry can be null for an unavailable
                    // volume; toString then throws, and the inner catch skips that volume.
                    File[] extenal_storage = ContextCompat.getExternalFilesDirs(context, null);

                    allFolderListPath = new ArrayList<>();
                    allFolderListPath.clear();

                    for (int i = 0; i < extenal_storage.length; i++) {
                        root = extenal_storage[i];
                        try {
                            // Splitting at "Android" yields the volume root: e.g.
                            // "/storage/emulated/0/Android/data/app/files" gives split[0]
                            // "/storage/emulated/0/". The walk therefore covers both the app's
                            // files directory and the whole volume.
                            String[] split = root.toString().split("Android");
                            listf(root.toString());
                            listf(split[0]);
                        } catch (Exception ex) {
                        }
                    }

                    musicFolderList = new ArrayList<>();
                    musicFolderList.clear();
                    // Only directories with at least one matching audio file become Folder
                    // entries. listf never records its starting directories, so audio lying
                    // directly in a volume root is not listed.
                    for (String temp : allFolderListPath) {
                        File files = new File(temp);
                        if (files.isDirectory()) {
                            File[] list = files.listFiles(new FileExtensionFilter());
                            if (list != null && list.length != 0) {
                                getPlayList(files, temp);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                handler.sendEmptyMessage(0);
            }
        };
        // The Handler here needs a looper on the calling thread. Its runnable only starts the scan
        // thread, so the file walk runs off that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(scan).start();
            }
        }, 1000);
    }

    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment messageEvent){
        if (messageEvent.isRefresh){
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagAudio = true;
            DownlodingDownlodedListTest.flagList = true;
            setAllFolderList();
        }
    }

    /**
     * Builds one Folder from a directory: each audio file becomes a map with "songTitle" and
     * "songPath", and the folder is named after the last path segment, e.g.
     * "/storage/emulated/0/Music" gives "Music". Titles cut at the last dot, so "live.take2.mp3"
     * gives "live.take2". The caller has already checked that the filtered listing is non-null and
     * non-empty.
     */
    public void getPlayList(File rootfolderPath, String path){
        File home = rootfolderPath;
        number = 0;

        File[] list = home.listFiles(new FileExtensionFilter());

        if (list.length > 0) {
            ArrayList<HashMap<String, String>> songList = new ArrayList<>();
            for (File file : list) {
                number++;
                HashMap<String, String> song = new HashMap<>();
                // the filter guarantees an extension, so the title is the name without it
                song.put("songTitle", file.getName().substring(0, file.getName().lastIndexOf('.')));
                song.put("songPath", file.getPath());

                songList.add(song);
            }

            String songFolderName = path.substring(path.lastIndexOf("/") + 1);

            Folder songFolderObject = new Folder();
            songFolderObject.setName(songFolderName);
            songFolderObject.setItems(number);
            songFolderObject.setSongList(songList);

            musicFolderList.add(songFolderObject);

        }
    }

    /**
     * Accepts names ending in one of nine audio extensions, in all-lowercase or all-uppercase form
     * only. For example, "song.mp3" and "SONG.MP3" pass, while "song.Mp3" does not.
     */
    class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3") || name.endsWith(".MP3") ||
                    name.endsWith(".wav") || name.endsWith(".WAV") ||
                    name.endsWith(".flac") || name.endsWith(".FLAC") ||
                    name.endsWith(".m4a") || name.endsWith(".M4A") ||
                    name.endsWith(".aac") || name.endsWith(".AAC") ||
                    name.endsWith(".ogg") || name.endsWith(".OGG") ||
                    name.endsWith(".amr") || name.endsWith(".AMR") ||
                    name.endsWith(".wma") || name.endsWith(".WMA") ||
                    name.endsWith(".ac3") || name.endsWith(".AC3"));
        }
    }

    /**
     * Unlike the empty state in the artist list, this also hides the list view.
     */
    public void listIsEmpty(){
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }

    public void listNoMoreEmpty(){
        progressBar.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Walks a directory tree depth-first, recording in allFolderListPath every subdirectory whose
     * name passes the test below; rejected entries are not descended into. The returned list
     * gathers all entries seen. A missing or unreadable directory makes listFiles return null,
     * Arrays.asList then throws, and the catch returns an empty list for that branch while the
     * parent continues.
     */
    public List<File> listf(String directoryName) {
        File directory = new File(directoryName);

        // get all the files from a directory
        List<File> resultList = new ArrayList<>();

        try {
            File[] fList = directory.listFiles();
            resultList.addAll(Arrays.asList(fList));
            for (File file : fList) {

                // A name passes if it has no ".", "=", "-" or "_" and does not start with "Sent",
                // or if it contains ".talk". For example, "Music" and "x.talk" pass, while
                // "My_Songs" and "com.app" do not.
                if (((!file.getName().contains(".") && !file.getName().contains("=")
                        && !file.getName().contains("-") && !file.getName().contains("_")
                        && !file.getName().startsWith("Sent")) || (file.getName()
                        .contains(".talk")))) {

                    // A name that passes is still recorded and descended into only if it is a
                    // directory.
                    if (!file.isFile() && file.isDirectory()) {

                        allFolderListPath.add(file.getPath());

                        resultList.addAll(listf(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
        }
        return resultList;
    }

    /**
     * Registration is guarded because the view can be created again while the fragment is still
     * registered, and EventBus rejects a duplicate subscriber. The scan starts only if
     * read-storage permission is already granted.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_recyclerview_fragment,container,false);
        FlurryAgent.logEvent("FoldersAudioFragment opened and showing All Folders for Audio");
        Runtime.getRuntime().gc();
        context = getContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        findViews();
        if (new Utils(context).checkPermissionReadStorage()){
            setAllFolderList();
        }
        return rootView;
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
}
