/*
 * Stream transformers shared by the API calls. getBEAllLoginCompos runs the request on the io
 * scheduler, fails any non-success envelope and delivers on the main thread; getBELoginCompos adds
 * unwrapping of the data.
 */
package com.valtalia.weearn.http.utils;

import com.valtalia.weearn.bean.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxCompos {

    /**
     * Fails the stream with a BaseEntity whose code is not success, so that it reaches
     * ProgressObserver.onErrorApi.
     */
    public static class ApiException extends RuntimeException {
        public final BaseEntity entity;

        public ApiException(BaseEntity entity) {
            super(entity.getMsg());
            this.entity = entity;
        }
    }

    /**
     * Works off the main thread, answers on it and keeps the BaseEntity.
     */
    public static <T extends BaseEntity> ObservableTransformer<T, T> getBEAllLoginCompos() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .map(new Function<T, T>() {
                            @Override
                            public T apply(T be) {
                                // For example, an envelope with code "500" throws here. map turns
                                // the throw into onError, so onNext never sees it and
                                // ProgressObserver.onErrorApi toasts its msg.
                                if (!be.isSuccess()) {
                                    throw new ApiException(be);
                                }
                                return be;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * As getBEAllLoginCompos, handing on only the data.
     */
    public static <T> ObservableTransformer<BaseEntity<T>, T> getBELoginCompos() {
        return new ObservableTransformer<BaseEntity<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseEntity<T>> upstream) {
                return upstream.compose(RxCompos.<BaseEntity<T>>getBEAllLoginCompos())
                        .map(new Function<BaseEntity<T>, T>() {
                            @Override
                            public T apply(BaseEntity<T> be) {
                                // RxJava 2's map rejects null, so a success envelope without data
                                // ends the stream with a NullPointerException, which
                                // ProgressObserver shows as the network message.
                                return be.getData();
                            }
                        });
            }
        };
    }
}
