/*
 * Reads the offered apps and the media type from the launch intent. A missing bundle or list falls
 * back to an empty list and an empty type. The apps are shown in a vertical list through
 * AdapterMyApps, and an empty-state label is toggled by the list's size.
 */
package com.download.LocalMusic.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.download.LocalMusic.adapter.AdapterMyApps;
import com.download.LocalMusic.model.AppModel;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * Lists the apps offered to unlock audio or video. The intent carries a Bundle under "BUNDLE"
 * holding "listAppData" (ArrayList of AppModel) and "type" ("audio" or "video").
 */
public class OffersAppActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_app);
        FlurryAgent.logEvent("OffersAppActivity opened");

        Bundle args = getIntent().getBundleExtra("BUNDLE");
        ArrayList<AppModel> listAppData = null;
        String type = "";
        if (args != null) {
            // The cast is unchecked, so the element type of the stored list is not verified here.
            listAppData = (ArrayList<AppModel>) args.getSerializable("listAppData");
            type = args.getString("type", "");
        }
        // Covers both a missing bundle and a bundle without the list, so the adapter and isEmpty
        // below never see null.
        if (listAppData == null) {
            listAppData = new ArrayList<>();
        }

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_offers);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new AdapterMyApps(this, listAppData, type));
        findViewById(R.id.tv_offers_empty).setVisibility(listAppData.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
