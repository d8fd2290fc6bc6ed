/*
 * Base class for fragments that show a toolbar, reading the search query from the fragment
 * arguments under "SearchQuery". Subclasses supply the back handler, the menu handler and the
 * query hook. setToolBar does the work. It first reads the arguments, which calls
 * onRecivedQueryString. It then inflates menu_youtube_feed and uses the query as the title. The
 * navigation click goes to onBackPressNavigation. Menu clicks go to onClickOptionMenu as code 1
 * for download and 0 for search_data.
 */
package com.download.fvd.searchYoutube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.download.tubidy.activity.R;

public abstract class ParentFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    Menu menu;
    String searchQueryString;

    /**
     * With no arguments nothing happens and the subclass hook is not called. Otherwise the stored
     * query may still be null if the key is absent, and that null is passed on.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchQueryString = bundle.getString("SearchQuery");
            onRecivedQueryString(searchQueryString);
        }
    }

    abstract void onBackPressNavigation();

    abstract void onClickOptionMenu(int opt);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any item id other than the two below leaves this false, so the click is reported as
        // unhandled.
        boolean eventHandle = false;
        switch (item.getItemId()) {
            case R.id.download: {
                onClickOptionMenu(1);
                eventHandle = true;
                break;
            }
            case R.id.search_data: {
                onClickOptionMenu(0);
                eventHandle = true;
                break;
            }
        }

        return eventHandle;
    }

    abstract void onRecivedQueryString(String queryString);

    public void setToolBar(Toolbar toolBar) {
        // Runs first so searchQueryString is filled in before it becomes the title. It also fires
        // the subclass hook before any menu exists.
        this.getBundle();

        toolBar.inflateMenu(R.menu.menu_youtube_feed);
        menu = toolBar.getMenu();
        toolBar.setTitle(searchQueryString);
        toolBar.setNavigationIcon(R.drawable.ic_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressNavigation();
            }
        });
        toolBar.setOnMenuItemClickListener(this);
    }
}
