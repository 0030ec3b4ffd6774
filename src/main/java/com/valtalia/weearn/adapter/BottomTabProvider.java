/*
 * Builds one bottom tab per pager page for a SmartTabLayout. It inflates item_bottom_tab, then
 * sets that position's icon and title from the pager's adapter.
 */
package com.valtalia.weearn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valtalia.weearn.R;

/**
 * Makes each bottom tab: its icon selector and title, the refresh mark and the message dot.
 */
public class BottomTabProvider implements SmartTabLayout.TabProvider {

    private Context mContext;

    public BottomTabProvider(Context context) {
        mContext = context;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View tab = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_tab, container, false);
        ((ImageView) tab.findViewById(R.id.iv_icon)).setImageResource(((BottomPagerAdapter) adapter).getIcon(position));
        ((TextView) tab.findViewById(R.id.tv_title)).setText(adapter.getPageTitle(position));
        return tab;
    }
}
