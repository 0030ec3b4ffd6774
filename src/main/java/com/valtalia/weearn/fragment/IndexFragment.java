/*
 * Placeholder page for the main pager that inflates fragment_page and shows its fixed label. The
 * layout's root must be a TextView for the cast to succeed. The view is not attached here because
 * the pager attaches it.
 */
package com.valtalia.weearn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtalia.weearn.R;

/**
 * The 首页 page belongs to the rest of a larger program: a plain page.
 */
public class IndexFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = (TextView) inflater.inflate(R.layout.fragment_page, container, false);
        page.setText("首页");
        return page;
    }
}
