/*
 * Supplies the three tabs of the radio screen, country, favourites and recent, to a ViewPager,
 * with titles read once from string resources in the constructor. FragmentStatePagerAdapter calls
 * getItem whenever it needs a page, and each call builds a new fragment.
 */
package com.download.radiofm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.download.radiofm.fragment.CountryFragment;
import com.download.radiofm.fragment.FavoriteFragment;
import com.download.radiofm.fragment.RecentFragment;
import com.download.tubidy.activity.R;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private String tabTitles[];
    private Context context;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // Array order fixes both the tab count and the tab order, and getItem's cases 0 to 2 must
        // follow the same order.
        tabTitles = new String[]{
                context.getResources().getString(R.string.country),
                context.getResources().getString(R.string.favorite),
                context.getResources().getString(R.string.recent)
        };
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new CountryFragment();
                break;
            case 1:
                fragment = new FavoriteFragment();
                break;
            case 2:
                fragment = new RecentFragment();
                break;
        }
        // Positions outside 0 to 2 return null.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Builds a custom tab view from custom_tab showing the title for that position. It is inflated
     * with no parent, so the caller attaches it.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.custom_text);
        tv.setText(tabTitles[position]);
        return v;
    }

}
