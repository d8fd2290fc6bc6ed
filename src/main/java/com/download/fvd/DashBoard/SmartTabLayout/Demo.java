/*
 * Static look and title table for a SmartTabLayout: setup colours the strip, and tabs supplies one
 * title id per page, indexed in step with the dashboard's category list.
 */
package com.download.fvd.DashBoard.SmartTabLayout;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.download.tubidy.activity.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * The dashboard tab strip: its look and its tab titles. The titles are in the order of the
 * YouTube categories DashBoardFragment loads for each tab position ("10", "17", "24", "20", "1",
 * "28").
 */
public class Demo {

    /**
     * Index i titles page i; inserting or reordering here without the same change to the category
     * order puts a wrong title over a page.
     */
    private static final int[] TABS = {
            R.string.tab_music,
            R.string.tab_sports,
            R.string.tab_entertainment,
            R.string.tab_gaming,
            R.string.tab_film_animation,
            R.string.tab_science_technology
    };

    /**
     * White titles and indicator on the app's primary colour, without dividers.
     */
    public static void setup(SmartTabLayout layout) {
        int white = ContextCompat.getColor(layout.getContext(), R.color.white);
        layout.setDefaultTabTextColor(white);
        layout.setSelectedIndicatorColors(white);
        layout.setDividerColors(Color.TRANSPARENT);
    }

    /**
     * @return the string ids of the tab titles
     */
    public static int[] tabs() {
        // Returns the array itself, so a caller writing into it changes the titles that every
        // later caller sees.
        return TABS;
    }
}
