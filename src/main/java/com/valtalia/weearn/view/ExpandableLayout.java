/*
 * Stacks its children vertically and toggles only the second child's visibility, so the first
 * child always stays in view as the header.
 */
package com.valtalia.weearn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A header above a content part that can be shown or hidden; the two are its two children.
 */
public class ExpandableLayout extends LinearLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RelativeLayout getHeaderRelativeLayout() {
        // Needs at least two children, the first two being RelativeLayouts, or these casts and the
        // calls that use them fail.
        return (RelativeLayout) getChildAt(0);
    }

    public RelativeLayout getContentRelativeLayout() {
        return (RelativeLayout) getChildAt(1);
    }

    public void show() {
        getContentRelativeLayout().setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also frees the content's space, so the layout shrinks to the header alone.
        getContentRelativeLayout().setVisibility(GONE);
    }
}
