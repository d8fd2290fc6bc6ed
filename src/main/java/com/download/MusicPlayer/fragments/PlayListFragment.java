/*
 * Lists the saved playlists that DownloadTaskManager returns, lets the user create a new audio or
 * video playlist through a dialog, and opens a tapped playlist in a PlayListSongsFragment.
 * onCreateView inflates the layout, binds the views and then calls inisilizeComponent. That method
 * waits 100 ms, refills songsList and posts a message to a Handler, which builds a new adapter or
 * shows the empty label. The fragment passes itself to the adapter as its listener, so adapter
 * callbacks reload the list. A static flag on DownlodingDownlodedListTest, set after each create
 * attempt, makes setUserVisibleHint reload the list the next time the page becomes visible and may
 * show a tooltip on the create button.
 */
package com.download.MusicPlayer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.download.MusicPlayer.adapters.PlayListFragmentAdapter;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.PlayList;
import com.download.fvd.ToolTip.ToolTipFirst;
import com.download.fvd.Utills.Helper;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends Fragment implements PlayListFragmentAdapter.ItemListenerPlayList {
    private ListView mediaListView;
    /**
     * Backing list for the adapter, cleared and refilled on every reload; the item click handler
     * indexes into it by list position.
     */
    private List<PlayList> songsList = new ArrayList<PlayList>();
    private PlayListFragmentAdapter mPlayListFragmentAdapter;
    private ProgressBar progressBar;
    private View viewAdd;
    private TextView no_downlloaded_video;
    private ImageView img_createplaylist;
    private Sharepref spre;
    private Context mContext;
    private View rootView;
    private ViewGroup root;
    LinearLayout include_facebook_add;
    RecyclerView slide_ads_recycleview;
    LinearLayout ibox_slider_ads;
    LinearLayout chocolate_ad_view;

    private View include_iboxads;
    /**
     * This fragment as the adapter's listener, assigned in onCreateView before the first
     * inisilizeComponent call so each adapter receives a non-null reference.
     */
    private PlayListFragmentAdapter.ItemListenerPlayList ctx;


    /**
     * Needs rootView to be inflated first, and spre must be set before the create button can be
     * clicked.
     */
    private void findViews() {

        root = (ViewGroup) rootView.findViewById(R.id.root);
        mediaListView = (ListView) rootView.findViewById(R.id.downloadedListView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_downlloaded_video = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        img_createplaylist = (ImageView) rootView.findViewById(R.id.img_createplaylist);

        ibox_slider_ads = (LinearLayout) rootView.findViewById(R.id.include_slider_ads_ibox);
        slide_ads_recycleview = (RecyclerView) rootView.findViewById(R.id.slide_ads_recycleview);
        viewAdd = rootView.findViewById(R.id.add_layout);
        include_iboxads = rootView.findViewById(R.id.include_iboxads);
        include_facebook_add = (LinearLayout) rootView.findViewById(R.id.include_facebook_add);
        chocolate_ad_view = (LinearLayout) rootView.findViewById(R.id.laboola);
        img_createplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the create-playlist tooltip as seen, so setUserVisibleHint stops showing
                // it once the button has been used.
                spre.setTooltip_create_playlist_btn(true);
                openDialogCreatePlaylist();
            }
        });
    }


    /**
     * Type label passed to createPlayList; openDialogCreatePlaylist resets it and the dialog's
     * radio buttons change it.
     */
    String selected;

    private void openDialogCreatePlaylist() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_create_playlist);
        dialog.setCancelable(true);
        // If the window or show call throws, the dialog is dismissed, but the listeners below are
        // still attached to its views.
        try {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
        final EditText etPName = (EditText) dialog.findViewById(R.id.et_p_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
        final RadioButton audio = (RadioButton) dialog.findViewById(R.id.audio);
        final RadioButton video = (RadioButton) dialog.findViewById(R.id.video);

        rg.setVisibility(View.VISIBLE);
        // Defaults to the audio button's text, so confirming without touching the radios creates
        // an audio playlist.
        selected = audio.getText().toString();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // isSelected reads the group's view selection state, not its checked button; the
                // label is copied only while that state is false.
                if (!rg.isSelected()) {
                    if (audio.isChecked()) {
                        selected = audio.getText().toString();

                    } else if (video.isChecked()) {
                        selected = video.getText().toString();

                    }
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any error left by an earlier empty submission before validating again.
                etPName.setError(null);

                String pName = etPName.getText().toString().trim();
                boolean cancel = false;
                View focusView = null;
                // The name is trimmed first, so input of only spaces counts as empty and keeps the
                // dialog open with an error on the field.
                if (TextUtils.isEmpty(pName)) {
                    etPName.setError(mContext.getString(R.string.error_empty));
                    focusView = etPName;
                    cancel = true;
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // A negative result shows the playlist_allready message and leaves the dialog
                    // open. A result of zero or more reloads the list and closes the dialog.
                    long res = DownloadTaskManager.getInstance(mContext).createPlayList(pName, selected);
                    if (res < 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        inisilizeComponent();
                        dialog.dismiss();
                    }
                    // Set after every confirmed non-empty name, whether or not creation succeeded,
                    // so the next visible call to setUserVisibleHint reloads.
                    DownlodingDownlodedListTest.flagList = true;

                }
            }
        });
    }

    /**
     * Reloads playlists from DownloadTaskManager and rebinds the list view; it is called on
     * create, after a successful creation, on adapter callbacks and when the page becomes visible.
     */
    public void inisilizeComponent() {
        // Created with no explicit Looper, so it handles messages on the thread that calls
        // inisilizeComponent.
        final Handler h = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (songsList.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        // A new adapter is built on each reload around the same songsList
                        // instance.
                        mPlayListFragmentAdapter = new PlayListFragmentAdapter(mContext, songsList, ctx);
                        mediaListView.setAdapter(mPlayListFragmentAdapter);
                        Helper.getListViewSize(mediaListView);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        no_downlloaded_video.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {

                }
            }
        };
        // The load runs after a 100 ms delay on the same thread rather than on a background
        // thread.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared first so repeated reloads do not duplicate entries.
                songsList.clear();
                List<PlayList> tempList = DownloadTaskManager.getInstance(mContext).getPlayList();
                if (tempList.size() > 0 && tempList != null) {
                    for (int i = 0; i < tempList.size(); i++) {
                        PlayList playList = tempList.get(i);
                        songsList.add(playList);
                    }
                }
                // Hands control to the handler above, which chooses between the adapter and the
                // empty label based on the refilled list's size.
                h.sendEmptyMessage(0);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playlistfragment, container, false);
        // Must precede inisilizeComponent, which passes ctx to the adapter.
        ctx = this;
        mContext = getContext();

        spre = new Sharepref(mContext);

        findViews();
        inisilizeComponent();
        // Loads the slider ad into the container and recycler view that findViews bound.
        AdRequest.getInstance().LoadIBoxAd(ibox_slider_ads, getActivity(), slide_ads_recycleview);

        mediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PlayListSongsFragment fragment = new PlayListSongsFragment();
                Bundle b = new Bundle();
                // Position i maps straight onto songsList because the adapter wraps that same
                // list; the name, id and type go to the songs fragment under the keys pName, pId
                // and pType.
                b.putString("pName", songsList.get(i).getpName());
                b.putInt("pId", songsList.get(i).getP_id());
                b.putString("pType", songsList.get(i).getpType());
                fragment.setArguments(b);

                // Assumes the hosting context is an AppCompatActivity; any other host would fail
                // this cast.
                FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit);
                // Added to the back stack, so pressing back returns to this playlist screen.
                transaction.replace(com.cleveroad.play_widget.R.id.touch_outside, fragment)
                        .addToBackStack(null).commit();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick() {
        inisilizeComponent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView runs, so nothing happens until rootView exists
        // and the page is visible.
        if (rootView != null && isVisibleToUser) {
            if (DownlodingDownlodedListTest.flagList == true) {
                inisilizeComponent();
                // Shows the tooltip on the create button only while the preference says it has not
                // been seen.
                if (!spre.getTooltip_create_playlist_btn()) {
                    ToolTipFirst.dbg = true;
                    root = (ViewGroup) rootView.findViewById(R.id.root);
                    TextView toolTipTextView = (TextView) ((AppCompatActivity) mContext).getLayoutInflater().inflate(R.layout.tooltip_textview, null);
                    String tip = mContext.getResources().getString(R.string.btn_create_playlits_tooltip);
                    Utils.toolTipCreatPlayList(img_createplaylist, mContext, toolTipTextView, tip, root);
                }
                // Reset so the reload and tooltip check run once per create attempt, not on every
                // visibility change.
                DownlodingDownlodedListTest.flagList = false;
            }
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void showNativeAd(View adContainer) {
    }


}
