/*
 * A fragment that shows five audio categories as tabs over a ViewPager, under its own toolbar that
 * it installs as MainActivity's support action bar. The views are inflated in onCreateView, then
 * findViews wires the toolbar, pager and tabs in onActivityCreated, so the pager adapter is built
 * only after the root view exists. The adapter and TabLayout are static, so getFragment and
 * outside code always see the ones built most recently. On detach, the action bar and its back
 * button are handed back to the shared toolbar of DownlodingDownlodedListTest.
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

import com.download.LocalMusic.adapter.MusicCategoryPagerAdapter;
import com.download.LocalMusic.fragments.AlbumFragment;
import com.download.LocalMusic.fragments.ArtistFragment;
import com.download.LocalMusic.fragments.FoldersAudioFragment;
import com.download.LocalMusic.fragments.GenersFragment;
import com.download.LocalMusic.fragments.SongsFragment;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

public class MusicTabFragment extends Fragment {

    private View rootView;
    /**
     * Public and static, so it can be reached without an instance; it holds the tab row of the
     * most recently built fragment.
     */
    public static TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static, so every instance's getFragment reads the pages added by the latest
     * setAllFragmentsAdapter call.
     */
    private static MusicCategoryPagerAdapter adapter;
    private Context mContext;

    public MusicTabFragment() {

    }

    private void findViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) mContext).getDelegate().setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.fragment_audio));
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

        // A limit of 4 reaches every other tab, so no page is destroyed when switching.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page moves the pager to it with a smooth scroll.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setAllFragmentsAdapter();
    }

    public static MusicTabFragment newInstance() {
        MusicTabFragment fragment = new MusicTabFragment();

        return fragment;

    }

    private void setAllFragmentsAdapter() {

        // The array needs at least five entries. The order of addFrag fixes both the tab order and
        // the index used by getFragment.
        String[] menuCategories = getResources().getStringArray(R.array.fragment_music_category);

        // The child fragment manager makes the five pages nested fragments owned by this fragment.
        adapter = new MusicCategoryPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new SongsFragment(), menuCategories[0]);
        adapter.addFrag(new ArtistFragment(), menuCategories[1]);
        adapter.addFrag(new AlbumFragment(), menuCategories[2]);
        adapter.addFrag(new FoldersAudioFragment(), menuCategories[3]);
        adapter.addFrag(new GenersFragment(), menuCategories[4]);

        viewPager.setAdapter(adapter);
        // Called after the adapter is set, so the tabs take their titles from the pages just
        // added.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Index follows the addFrag order: getFragment(3) returns the FoldersAudioFragment page.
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
        FlurryAgent.logEvent("MusicTabFragment open");
        // The context is kept because onDetach still needs the host after getContext would return
        // null.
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
