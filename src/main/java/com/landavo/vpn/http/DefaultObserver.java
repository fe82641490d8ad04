/*
 * Base subscriber for ApiService calls. It can show a progress indicator on construction and gives
 * each subscription to the ProgressView so the host can dispose it. Each emitted BaseBean goes to
 * onSuccess when its success flag holds, and to handleFailure otherwise. Some failure statuses
 * also clear the session and restart at the login or splash screen. Transport exceptions become
 * short toasts chosen by exception type. Subclasses supply onSuccess and may override
 * handleFailure or handleBean.
 */
package com.landavo.vpn.http;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.ui.SplashActivity;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Implements the raw Observer type, so onNext receives Object and casts it. Any emitted value that
 * is not a BaseBean fails that cast.
 */
public abstract class DefaultObserver<T> implements Observer {

    private ProgressView view;

    /**
     * When isShow is true the view must not be null, because showProgress is called on it
     * directly. The other methods allow a null view.
     */
    protected DefaultObserver(ProgressView view,boolean isShow) {
        this.view = view;
        if (isShow) {
            this.view.showProgress("正在加载...");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object baseBean) {
        BaseBean<T> bean = (BaseBean<T>) baseBean;
        handleBean(bean);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // With a null view the subscription is not recorded anywhere, so nothing disposes it
        // early.
        if (view != null) {
            view.addRxDestroy(d);
        }
    }

    public void handleBean(BaseBean<T> bean){
        if (view != null) {
            view.dismissProgress();
        }
        // The progress indicator is dismissed before branching, so it closes on success and on
        // failure.
        if (bean.isSuccess()) {
            onSuccess(bean);
        } else {
            handleFailure(bean);
            // Both -31 and -32 clear the session id, raise the close flag in preferences and in
            // memory, and log in again after 1000 ms. new Handler() binds to the calling thread's
            // Looper, so this must run on a looper thread, such as the main thread
            // SchedulerTransformer delivers to.
            if (bean.getStatus() == -31 || bean.getStatus() == -32) {
                PrefsUtils.setSessionId(MyApplication.getAppContext(), "");
                AppUtils.sendServiceStateBroadcast(MyApplication.getAppContext(),5);
                PrefsUtils.saveValue(MyApplication.getAppContext(), "is_me_close", true);
                MyApplication.isMeClose = true;
                new Handler().postDelayed(() -> {
                    redirectToLogin();
                }, 1000);
            }else if (bean.getStatus() == -5) {
                MyApplication.getInstance().finishAllActivities();
                Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                // Starting an activity from the application context rather than an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            }
        }
    }

    private static void redirectToLogin() {
        MyApplication.getInstance().finishAllActivities();
        Intent intent = new Intent(MyApplication.getAppContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    @Override
    public void onError(Throwable t) {
        if (view != null) {
            view.dismissProgress();
        }
        // A null throwable leaves the detail empty and, since instanceof is false for null, ends
        // in the unknown-error branch.
        String error = "";
        if (t != null) {
            LogUtils.logError("http_error == " + t.toString());
            error = t.toString();
        }
        if (view != null) {
            view.dismissProgress();
        }

        /**
         * 根据异常进行不同的提示
         */
        if (t instanceof HttpException) {
            // The branch order sets the category. A retrofit HttpException, meaning a non-2xx
            // response, is checked before any I/O type.
            showError(ExceptionReason.BAD_NETWORK, error);
        } else if (t instanceof ConnectException
                || t instanceof UnknownHostException) {
            showError(ExceptionReason.CONNECT_ERROR, error);
        } else if (t instanceof InterruptedIOException) {
            // SocketTimeoutException extends InterruptedIOException, so hitting the client's 20 s
            // connect or 15 s read limit shows the timeout toast.
            showError(ExceptionReason.CONNECT_TIMEOUT, error);
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {
            showError(ExceptionReason.PARSE_ERROR, error);
        } else if (t instanceof SSLException) {
            showError(ExceptionReason.SSL_ERROR, error);
        } else {
            showError(ExceptionReason.UNKNOWN_ERROR, error);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Shows the server's reason only when it is non-empty. handleBean still runs the
     * status-specific steps after this, even if a subclass overrides it.
     */
    public void handleFailure(BaseBean<T> bean) {
        if (view != null) {
            view.dismissProgress();
        }
        if (!TextUtils.isEmpty(bean.getReason())) {
            ToastUtils.showCustomToastLong(bean.getReason());
        }

    }

    public abstract void onSuccess(BaseBean<T> t);


    /**
     * Every known category appends the raw exception text to its message. The unknown case shows a
     * fixed retry message without that detail.
     */
    private void showError(ExceptionReason reason, String error) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtils.showCustomToastShort("连接错误" + error);
                break;
            case CONNECT_TIMEOUT:
                ToastUtils.showCustomToastShort("网络连接超时" + error);
                break;
            case BAD_NETWORK:
                ToastUtils.showCustomToastShort("网络问题" + error);
                break;
            case PARSE_ERROR:
                ToastUtils.showCustomToastShort("解析数据失败" + error);
                break;
            case SSL_ERROR:
                ToastUtils.showCustomToastShort("证书错误" + error);
                break;
            case UNKNOWN_ERROR:
            default:
                ToastUtils.showCustomToastShort("接口请求错误，请重试");
                break;

        }
    }

    /**
     * Categories that onError maps exceptions into and that showError uses to pick the toast text.
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 证书出错
         */
        SSL_ERROR,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }

}
