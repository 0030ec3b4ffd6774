/*
 * Stores the Context it was built with and declares no methods of its own.
 */
package com.valtalia.weearn.jsinter;

import android.content.Context;

/**
 * The H5 pages' "article" JavaScript object; what the pages call on it belongs to the rest of a larger program.
 */
public class JSArticleInterface {

    private Context mContext;

    public JSArticleInterface(Context context) {
        mContext = context;
    }
}
