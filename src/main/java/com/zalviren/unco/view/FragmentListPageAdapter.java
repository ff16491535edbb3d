/*
 * PagerAdapter that adds a fragment from getItem when a page is created and removes it when the
 * page is dropped, keeping no saved state in between. Adds and removes are gathered in one
 * transaction, opened when first needed and committed synchronously in finishUpdate. A
 * position-to-fragment map tracks the live pages. setPrimaryItem moves menu visibility and the
 * user-visible hint to the selected page.
 */
package com.zalviren.unco.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的PagerAdapter，只保留当前存在的Fragment（不保存状态），
 * 所以getCount可以很大（无限循环）
 */
public abstract class FragmentListPageAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    /**
     * Holds only the pages currently instantiated; their entries are removed in destroyItem.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private Fragment currentFragment;

    public FragmentListPageAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Called on every instantiation. It should return a new fragment each time, because the result
     * is always added to the container.
     */
    public abstract Fragment getItem(int position);

    /**
     * 当前显示的Fragment
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 已经存在的position位置的Fragment，没有返回null
     */
    public Fragment getExitFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // New pages start hidden; setPrimaryItem turns on the selected one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.put(position, fragment);
        curTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Removes the map entry only if it still points at this fragment, so a newer instance at
        // the same position is kept.
        if (fragments.get(position) == fragment) {
            fragments.remove(position);
        }
        if (currentFragment == fragment) {
            currentFragment = null;
        }
        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits now rather than later so that fragment views exist when the pager calls
            // isViewFromObject. Allowing state loss avoids an exception after the activity has
            // saved its state.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares against the fragment's view, which stays null until its add has been committed.
        return ((Fragment) object).getView() == view;
    }
}
