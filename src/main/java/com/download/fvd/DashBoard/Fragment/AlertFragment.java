/*
 * Shows the stored alerts in a vertical list and deletes an alert when its row is swiped left.
 * initialize loads every alert from DownloadTaskManager synchronously, hands the list to
 * AlertAdapter and switches between the list and an empty-state text. onSwiped passes the deletion
 * to the adapter and then checks the list size again. That check works because the adapter changes
 * this fragment's own alertModelList object.
 */
package com.download.fvd.DashBoard.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.fvd.DashBoard.Adapter.AlertAdapter;
import com.download.fvd.DashBoard.Model.AlertModel;
import com.download.fvd.DashBoard.Utils.RecyclerItemTouchHelper;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import java.util.List;

public class AlertFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    public static final String TAG = "AlertFragment";
    private AlertAdapter adapter;
    private Context context;
    /**
     * The same list object is held by AlertAdapter, so removals made there show up here without
     * reloading.
     */
    private List<AlertModel> alertModelList;
    private ProgressBar progressBar;
    private TextView emptyView;

    public AlertFragment() {
    }

    public static AlertFragment newInstance() {
        AlertFragment fragment = new AlertFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alert_fragment, container, false);
        // context is captured before initialize, which uses it for string resources, storage
        // access and the layout manager.
        context = getContext();
        initialize(rootView);
        return rootView;
    }

    private void initialize(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.alert));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the static MainActivity reference and does nothing
                // while that reference is null.
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        RecyclerView alertView = (RecyclerView) rootView.findViewById(R.id.alertView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        emptyView = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        alertModelList = DownloadTaskManager.getInstance(context).getAllAlert();
        adapter = new AlertAdapter(alertModelList);
        // Loading has already finished at this point, so the progress bar is hidden in both
        // branches, and an empty list shows the empty-state text instead.
        if (alertModelList.size() != 0) {
            showList();
        } else {
            showError(false);
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ((LinearLayoutManager) mLayoutManager).setAutoMeasureEnabled(true);
        alertView.setLayoutManager(mLayoutManager);
        alertView.setNestedScrollingEnabled(false);

        alertView.setAdapter(adapter);
        // Passing 0 drag directions and only LEFT as the swipe direction means rows can be swiped
        // left but never dragged to reorder.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(alertView);
    }

    private void showError(boolean show) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only alert rows are handled. The row is removed at its current adapter position, which
        // also deletes it from storage, and then the empty view is updated.
        if (viewHolder instanceof AlertAdapter.MyViewHolder) {
            String name = alertModelList.get(viewHolder.getAdapterPosition()).getALERT_TITLE();
            AlertModel deletedItem = alertModelList.get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();

            // remove the item from recycler view

            adapter.removeItem(viewHolder.getAdapterPosition(), context);
            if (alertModelList.size() != 0) {
                showList();
            } else {
                showError(false);
            }
        }
    }
}
