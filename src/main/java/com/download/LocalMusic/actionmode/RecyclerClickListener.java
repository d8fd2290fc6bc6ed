/*
 * RecyclerTouchListener calls this contract for row taps and long presses.
 */
package com.download.LocalMusic.actionmode;

import android.view.View;

/**
 * Tap and long-press on a RecyclerView row, with the row's adapter position.
 */
public interface RecyclerClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
