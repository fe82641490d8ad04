/*
 * Lets DefaultObserver show and hide progress and hand over subscriptions for disposal.
 */
package com.landavo.vpn.http;

import io.reactivex.disposables.Disposable;

public interface ProgressView {

     void showProgress(String mess);

     void dismissProgress();

     boolean addRxDestroy(Disposable d);
}
