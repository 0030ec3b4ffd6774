/*
 * After inflation it appends a centered status TextView over its inflated children and switches
 * state by flipping visibility. A null status shows the children and hides the text. Any other
 * status hides every child and shows the text with an optional click listener.
 */
package com.valtalia.weearn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows its content, or in its place the loading state or the load error with a retry.
 */
public class LoadingLayout extends FrameLayout {

    private TextView mStatus;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStatus = new TextView(getContext());
        mStatus.setGravity(Gravity.CENTER);
        addView(mStatus, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content is shown first, so the layout starts out hidden behind no status.
        showContent();
    }

    public void showLoading() {
        show("加载中…", null);
    }

    public void showError(OnClickListener retry) {
        show("加载失败，点击重试", retry);
    }

    public void showContent() {
        show(null, null);
    }

    private void show(String status, OnClickListener retry) {
        // The loop reaches mStatus too, since it is a child, so the next line must run after it to
        // give the status view its own visibility.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(status == null ? VISIBLE : GONE);
        }
        mStatus.setVisibility(status == null ? GONE : VISIBLE);
        mStatus.setText(status);
        // Passing null in the loading and content states clears any earlier retry listener, so
        // only the error state is clickable.
        mStatus.setOnClickListener(retry);
    }
}
