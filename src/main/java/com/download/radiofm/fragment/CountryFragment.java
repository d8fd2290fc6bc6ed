/*
 * Downloads the radio directory with Volley, parses it with Gson into RadioDataModel and shows one
 * row per country through CountryFragmentAdapter. The full parsed list is kept in countries. The
 * toolbar SearchView filters it into a new list that goes to adapter.setFilter, so countries
 * itself is never narrowed. One TextView serves as the empty view for all three messages: offline,
 * an empty directory, and no matching country. Whichever call ran last decides the text.
 */
package com.download.radiofm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.networking.VolleyUtils;
import com.download.networking.interfaces.VolleyResponseListener;
import com.download.radiofm.adapter.CountryFragmentAdapter;
import com.download.radiofm.model.RadioDataModel;
import com.download.tubidy.activity.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Country tab of the radio: downloads the radio directory and lists its countries, with a
 * search on the country name in the toolbar.
 */
public class CountryFragment extends Fragment implements SearchView.OnQueryTextListener {

    /** Address of the radio directory (JSON: {"result":[{"counryName":..., "data":[stations]}]}). */
    public static String RADIO_DIRECTORY_URL = "https://radio-directory.example/radio.json";

    /**
     * The unfiltered source of every search. It starts empty and is replaced as a whole by each
     * successful load.
     */
    private List<RadioDataModel.ResultBean> countries = new ArrayList<>();
    /**
     * Created in onCreateView before the request starts, so the reply callbacks always find it
     * set.
     */
    private CountryFragmentAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search box does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio_list, container, false);
        RecyclerView rv = rootView.findViewById(R.id.downloadedListView);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyView = rootView.findViewById(R.id.no_downlloaded_video);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter opens a country through the activity's fragment manager.
        adapter = new CountryFragmentAdapter(getActivity(), countries);
        rv.setAdapter(adapter);
        // The request runs on every onCreateView. Coming back to this tab after its view was
        // destroyed downloads the directory again.
        loadCountries();
        return rootView;
    }

    private void loadCountries() {
        // Offline, the spinner is hidden and the network error shows at once, but the request is
        // still sent. If it fails while the list is still empty, onError swaps the text for the
        // no-countries message. Online, showEmpty(false, ...) hides the view while still setting
        // its text.
        boolean online = NetworkUtil.getConnectivityStatusString(getActivity());
        progressBar.setVisibility(online ? View.VISIBLE : View.GONE);
        showEmpty(!online, getString(R.string.error_network));
        VolleyUtils.makeJsonRequest(getActivity(), getString(R.string.loading_stations), Request.Method.GET,
                RADIO_DIRECTORY_URL, new HashMap<String, String>(), new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity, and
                        // getString would then throw, so the callback stops here.
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        RadioDataModel model = new Gson().fromJson(response, RadioDataModel.class);
                        // A reply without the result key leaves getResult null. Replacing it with
                        // an empty list lets the isEmpty check and the search loop skip null
                        // checks.
                        countries = model.getResult() != null ? model.getResult() : new ArrayList<RadioDataModel.ResultBean>();
                        // setFilter handles the first fill as well as each search.
                        adapter.setFilter(countries);
                        showEmpty(countries.isEmpty(), getString(R.string.radio_no_countries));
                    }

                    @Override
                    public void onError(String error) {
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // On failure the earlier list, if any, stays on screen; the message shows
                        // only when nothing was ever loaded.
                        showEmpty(countries.isEmpty(), getString(R.string.radio_no_countries));
                    }
                });
    }

    private void showEmpty(boolean empty, String text) {
        // The text is set even when the view is hidden, so it is ready the next time the view
        // appears.
        emptyView.setText(text);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.toolbar_menu, menu);
        // The menu item's action view must be a support SearchView, or this cast throws.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_country));
        searchView.setOnQueryTextListener(this);
    }

    /** Case-insensitive match on the country name; an empty query shows every country. */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Example: "ger" matches "Germany" and "Niger". An empty query matches every name, because
        // every string contains "". A country with a null name never matches, not even an empty
        // query.
        String query = newText.toLowerCase();
        List<RadioDataModel.ResultBean> filtered = new ArrayList<>();
        for (RadioDataModel.ResultBean country : countries) {
            if (country.getCounryName() != null && country.getCounryName().toLowerCase().contains(query)) {
                filtered.add(country);
            }
        }
        adapter.setFilter(filtered);
        // Once a search runs, the no-result text replaces any offline or no-countries message,
        // even when the directory itself is empty.
        showEmpty(filtered.isEmpty(), getString(R.string.no_search_result));
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; the list was already
        // filtered as the text changed.
        return false;
    }
}
