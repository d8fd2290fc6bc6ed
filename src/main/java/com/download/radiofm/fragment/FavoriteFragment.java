/*
 * Lists the favourite stations read from SQLite by getAllRfFav and builds a new
 * FavoriteFragmentAdapter on every load. RadioActivity.flagFav is a shared dirty flag.
 * loadStations clears it, and a reload happens only once something else sets it again. The flag is
 * checked when the page becomes visible, on resume, and on a RefreshRadioFAVFragment event. The
 * fragment stays registered with EventBus from onCreate to onDestroy. It also ends each adapter's
 * registration when that adapter is replaced or when the view goes away.
 */
package com.download.radiofm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.fvd.Models.MessageEvent;
import com.download.radiofm.activity.RadioActivity;
import com.download.radiofm.adapter.FavoriteFragmentAdapter;
import com.download.radiofm.model.RadioDataModel;
import com.download.tubidy.activity.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Favourite tab of the radio: the stations stored as favourites. Reloads when
 * RadioActivity.flagFav says they changed.
 */
public class FavoriteFragment extends Fragment {

    /**
     * Non-null only from onCreateView to onDestroyView. The visibility and event paths test it so
     * they never reach for a view that is gone.
     */
    private RecyclerView rv;
    private TextView emptyView;
    private FavoriteFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio_list, container, false);
        rv = rootView.findViewById(R.id.downloadedListView);
        emptyView = rootView.findViewById(R.id.no_downlloaded_video);
        emptyView.setText(R.string.radio_no_favorites);
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadStations();
        return rootView;
    }

    private void loadStations() {
        // Cleared first, so the visibility, resume and event paths skip reloading until the flag
        // is set again.
        RadioActivity.flagFav = false;
        List<RadioDataModel.ResultBean.DataBean> list = new DownloadMissionSQLiteHelper(getActivity()).getAllRfFav();
        // The old adapter subscribed itself to EventBus; it is dropped before the new one comes.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        // Built from scratch on each load, so the list is never changed in place.
        adapter = new FavoriteFragmentAdapter(getActivity(), list);
        rv.setAdapter(adapter);
        // An empty table shows the no-favourites text set in onCreateView.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, when rv is still null; a view created later
        // loads by itself anyway.
        if (isVisibleToUser && RadioActivity.flagFav && rv != null) {
            loadStations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check is needed here, because onResume runs only after onCreateView has set rv.
        if (RadioActivity.flagFav) {
            loadStations();
        }
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread. loadStations touches
     * views, so the event has to be posted from the main thread.
     */
    @Subscribe
    public void RefreshRadioFAVFragment(MessageEvent.RefreshRadioFAVFragment event) {
        if (RadioActivity.flagFav && rv != null) {
            loadStations();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is unregistered together with its view. The next onCreateView builds and
        // registers a new adapter.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
            adapter = null;
        }
        rv = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate; without it the bus would keep a reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
