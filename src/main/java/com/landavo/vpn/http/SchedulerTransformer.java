/*
 * Applied through compose: it subscribes upstream on RxJava's io scheduler and delivers results on
 * the Android main thread. DefaultObserver's Handler and UI calls depend on that.
 */
package com.landavo.vpn.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {
    public SchedulerTransformer() {
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // The trailing map returns each item unchanged and runs after observeOn, on the main
        // thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<T, T>() {
            @Override
            public T apply(T t) {
                return t;
            }
        });
    }

    public static <T> SchedulerTransformer<T> create() {
        return new SchedulerTransformer<T>();
    }

}
