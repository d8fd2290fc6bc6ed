/*
 * Shows the device's music genres in a two-column grid once storage read permission is available.
 * onActivityCreated calls initViews, which loads the list right away if permission is held and
 * otherwise asks for it; onRequestPermissionsResult loads it after a grant or offers a settings
 * dialog after a lasting denial. setList reads the genres on a background thread and hands adapter
 * setup and the empty-view switch to the UI thread.
 */
package com.download.LocalMusic.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.download.LocalMusic.adapter.AlbumListAdapter;
import com.download.LocalMusic.adapter.GenresListAdapter;
import com.download.LocalMusic.decoration.GridSpacesItemDecoration;
import com.download.LocalMusic.utill.ListSongs;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Utills.PermissionUtills;
import com.download.tubidy.activity.R;

import java.util.ArrayList;

public class GenersFragment extends Fragment {
    private View mainView;
    private RecyclerView gv;
    private Context context;
    private View emptyView;

    private GenresListAdapter adapter;

    /**
     * Holds the result of the read-storage check, not a write permission.
     */
    private boolean isStorageWrite = false;

    public GenersFragment() {

    }

    private void initViews() {
        gv = (RecyclerView) mainView.findViewById(R.id.downloadedListView);
        emptyView = mainView.findViewById(R.id.no_downlloaded_video);

        AlbumListAdapter.onceAnimated = false;

        isStorageWrite = new Utils(getActivity()).checkPermissionReadStorage();

        if (isStorageWrite) {
            setList();
        } else {
            // When permission is not yet held nothing is loaded here; the REQUEST_CODE_STORAGE
            // branch of onRequestPermissionsResult calls setList after a grant.
            isStorageWrite = PermissionUtills.checkPermissionsForStorage(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void setList() {
        // Captured on the UI thread so the worker uses a fixed activity reference for
        // runOnUiThread.
        final Activity activity = getActivity();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The genre query runs off the UI thread; the layout manager is only created here
                // and is configured on the UI thread.
                final ArrayList albumList = ListSongs.getGenereList(activity);
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(mainView.getContext(), 2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        gridLayoutManager.scrollToPosition(0);
                        gv.setLayoutManager(gridLayoutManager);
                        gv.addItemDecoration(new GridSpacesItemDecoration(new Utils(context).dpToPx(4)));
                        adapter = new GenresListAdapter(mainView.getContext(), albumList, gv);
                        gv.setAdapter(adapter);
                    }
                });
                // Posted after the adapter setup runnable, so the empty view replaces the grid
                // only after the adapter is attached.
                if (albumList.size() < 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listIsEmpty();
                        }
                    });

                }


            }
        });
        thread.start();

    }

    /**
     * Converts with the horizontal dpi against the 160 dpi baseline: with xdpi 320, 4 dp gives 8
     * px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public void listIsEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        gv.setVisibility(View.GONE);
    }

    /**
     * Any failure in view setup or the permission check is printed instead of crashing the screen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);

        Runtime.getRuntime().gc();
        // Taken from the inflated view and used by dpToPx and the spacing decoration.
        context = mainView.getContext();

        return mainView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionUtills.REQUEST_CODE_STORAGE: {
                // A grant reruns onResume, records the permission and loads the list.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onResume();
                    isStorageWrite = true;
                    setList();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // After a denial, a false rationale result means the system no longer shows
                    // the prompt, so the user is pointed to the settings dialog instead.
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (showRationale) {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        }
                    } else if (!showRationale) {
                        new Utils(getActivity()).showDialogTogoToPermission();
                    }
                }
                break;
            }
        }
    }


}
