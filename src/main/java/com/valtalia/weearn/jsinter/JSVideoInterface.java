/*
 * Stores only the Context it was given and declares no methods for pages.
 */
package com.valtalia.weearn.jsinter;

import android.content.Context;

/**
 * The H5 pages' "myVideo" JavaScript object; what the pages call on it belongs to the rest of a larger program.
 */
public class JSVideoInterface {

    private Context mContext;

    public JSVideoInterface(Context context) {
        mContext = context;
    }
}
