/*
 * Keeps the caller's Context for subclasses, which supply the single Observable that yields one
 * page.
 */
package com.valtalia.weearn.utils.listhelper.impl.model;

import android.content.Context;

import io.reactivex.Observable;

/**
 * Where RefreshHelper loads its page from: one server call.
 */
public abstract class HttpPageDataModel<T> {

    protected Context mContext;

    public HttpPageDataModel(Context context) {
        mContext = context;
    }

    public abstract Observable<T> getObservable();
}
