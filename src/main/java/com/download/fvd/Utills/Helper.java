/*
 * Holds a static view helper whose one method creates and measures every adapter row itself,
 * outside the list's recycling, so its cost grows with the row count.
 */
package com.download.fvd.Utills;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * View helpers.
 */
public class Helper {

    /**
     * Sets the height of a ListView that sits inside a scrolling parent to the sum of its rows and
     * dividers, so that all rows show without the list scrolling itself.
     */
    public static void getListViewSize(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Rows are measured against the list's current width, so call this after layout. With a
        // width of 0, rows are measured at zero width and their heights come out wrong.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Example: 3 rows of 50 px with a 2 px divider give 150 +
        // 2 × 2 = 154 px, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
