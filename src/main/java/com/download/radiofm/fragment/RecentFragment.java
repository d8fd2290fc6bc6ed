/*
 * Lists recently played stations from getAllRfRecents and rebuilds RecentFragmentAdapter on each
 * load. RadioActivity.flagRecent is a shared dirty flag that loadStations clears. A reload happens
 * only when something else has set the flag and the tab then becomes visible or resumes. Unlike
 * the favourite tab, this fragment takes no events itself. It still unregisters each adapter from
 * EventBus when replacing it and when its view is destroyed.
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
import com.download.radiofm.activity.RadioActivity;
import com.download.radiofm.adapter.RecentFragmentAdapter;
import com.download.radiofm.model.RadioDataModel;
import com.download.tubidy.activity.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Recent tab of the radio: the stations played lately. Reloads when RadioActivity.flagRecent
 * says they changed.
 */
public class RecentFragment extends Fragment {

    /**
     * Set only while the view exists; the visibility path tests it.
     */
    private RecyclerView rv;
    private TextView emptyView;
    private RecentFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio_list, container, false);
        rv = rootView.findViewById(R.id.downloadedListView);
        emptyView = rootView.findViewById(R.id.no_downlloaded_video);
        emptyView.setText(R.string.radio_no_recents);
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadStations();
        return rootView;
    }

    private void loadStations() {
        // Cleared before reading, so the later visibility or resume calls do not reload until the
        // flag is set again.
        RadioActivity.flagRecent = false;
        List<RadioDataModel.ResultBean.DataBean> list = new DownloadMissionSQLiteHelper(getActivity()).getAllRfRecents();
        // The old adapter subscribed itself to EventBus; it is dropped before the new one comes.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        adapter = new RecentFragmentAdapter(getActivity(), list);
        rv.setAdapter(adapter);
        // An empty table shows the no-recents text set in onCreateView.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the view exists; onCreateView loads the list by itself
        // anyway.
        if (isVisibleToUser && RadioActivity.flagRecent && rv != null) {
            loadStations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RadioActivity.flagRecent) {
            loadStations();
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the adapter's EventBus registration together with its view, so the bus does not
        // keep the old adapter.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
            adapter = null;
        }
        rv = null;
        super.onDestroyView();
    }
}
