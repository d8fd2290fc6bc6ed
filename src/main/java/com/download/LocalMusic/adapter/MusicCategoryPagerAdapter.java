/*
 * Holds the tab fragments and their titles in two parallel lists. addFrag appends to both
 * together, so one position indexes both, and getCount is the list size.
 */
package com.download.LocalMusic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the music tabs. getItem returns the fragment instance given to addFrag, or the instance
 * the pager restored in its place, so the action mode can reach the live page.
 */
public class MusicCategoryPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitleList = new ArrayList<>();

    public MusicCategoryPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super hands back the fragment already alive for this position, or creates one through
        // getItem; either way the list slot is overwritten with it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position past the titles that were added.
        return fragmentTitleList.get(position);
    }
}
