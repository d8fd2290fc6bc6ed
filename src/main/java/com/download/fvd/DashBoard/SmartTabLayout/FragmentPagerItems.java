/*
 * An ArrayList of pages that also carries the Context their fragments are instantiated with; all
 * list behaviour is inherited unchanged.
 */
package com.download.fvd.DashBoard.SmartTabLayout;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pages of a FragmentPagerItemAdapter, with the context their fragments are created in.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    /**
     * Kept for the list's whole life, so an Activity passed here stays reachable for as long as
     * the list is.
     */
    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
