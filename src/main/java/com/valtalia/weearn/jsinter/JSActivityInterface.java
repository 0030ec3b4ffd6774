/*
 * Keeps only the Context passed at construction; the class declares no methods for pages to call.
 */
package com.valtalia.weearn.jsinter;

import android.content.Context;

/**
 * The H5 pages' "activity" JavaScript object; what the pages call on it belongs to the rest of a larger program.
 */
public class JSActivityInterface {

    private Context mContext;

    public JSActivityInterface(Context context) {
        mContext = context;
    }
}
