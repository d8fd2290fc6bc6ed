/*
 * Supplies the pages of the downloads screen's ViewPager: missions, audio, video, local music and
 * playlists. Tab titles and the page count come from a string array resource. getTabView builds a
 * custom tab label for each title.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.Downloader.ui.fragment.AllMissionsFragment;
import com.download.LocalMusic.fragments.AllLocalMusic;
import com.download.MusicPlayer.fragments.AudioListFragment;
import com.download.MusicPlayer.fragments.PlayListFragment;
import com.download.MusicPlayer.fragments.VideoListFragment;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;

public class DownlodingDownlodedPagerAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles;


    public DownlodingDownlodedPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        // The length of this array sets getCount, so it must hold one title for each page getItem
        // builds.
        tabTitles = c.getResources().getStringArray(R.array.fragment_aaray);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        // Positions 0 to 4 each create a new fragment instance. Any other position returns null.
        switch (position) {
            case 0:
                frag = new AllMissionsFragment();
                break;
            case 1:
                frag = new AudioListFragment();
                break;
            case 2:
                frag = new VideoListFragment();
                break;
            case 3:
                frag = new AllLocalMusic();
                break;
            case 4:
                frag = new PlayListFragment();

                break;
        }

        return frag;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page whenever
        // notifyDataSetChanged is called, so the lists reload.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public View getTabView(int position) {
        // Inflates with the activity's static context rather than a stored one, so that context
        // must be set before tabs are built.
        View v = LayoutInflater.from(DownlodingDownlodedListTest.context).inflate(R.layout.custom_tab, null);
        TextView txtView_custom = (TextView) v.findViewById(R.id.custom_text);
        txtView_custom.setText(tabTitles[position]);

        return v;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
