/*
 * Backs the main ViewPager with a fixed list of fragments. It also serves each position's title
 * and icon resource from two parallel lists, which BottomTabProvider reads when it builds the tab
 * bar. The page count comes from the fragment list alone, so the title and icon lists must hold at
 * least as many entries, in the same order.
 */
package com.valtalia.weearn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's pages, with the title and icon selector of each page's tab.
 */
public class BottomPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;
    private List<Integer> mIcons;

    public BottomPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles, List<Integer> icons) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
        mIcons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    public int getIcon(int position) {
        return mIcons.get(position);
    }
}
