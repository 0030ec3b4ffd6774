/*
 * Base observer for API calls. Subclasses supply onNext, while this class shows an optional
 * progress dialog from subscription until the stream ends. Errors become toasts: an ApiException
 * from RxCompos goes to onErrorApi with the server's envelope, and any other error shows a generic
 * network message.
 */
package com.valtalia.weearn.http.observer;

import android.app.ProgressDialog;
import android.content.Context;

import com.valtalia.weearn.bean.BaseEntity;
import com.valtalia.weearn.http.utils.RxCompos;
import com.valtalia.weearn.utils.KumaToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows a progress dialog while the call runs (unless told not to) and toasts its errors.
 */
public abstract class ProgressObserver<T> implements Observer<T> {

    protected Context mContext;
    private boolean mShowProgress;
    private ProgressDialog mDialog;

    public ProgressObserver(Context context) {
        this(context, true);
    }

    public ProgressObserver(Context context, boolean showProgress) {
        mContext = context;
        mShowProgress = showProgress;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mShowProgress) {
            // ProgressDialog needs a Context that can host a window, so pass an Activity when
            // progress is shown.
            mDialog = ProgressDialog.show(mContext, null, "加载中…");
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        if (e instanceof RxCompos.ApiException) {
            onErrorApi(((RxCompos.ApiException) e).entity);
        } else {
            KumaToast.show(mContext, "网络错误，请稍后重试");
        }
    }

    /**
     * Override this to react to a particular server code; the default toasts the envelope's msg.
     */
    public void onErrorApi(BaseEntity be) {
        KumaToast.show(mContext, be.getMsg());
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
