package com.download.fvd.DashBoard.SmartTabLayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class FragmentPagerItemAdapter extends FragmentStatePagerAdapter {

    private final FragmentPagerItems pages;
    /**
     * Weak references let getPage find a fragment by position without keeping it alive.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> holder;

    /**
     * @param fm    {@link android.support.v4.app.FragmentManager}
     * @param pages The {@link FragmentPagerItems}
     */
    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        this.holder = new SparseArrayCompat<>(pages.size());
    }

    @Override
    public int getCount() {
        return pages.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the superclass has none for this position.
        return getPagerItem(position).instantiate(pages.getContext(), position);
    }

    /**
     * Skipping the superclass call means fragments are never removed or have their state saved, so
     * each created page stays with the FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Do nothing.
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment instead of calling getItem. Recording
        // here covers both cases.
        Object t = super.instantiateItem(container, position);
        if (t instanceof Fragment) {
            holder.put(position, new WeakReference<>((Fragment) t));
        }
        return t;
    }

    /**
     * Returns the fragment associated with a specified position.
     * <p>
     * If there is no fragment that associate with the specified position, null is returned.
     *
     * @param position The position of the fragment
     * @return The fragment that associate with a specified position, null if no this fragment
     */
    public Fragment getPage(int position) {
        // Null if the position was never instantiated or the fragment has been collected.
        WeakReference<Fragment> ref = holder.get(position);
        return ref != null ? ref.get() : null;
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return pages.get(position);
    }

}
