/*
 * Lists download missions from a bound download service and clears finished ones, muxing a
 * finished .mp3 into its matching .mp4 when the mixing database records that pair. Binding starts
 * in onCreateView; onServiceConnected asks the subclass for a DownloadManager and calls
 * updateList, which rebuilds the adapter and runs removeTask. removeTask hands each finished
 * mission to removeFileFromList and, two seconds later, unbinds and rebinds the service so that
 * the connection callback refreshes the list again. Mux results come back through
 * mixingResponceInterface, which finds the mission again by name and deletes it together with both
 * source files.
 */
package com.download.Downloader.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.service.DownloadManagerService;
import com.download.Downloader.service.DownloadManagerService.DMBinder;
import com.download.Downloader.ui.adapter.MissionAdapter;
import com.download.Downloader.util.MixingFileTaskExecute;
import com.download.Downloader.util.MixingResponceInterface;
import com.download.Downloader.util.Utility;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses choose which DownloadManager the service binder supplies; the rest of the list
 * handling is shared.
 */
public abstract class MissionsFragment extends Fragment
        implements MissionAdapter.AdapterRefreshListener {
    private Context mActivity;
    /**
     * Both stay null until the service first connects; updateList and indexOfMission use mManager
     * without a null check, so they must only run after onServiceConnected.
     */
    private DMBinder mBinder;
    private DownloadManager mManager;
    private MissionAdapter mAdapter;
    private RecyclerView mList;
    private TextView no_downloding_video;
    View viewAdd;
    Sharepref sharepref;
    DownloadMissionSQLiteHelper sqLiteHelper;
    LinearLayout ibox_slider_ads;
    RecyclerView slide_ads_recycleview;
    View include_iboxads;
    IBinder binderRef;
    LinearLayout chocolate_ad_view;
    LinearLayout includeFacebookAdd;

    ImageView nativeAdIcon;
    TextView nativeAdTitle;
    TextView nativeAdSocialContext;
    TextView nativeAdBody;
    Button nativeAdCallToAction;
    /**
     * Kept so that removeTask can unbind and rebind with the same explicit service intent.
     */
    Intent intent;
    /**
     * Names of missions whose mux is still running: a name is added just before its task starts
     * and removed in the completion callback, so repeated refreshes cannot start a second mux for
     * the same file.
     */
    private final Set<String> mMuxingNames = new HashSet<>();

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // mBinder is set first because setupDownloadManager and the adapter built in
            // updateList both use it.
            mBinder = (DMBinder) binder;
            mManager = setupDownloadManager(mBinder);
            binderRef = mBinder;
            Log.e("TotalManagerCount ok=", String.valueOf(mManager.getCount()));
            updateList();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.missions, container, false);
        sharepref = new Sharepref(getActivity());
        // Global flag marking the mission list as open; onDetach clears it.
        Utility.MISSION_FRAGMENT_OPEN = true;
        sqLiteHelper = new DownloadMissionSQLiteHelper(getActivity());
        intent = new Intent();
        intent.setClass(getActivity(), DownloadManagerService.class);
        // Binding is paired with the unbind in onDestroyView; onServiceConnected is delivered
        // later on the main thread, after the views below have been found.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        mList = (RecyclerView) Utility.findViewById(v, R.id.mission_recycler);
        no_downloding_video = (TextView) Utility.findViewById(v, R.id.no_downloding_video);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));

        setHasOptionsMenu(true);

        viewAdd = v.findViewById(R.id.add_layout);
        ibox_slider_ads = (LinearLayout) v.findViewById(R.id.include_slider_ads_ibox);
        slide_ads_recycleview = (RecyclerView) v.findViewById(R.id.slide_ads_recycleview);
        chocolate_ad_view = (LinearLayout) v.findViewById(R.id.laboola);
        include_iboxads = v.findViewById(R.id.include_iboxads);

        includeFacebookAdd =(LinearLayout) viewAdd.findViewById(R.id.include_facebook_add);
        nativeAdIcon = (ImageView) includeFacebookAdd.findViewById(R.id.native_ad_icon);
        nativeAdTitle = (TextView) includeFacebookAdd.findViewById(R.id.native_ad_title);
        nativeAdSocialContext = (TextView) includeFacebookAdd.findViewById(R.id.native_ad_social_context);
        nativeAdBody = (TextView) includeFacebookAdd.findViewById(R.id.native_ad_body);
        nativeAdCallToAction = (Button) includeFacebookAdd.findViewById(R.id.native_ad_call_to_action);

        // Uses mActivity, which onAttach has already set.
        AdRequest.getInstance().LoadIBoxAd(ibox_slider_ads, mActivity, slide_ads_recycleview);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the visibility flag that setUserVisibleHint maintains.
        Utility.DOWNLOADING_FRAGMENT_STATUS = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the bind from onCreateView, so each new view binds again.
        getActivity().unbindService(mConnection);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utility.MISSION_FRAGMENT_OPEN = false;
    }

    @Override
    public void onFinishedTask() {
        updateList();
    }

    /**
     * Shared completion handler for muxes. index is the mission's current position, or -1 when
     * indexOfMission no longer finds it.
     */
    MixingResponceInterface mixingResponceInterface = new MixingResponceInterface() {
        @Override
        public void muxingSucess(String audioFilePath, String videoFlePath, String audioName, int index, boolean success) {
            // Built from the application context instead of the sqLiteHelper field, so it does not
            // depend on this fragment's activity.
            DownloadMissionSQLiteHelper sqLiteHelper = new DownloadMissionSQLiteHelper(AppController.getInstance().getApplicationContext());
            if (success) {
                // With -1 the mission list is left untouched, but the source files are still
                // deleted below.
                if (index >= 0) {
                    mManager.deleteMission(index, true);
                }
                File audioFile = new File(audioFilePath);
                File videoFile = new File(videoFlePath);
                // Because && short-circuits, the video file is only deleted after the audio delete
                // succeeds, and the database row is removed and the event posted only when both
                // deletions succeed.
                if(audioFile.delete() && videoFile.delete()){
                    sqLiteHelper.deleteMixingData(audioName);
                    EventBus.getDefault().post(new MessageEvent.MuxingNotificationCompleted("completedMuxing"));
                }
            }
        }
    };

    /**
     * Linear search returning the first finished mission with this name, or -1. The index passed
     * when a mux started can shift, because missions are deleted while it runs; for example, a
     * mission at 3 becomes 2 once mission 1 is deleted, and it is found here by name.
     */
    private int indexOfMission(String name) {
        for (int i = 0; i < mManager.getCount(); i++) {
            if (mManager.getMission(i).finished && name.equals(mManager.getMission(i).name)) {
                return i;
            }
        }
        return -1;
    }

    // A finished audio file with a matching video entry is muxed into it; otherwise the mission is dropped.
    private void removeFileFromList(String name, int index) {
        final String missionName = name;

        if (name.endsWith(".mp3")) {
            String name_s = name;
            name_s = Utility.removeExtension(name_s);

            String videoName = name_s + ".mp4";
            // Looks up a mixing record for the matching .mp4 name; with a null cursor or no rows
            // the audio mission is simply deleted.
            Cursor cursor = sqLiteHelper.isMixingAudioFileExist(videoName, 1);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // For example, if removeExtension yields "song", the video is
                    // "<storage>/song.mp4" and the audio is "<storage>/song.mp3".
                    String videoFileName = sharepref.getStorageLocation() + "/" + name_s + ".mp4";
                    String audioUrl = sharepref.getStorageLocation() + "/" + name;

                    // The constructor starts the task itself. The result comes back through
                    // mixingResponceInterface with the mission's index at completion time.
                    if (!mMuxingNames.add(missionName)) {
                        return;
                    }
                    new MixingFileTaskExecute(name_s,
                            videoFileName,
                            audioUrl,
                            videoName,
                            sharepref.getStorageLocation() + "/" + name_s + "mixing.mp4".toString().trim(),
                            index,
                            new MixingResponceInterface() {
                                @Override
                                public void muxingSucess(String audioFilePath, String videoFlePath, String audioName, int startIndex, boolean success) {
                                    // The name is freed before the shared handler runs, so a later
                                    // refresh may start a new mux for it.
                                    mMuxingNames.remove(missionName);
                                    mixingResponceInterface.muxingSucess(audioFilePath, videoFlePath, audioName, indexOfMission(missionName), success);
                                }
                            });
                } else {
                    mManager.deleteMission(index, true);
                }
            } else {
                mManager.deleteMission(index, true);
            }
        } else {
            // Non-audio missions are deleted only when the lookup returns a cursor with no rows;
            // an existing row keeps the mission listed, and a null cursor also leaves it.
            Cursor cursor = sqLiteHelper.isMixingAudioFileExistWithoutStatus(name);
            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                    mManager.deleteMission(index, true);
                }
            }
        }
    }

    /**
     * Processes every mission in FINISHED state, compared without regard to case; returns early if
     * the service has not connected yet, and swallows any exception from the loop.
     */
    private void removeTask() {
        try {
            if (mManager == null) {
                return;
            }
            for (int i = 0; i < mManager.getCount(); i++) {
                if (mManager.getMission(i).STATE.equalsIgnoreCase("FINISHED")) {
                    removeFileFromList(mManager.getMission(i).name, i);

                    // After two seconds the service is unbound and rebound, which fires
                    // onServiceConnected and so updateList and removeTask run again. One thread
                    // starts per finished mission, so several rebinds can follow one pass. Any
                    // exception other than interruption is ignored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                getActivity().unbindService(mConnection);
                                getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                        }

                    }).start();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Chooses the empty message or the list by the count taken before removeTask runs, then
     * installs a fresh adapter on every call.
     */
    private void updateList() {
        if (mManager.getCount() == 0) {
            showError();
        } else {
            showList();
        }
        mList.invalidate();
        Log.e("TotalManagerCount prev=", "" + mManager.getCount());
        removeTask();

        mAdapter = new MissionAdapter(mActivity, mBinder, mManager, this);
        mList.setAdapter(mAdapter);
        notifyChange();
    }

    /**
     * Relies on updateList having run at least once, since mAdapter is only assigned there.
     */
    public void notifyChange() {
        mAdapter.notifyDataSetChanged();
    }

    public void showError() {
        no_downloding_video.setVisibility(View.VISIBLE);
        mList.setVisibility(View.GONE);
    }

    public void showList() {
        mList.setVisibility(View.VISIBLE);
        no_downloding_video.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isVisibleToUser) {
            Utility.DOWNLOADING_FRAGMENT_STATUS = true;
        } else {
            Utility.DOWNLOADING_FRAGMENT_STATUS = false;
        }
    }

    /**
     * Called once per service connection with the bound binder; the result becomes mManager.
     */
    protected abstract DownloadManager setupDownloadManager(DMBinder binder);
}
