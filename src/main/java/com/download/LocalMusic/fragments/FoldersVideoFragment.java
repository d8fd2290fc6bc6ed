/*
 * Lists the folders on external storage that hold video files and shows them with a per-folder
 * count in tab 1 of VideoTabFragment. onCreateView registers with EventBus, sets up the list view
 * and starts a scan; a RefreshFragment event with isRefresh true starts the same scan again. The
 * scan fills allFolderListPath through the recursive listf, then getPlayList turns each directory
 * holding videos into a Folder in musicFolderList. The finished list goes back to the UI through a
 * Handler message, which swaps in a new FolderVideoAdapter and toggles the empty and progress
 * views.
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

import com.download.LocalMusic.activity.VideoTabFragment;
import com.download.LocalMusic.adapter.FolderVideoAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Folder;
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

public class FoldersVideoFragment extends Fragment {
    private ArrayList<String> allFolderListPath;
    private Context context;
    private ProgressBar progressBar;
    private TabLayout.Tab tab;
    private CharSequence ttitleTab;
    private int number;
    private View rootView;
    private File root;
    private View emptyView;
    private RecyclerView rv;
    private ArrayList<Folder> musicFolderList;
    private FolderVideoAdapter adapter;

    /**
     * Must run after rootView is inflated and context is set, as onCreateView does; the progress
     * and empty views found here are later switched only by listIsEmpty and listNoMoreEmpty.
     */
    private void findViews() {

        rv = (RecyclerView) rootView.findViewById(R.id.downloadedListView);

        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));

        emptyView = rootView.findViewById(R.id.no_downlloaded_video);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

    }

    /**
     * Rebuilds both lists from scratch, then updates the UI through h. h runs on the thread that
     * calls this; the scan runs on a worker thread and starts after a 1000 ms delay.
     */
    private void setAllFolderList() {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message message) {

                @SuppressWarnings("unchecked")
                ArrayList<Folder> folders = (ArrayList<Folder>) message.obj;
                // rv is set to null in onDetach, so a result that arrives after the fragment has
                // detached is dropped here.
                if (VideoTabFragment.tabLayout != null && rv != null) {

                    tab = VideoTabFragment.tabLayout.getTabAt(1);
                    ttitleTab = context.getResources().getString(R.string.fragment_folders);
                    if (tab != null && folders != null) {
                        // The tab label carries the folder count, so three folders give the
                        // fragment_folders string followed by "/3".
                        tab.setText(ttitleTab + "/" + folders.size());

                        adapter = new FolderVideoAdapter(context, folders);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // In both branches the spinner is hidden; only an empty result shows the
                        // empty view.
                        if (folders.size() < 1) {
                            listIsEmpty();
                        } else {
                            listNoMoreEmpty();
                        }
                    }
                }
            }
        };

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Locking on the fragment keeps an initial scan and a refresh scan from
                        // interleaving their writes to the shared path and folder lists.
                        synchronized (FoldersVideoFragment.this) {
                String[] paths = null;

                try {
                    // context is normally set in onCreateView; this covers a scan that starts
                    // before it is assigned.
                    if (context == null) {
                        context = getContext();
                    }

                    File[] f = ContextCompat.getExternalFilesDirs(context, null);
                    allFolderListPath = new ArrayList<String>();
                    allFolderListPath.clear();
                    for (int i = 0; i < f.length; i++) {

                        root = f[i];
                        // An error on one storage volume is swallowed so the remaining volumes are
                        // still scanned.
                        try {
                            // Scan both the app's own directory and the storage root above "Android"
                            paths = root.toString().split("Android");
                            listf(root.toString());
                            // For a root such as "/storage/emulated/0/Android/data/pkg/files",
                            // paths[0] is "/storage/emulated/0/".
                            listf(paths[0]);
                        } catch (Exception e) {

                        }
                    }

                    musicFolderList = new ArrayList<>();
                    musicFolderList.clear();
                    for (String allerraypath : allFolderListPath) {
                        File file = new File(allerraypath);
                        File[] videos = file.listFiles(new FileExtensionFilter());
                        // Only directories with at least one file accepted by FileExtensionFilter
                        // produce a Folder entry.
                        if (file.isDirectory() && videos != null && videos.length != 0) {
                            getPlayList(file, allerraypath);
                        }
                    }
                }catch (Exception e){

                }
                // Sent outside the try so the UI is updated even when the scan fails; if it failed
                // before the list was created, obj holds the previous musicFolderList, and a null
                // value is ignored by the handler.
                h.obtainMessage(0, musicFolderList).sendToTarget();
                        }
                    }
                }).start();
            }

        }, 1000);


    }


    /**
     * Sets both static refresh flags on DownlodingDownlodedListTest before rescanning.
     */
    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment refreshFragment) {
        if (refreshFragment.isRefresh) {
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagVideo = true;
            setAllFolderList();
        }
    }

    // Adds a Folder entry holding the videos of the given directory
    public void getPlayList(File myFolderDir, String path) {
        // number is a field reset for each folder; it ends equal to the count of matching files
        // and becomes the folder's item count.
        number = 0;

        File[] files = myFolderDir.listFiles(new FileExtensionFilter());
        if (files.length > 0) {
            ArrayList<HashMap<String, String>> songList = new ArrayList<>();

            for (File file : myFolderDir.listFiles(new FileExtensionFilter())) {
                number = number + 1;
                HashMap<String, String> song = new HashMap<>();
                // Drops the last four characters, so "clip.mp4" yields the title "clip".
                song.put("songTitle", file.getName().substring(0, (file.getName().length() - 4)));
                song.put("songPath", file.getPath());

                // Adding each song to SongList
                songList.add(song);
            }

            // The folder name is the last path segment: "/storage/emulated/0/Movies" gives
            // "Movies".
            String folderName = path.substring(path.lastIndexOf("/") + 1);
            Folder folder = new Folder();
            folder.setName(folderName);

            folder.setItems(number);
            folder.setSongList(songList);
            musicFolderList.add(folder);
        }

    }

    public void listIsEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Recurses only into directories whose names contain none of ".", "=", "-" or "_" and do not
     * start with "Sent", or whose names contain ".talk"; so "Movies" is entered and "my_videos" is
     * not. Each directory entered is appended to allFolderListPath, which is what the scan uses;
     * any exception ends that directory's walk with what was collected so far.
     */
    public List<File> listf(String directoryName) {
        File directory = new File(directoryName);
        List<File> resultList = new ArrayList<>();
        try {
            File[] fList = directory.listFiles();
            resultList.addAll(Arrays.asList(fList));
            for (File file : fList) {
                if ((!file.getName().contains(".") && !file.getName().contains("=") && !file.getName().contains("-") && !file.getName().contains("_") && !file.getName().startsWith("Sent")) || file.getName().contains(".talk")) {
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
     * context is set before findViews and setAllFolderList because both use it; the isRegistered
     * check avoids registering twice when the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);
        FlurryAgent.logEvent("FoldersVideoFragment open and showing Folders");
        Runtime.getRuntime().gc();
        context = getContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        setAllFolderList();

        return rootView;
    }

    @Override
    public void onDetach() {

        // Unregistering stops refresh events, and clearing rv makes any pending scan result a
        // no-op in the handler.
        EventBus.getDefault().unregister(this);
        super.onDetach();
        if (adapter != null && rv != null) {
            rv.setAdapter(null);
            rv = null;
        }
    }

    /**
     * Matching is case-sensitive per form, so "clip.mp4" and "CLIP.MP4" pass while "clip.Mp4" does
     * not.
     */
    class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp4") || name.endsWith(".MP4") || name.endsWith(".mpeg") || name.endsWith(".MPEG") || name.endsWith(".rm") || name.endsWith(".RM") || name.endsWith(".rmvb") || name.endsWith(".RMVB")
                    || name.endsWith(".flv") || name.endsWith(".FLV") || name.endsWith(".3gp") || name.endsWith(".3GP") || name.endsWith(".webp") || name.endsWith(".WEBP") || name.endsWith(".webm") || name.endsWith(".WEBM")
                    || name.endsWith(".mkv") || name.endsWith(".MKV") || name.endsWith(".avi") || name.endsWith(".AVI") || name.endsWith(".vob") || name.endsWith(".VOB") || name.endsWith(".mov") || name.endsWith(".MOV")
                    || name.endsWith(".wmv") || name.endsWith(".WMV"));
        }
    }
}
