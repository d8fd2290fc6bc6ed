/*
 * Sends every touch on a RecyclerView through a GestureDetector and reports the row under the
 * finger to a RecyclerClickListener. Taps are detected in onInterceptTouchEvent from the
 * detector's return value, and long presses come from the detector's own callback.
 */
package com.download.LocalMusic.actionmode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns single taps and long presses on the rows of a RecyclerView into RecyclerClickListener
 * calls. It never intercepts the touch, so the rows' own click listeners still fire.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the ACTION_UP
                // that ends a tap, and onInterceptTouchEvent acts on that signal.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press is resolved at the press coordinates, so a null child means it
                // landed between rows and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees every event, so that it can tell taps and long presses apart.
        boolean tapped = gestureDetector.onTouchEvent(e);
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && clickListener != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent always returns false, so the RecyclerView never
     * routes events here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
