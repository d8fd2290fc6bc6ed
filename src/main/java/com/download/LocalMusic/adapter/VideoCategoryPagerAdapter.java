/*
 * A distinct type only: the constructor forwards the manager, and every method is inherited.
 */
package com.download.LocalMusic.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Pages of the video tabs; the same paging as the music tabs.
 */
public class VideoCategoryPagerAdapter extends MusicCategoryPagerAdapter {

    public VideoCategoryPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
