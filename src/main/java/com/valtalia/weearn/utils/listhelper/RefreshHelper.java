/*
 * Drives paged loading. The data model supplies a fresh Observable for each load, and the adapter
 * receives each result with a flag saying whether it came from a refresh. setDataModel and
 * setDataAdapter must both be called before refresh or loadMore.
 */
package com.valtalia.weearn.utils.listhelper;

import android.content.Context;
import android.view.View;

import com.valtalia.weearn.http.observer.ProgressObserver;
import com.valtalia.weearn.utils.listhelper.impl.adapter.PageDataAdapter;
import com.valtalia.weearn.utils.listhelper.impl.model.HttpPageDataModel;
import com.valtalia.weearn.view.LoadingLayout;

/**
 * Loads a page through its data model and hands it to its adapter; the first load shows its
 * state in the LoadingLayout.
 */
public class RefreshHelper<T> {

    private Context mContext;
    private LoadingLayout mLoadingLayout;
    private HttpPageDataModel<T> mDataModel;
    private PageDataAdapter<T> mDataAdapter;

    public RefreshHelper(Context context, LoadingLayout loadingLayout, View refreshLayout) {
        mContext = context;
        mLoadingLayout = loadingLayout;
    }

    public void setDataModel(HttpPageDataModel<T> dataModel) {
        mDataModel = dataModel;
    }

    public void setDataAdapter(PageDataAdapter<T> dataAdapter) {
        mDataAdapter = dataAdapter;
    }

    public void refresh() {
        // Only a refresh shows the loading state; loadMore leaves the current content in place.
        mLoadingLayout.showLoading();
        load(true);
    }

    public void loadMore() {
        load(false);
    }

    private void load(final boolean isRefresh) {
        mDataModel.getObservable().subscribe(new ProgressObserver<T>(mContext, false) {
            @Override
            public void onNext(T data) {
                // Any successful result, including one from loadMore, switches the layout to its
                // content.
                mLoadingLayout.showContent();
                mDataAdapter.onGetData(data, isRefresh);
            }

            @Override
            public void onError(Throwable e) {
                // super still dismisses and toasts the error. Only a failed refresh replaces the
                // content with an error view whose click retries the whole refresh; a failed
                // loadMore leaves the list as it is.
                super.onError(e);
                if (isRefresh) {
                    mLoadingLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                }
            }
        });
    }
}
