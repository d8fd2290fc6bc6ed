/*
 * A fragment that shows two video categories as tabs over a ViewPager, under a toolbar it installs
 * as MainActivity's support action bar. It reuses the audio tab layout. findViews runs in
 * onActivityCreated, after onCreateView has inflated the root view, and builds the pager adapter
 * from the first two entries of the video category array. The static adapter and TabLayout hold
 * the most recent instance's pages. On detach, the action bar and its back handling return to the
 * shared toolbar of DownlodingDownlodedListTest.
 */
package com.download.LocalMusic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.download.LocalMusic.adapter.VideoCategoryPagerAdapter;
import com.download.LocalMusic.fragments.FoldersVideoFragment;
import com.download.LocalMusic.fragments.VideoFragment;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

public class VideoTabFragment extends Fragment {
    /**
     * Public and static, so it can be reached without an instance; it holds the tab row built most
     * recently.
     */
    public static TabLayout tabLayout;
    /**
     * Kept from onCreateView so onDetach can still reach MainActivity after getContext would
     * return null.
     */
    Context mContext;
    private View rootView;
    private ViewPager viewPager;
    /**
     * Static, so getFragment on any instance reads the pages of the latest setAllFragmentAdapter
     * call.
     */
    private static VideoCategoryPagerAdapter adapter;

    public VideoTabFragment() {
    }

    private void findViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity)mContext).getDelegate().setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.fragment_video));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });

        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.sliding_tabs);

        // Fixed mode spreads the two tabs across the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 2 covers the only other page, so neither page is destroyed when switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);

        // The listener moves the pager to the tapped tab's position, then lets the base class
        // handle the same selection.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                super.onTabSelected(tab);
            }
        });

        setAllFragmentAdapter();
    }

    public static VideoTabFragment newInstance() {
        VideoTabFragment fragment = new VideoTabFragment();
        return fragment;

    }

    private void setAllFragmentAdapter() {

        // The array needs at least two entries; addFrag order fixes both the tab order and the
        // getFragment index.
        String[] menuCategories = getResources().getStringArray(R.array.fragment_video_category);

        adapter = new VideoCategoryPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new VideoFragment(), menuCategories[0]);
        adapter.addFrag(new FoldersVideoFragment(), menuCategories[1]);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Index 0 returns the VideoFragment page and 1 the FoldersVideoFragment page.
     */
    public Fragment getFragment(int id) {

        return adapter.getItem(id);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_audio, container, false);
        FlurryAgent.logEvent("VideoTabFragment open");
        mContext = getContext();

        return rootView;
    }

    @Override
    public void onDetach() {
        // Rebuilds the host's options menu and reinstalls the shared toolbar with a back button
        // that calls MainActivity's OnBackPress when its static instance is set.
        super.onDetach();
        ((MainActivity) mContext).supportInvalidateOptionsMenu();
        ((MainActivity) mContext).getDelegate().setSupportActionBar(DownlodingDownlodedListTest.toolbar);

        DownlodingDownlodedListTest.toolbar.setNavigationIcon(R.drawable.ic_back);
        DownlodingDownlodedListTest.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
    }
}
