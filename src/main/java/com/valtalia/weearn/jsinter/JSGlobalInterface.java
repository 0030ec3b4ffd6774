/*
 * Keeps the Context passed at construction and defines no methods of its own.
 */
package com.valtalia.weearn.jsinter;

import android.content.Context;

/**
 * The H5 pages' "global" JavaScript object; what the pages call on it belongs to the rest of a larger program.
 */
public class JSGlobalInterface {

    private Context mContext;

    public JSGlobalInterface(Context context) {
        mContext = context;
    }
}
