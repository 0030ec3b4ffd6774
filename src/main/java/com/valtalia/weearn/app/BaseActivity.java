/*
 * Base for the app's screens. onCreate records the activity and its simple class name, then sets
 * up a dark-font status bar through ImmersionBar. setTitlebar fills the included title bar and
 * wires its back view to finish the screen.
 */
package com.valtalia.weearn.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.valtalia.weearn.R;

public class BaseActivity extends FragmentActivity {

    protected Activity mContext;
    protected String mClassName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mClassName = getClass().getSimpleName();
        initStatusBar();
    }

    /**
     * Called from onCreate after super.onCreate; a subclass may override it to style the bar
     * differently.
     */
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Fills the shared title bar (layout_titlebar) that the screen's layout includes.
     */
    protected void setTitlebar(String title, boolean showBack) {
        ((TextView) findViewById(R.id.titlebar_title)).setText(title);
        // The click listener is set even when the view is hidden, so visibility alone decides
        // whether back can be pressed.
        View back = findViewById(R.id.titlebar_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
