/*
 * Wraps LinearLayoutManager's layout pass so an IndexOutOfBoundsException is printed and
 * swallowed; everything else is inherited unchanged.
 */
package com.download.radiofm.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for the player queue. The queue shows PlayerConstants.SONGS_LIST, which
 * other screens clear and replace without telling the adapter; a layout pass that meets such a
 * stale position is dropped instead of crashing, and the next pass lays out the new list.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the stack trace records the dropped pass.
            e.printStackTrace();
        }
    }
}
