/*
 * Shows a searchable list of radio channels passed in through the fragment arguments. onCreateView
 * inflates the layout and binds the toolbar, list and status views. One second after
 * onActivityCreated, SetAdapterTask reads the "listChannel" argument on a pool thread and hands
 * the list to a ChannelActivityAdapter on the UI thread. Once the task has run, typing in the
 * toolbar search view narrows the adapter to matching channel names and switches the empty or "no
 * results" message on and off.
 */
package com.download.radiofm.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.fvd.activity.MainActivity;
import com.download.radiofm.adapter.ChannelActivityAdapter;
import com.download.radiofm.model.RadioDataModel;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragmentActivity extends Fragment implements SearchView.OnQueryTextListener {
    private Menu menu;
    private View rootView;
    private Context context;
    /**
     * Raw channel list from the arguments. It stays unfiltered, so every search runs against the
     * full set and not the previous result.
     */
    List<RadioDataModel.ResultBean.DataBean> listData;
    private ChannelActivityAdapter adapter;
    private TextView emptyView;
    private RecyclerView rv;
    private ProgressBar progressBar;
    /**
     * Title shown in the toolbar, read from the "name" argument in onCreateView.
     */
    String value;

    /**
     * Shows the empty message and hides the spinner. The text is replaced with the "no search
     * result" string only when the call comes from a search, so the layout's own text is kept for
     * an empty initial load.
     */
    public void listIsEmpty(boolean fromSearch) {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (fromSearch)
            emptyView.setText(getString(R.string.no_search_result));
    }

    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built one second after the activity is created, on the AsyncTask thread
        // pool, so it does not queue behind other serial AsyncTasks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ChannelFragmentActivity.SetAdapterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 1000);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu Android passes in, then configures the search view from the toolbar's
        // own menu, which findViews stored in the menu field.
        menu.clear();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(this.menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_channel));
        searchView.setOnQueryTextListener(this);

    }

    /**
     * Case-insensitive substring match on the channel name, keeping the input order. An empty
     * query matches every channel. For example, "Rock" becomes "rock" and matches "Classic Rock
     * FM" but not "Jazz 24".
     */
    private List<RadioDataModel.ResultBean.DataBean> filter(List<RadioDataModel.ResultBean.DataBean> models, String query) {
        query = query.toLowerCase();

        final List<RadioDataModel.ResultBean.DataBean> filteredModelList = new ArrayList<>();
        for (RadioDataModel.ResultBean.DataBean model : models) {
            final String text = model.getChannel_name().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before SetAdapterTask has created the adapter there is nothing to filter, so the event
        // is consumed and ignored.
        if (listData == null || adapter == null)
            return true;
        List<RadioDataModel.ResultBean.DataBean> filterList = filter(listData, newText);
        adapter.setFilter(filterList);
        adapter.notifyDataSetChanged();
        // Any non-empty result hides the empty view. An empty one shows it with the
        // search-specific text.
        if (filterList.size() != 0)
            listNoMoreEmpty();
        else
            listIsEmpty(true);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView. Filtering already happens on
        // every text change.
        return false;
    }

    private class SetAdapterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread. setArtistList posts the adapter work back to the UI thread
            // itself.
            setArtistList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Decides between the empty view and the list once loading is done.
            if (listData.size() < 1)
                listIsEmpty(false);
            else
                listNoMoreEmpty();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_recyclerview_channel_activity, container, false);
        System.gc();
        context = getActivity();
        // getArguments must carry "name" here and "listChannel" for setArtistList. newInstance
        // sets no arguments, so the caller has to supply them.
        value = getArguments().getString("name");
        findViews();
        return rootView;
    }

    private void findViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_menu);
        menu = toolbar.getMenu();
        toolbar.setTitle(value);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        rv = rootView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows built, so scrolling back and forth does not rebind them.
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(layoutManager);
        rv.setNestedScrollingEnabled(false);
        emptyView = rootView.findViewById(R.id.no_downlloaded_video);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onDetach() {
        super.onDetach();
    }

    public static ChannelFragmentActivity newInstance() {
        return new ChannelFragmentActivity();
    }

    private void setArtistList() {

        // Unchecked cast of the serialized argument to the channel bean list.
        listData = (List<RadioDataModel.ResultBean.DataBean>) getArguments().getSerializable("listChannel");
        // Skipped if the fragment has been detached by the time the background task runs, since
        // there is no activity to post to.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rv.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
                    adapter = new ChannelActivityAdapter(context, listData, ChannelFragmentActivity.this);
                    rv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }


}
