/*
 * Walks its whole subtree once after inflation and hooks every RadioButton, however deeply nested,
 * so that becoming checked calls check with the button's id. check unchecks the previously stored
 * id, checks the new one and notifies the listener. mCheckedId is the single record of the choice
 * that all hooked buttons share. Buttons added after inflation are not hooked.
 */
package com.valtalia.weearn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested layouts: checking one unchecks the others.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    /**
     * NO_ID means nothing has been checked yet, so the first check has no old button to clear.
     */
    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mListener;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children have been inflated, which the recursive walk needs in order to
        // find the buttons.
        listen(this);
    }

    private void listen(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            // Only a change to checked counts, so the uncheck that check itself
                            // applies to the old button, which arrives with false, does not loop
                            // back.
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                listen((ViewGroup) child);
            }
        }
    }

    /**
     * The id must belong to a RadioButton inside this group, because findViewById searches this
     * subtree and the result is cast.
     */
    public void check(int id) {
        // This guard stops re-entry: setChecked(true) below fires the button's listener, which
        // calls check again with the same id.
        if (id == mCheckedId) {
            return;
        }
        int old = mCheckedId;
        // The new id is stored before any button changes, so the re-entrant call from setChecked
        // already meets the guard and returns.
        mCheckedId = id;
        if (old != View.NO_ID) {
            ((RadioButton) findViewById(old)).setChecked(false);
        }
        ((RadioButton) findViewById(id)).setChecked(true);
        if (mListener != null) {
            mListener.onCheckedChanged(this, id);
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}
