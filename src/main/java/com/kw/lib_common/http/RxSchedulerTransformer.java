/*
 * Sets the usual threading for a request Observable: subscription and disposal run on the io
 * scheduler, and results are delivered on the Android main thread. Delivery on the main thread
 * lets ApiObserver's dialogs and toasts run on the UI thread.
 */
package com.kw.lib_common.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulerTransformer {
    protected <T> Observable<T> applySchedulers(Observable<T> upstream) {
        //调度在子线程
        return upstream.subscribeOn(Schedulers.io())
                //取消调用时在任然在子线程
                .unsubscribeOn(Schedulers.io())
                //设置对事件进行响应的线程
                .observeOn(AndroidSchedulers.mainThread());
    }
}
