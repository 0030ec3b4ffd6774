/*
 * Holds just the Context given to its constructor and declares no callable methods.
 */
package com.valtalia.weearn.jsinter;

import android.content.Context;

/**
 * The H5 pages' "draw" JavaScript object; what the pages call on it belongs to the rest of a larger program.
 */
public class JSDrawInterface {

    private Context mContext;

    public JSDrawInterface(Context context) {
        mContext = context;
    }
}
