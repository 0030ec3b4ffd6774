/*
 * Subclasses override the empty onGetData to receive each loaded page and whether it came from a
 * refresh.
 */
package com.valtalia.weearn.utils.listhelper.impl.adapter;

/**
 * Receives each page that RefreshHelper loads.
 */
public abstract class PageDataAdapter<T> {

    public void onGetData(T data, boolean isRefresh) {
    }
}
