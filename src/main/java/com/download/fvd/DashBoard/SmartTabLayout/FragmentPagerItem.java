/*
 * Stores a page's title and fragment class name; instantiate creates the fragment by reflection
 * with its position in a new arguments Bundle, which the fragment reads back through getPosition.
 */
package com.download.fvd.DashBoard.SmartTabLayout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of a FragmentPagerItemAdapter: the tab title and the fragment class to create. The
 * created fragment gets its page position in its arguments (read with getPosition).
 */
public class FragmentPagerItem {

    private static final String KEY_POSITION = "FragmentPagerItem:Position";

    private final CharSequence title;
    private final String className;

    protected FragmentPagerItem(CharSequence title, String className) {
        this.title = title;
        this.className = className;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        // Only the name is kept, so the class needs a public no-argument constructor for
        // Fragment.instantiate to build it.
        return new FragmentPagerItem(title, clazz.getName());
    }

    /**
     * @return the page position stored in the arguments of a fragment created here, 0 if none
     */
    public static int getPosition(Bundle args) {
        // Bundle.getInt also gives 0 for a missing key, so position 0 and a fragment created
        // elsewhere look the same.
        return (args != null) ? args.getInt(KEY_POSITION) : 0;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment instantiate(Context context, int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        return Fragment.instantiate(context, className, args);
    }
}
