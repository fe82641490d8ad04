/*
 * Base activity that sets up per-activity plumbing in onCreate. It builds a loading dialog for
 * ProgressView, a CompositeDisposable that collects Rx subscriptions, a system connectivity
 * receiver that calls back into this activity, and a local receiver that toasts payment results.
 * onDestroy unregisters both receivers and disposes the subscriptions. The title-bar helpers find
 * shared views by id and switch each side between icon and text, and they do nothing when a layout
 * lacks those views. onVpnStatusListener responds to a network change while the VPN is
 * disconnected by setting a stop flag once and broadcasting a service state.
 */
package com.landavo.vpn.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landavo.vpn.MyView.LoadingDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.http.ProgressView;
import com.landavo.vpn.listener.ChangeListener;
import com.landavo.vpn.listener.VpnStatusListener;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.NetBroadcastReceiver;
import com.landavo.vpn.utils.NetworkUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity implements ChangeListener, VpnStatusListener, ProgressView {
    /**
     * The field initializer runs at construction, before onCreate. It is used as the context for
     * dp conversion and preference lookups.
     */
    protected Context mContext = this;
    private LoadingDialog loadingView;
    /**
     * Non-null only between onCreate and onDestroy. addRxDestroy, remove and onDestroy check it to
     * catch calls outside that window.
     */
    private CompositeDisposable disposables2Destroy;
    /**
     * Null until initNet registers it, and null again after onDestroy unregisters it.
     */
    private NetBroadcastReceiver netBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables2Destroy = new CompositeDisposable();
        // Built once per activity and reused by showProgress and dismissProgress.
        loadingView = new LoadingDialog(this, R.style.LoadingDialog, 1);
        // Registers the receivers here so they exist for the activity's whole life, until
        // onDestroy.
        initNet();
    }

    public void setTitleText(String titleText) {
        TextView textView = findViewById(R.id.title_tv_center);
        if (textView != null) {
            textView.setText(titleText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * initNet:初始化网络监听相关代码
     */
    private void initNet() {
        // 注册网络环境变化的广播接收器
        if (netBroadcastReceiver == null) {
            // The null check keeps a repeat call from registering a second connectivity receiver.
            netBroadcastReceiver = new NetBroadcastReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netBroadcastReceiver, intentFilter);
            // Both callbacks land on this activity: connectivity changes on onChangeListener and
            // VPN status on onVpnStatusListener.
            netBroadcastReceiver.setNetChangeListener(this);
            netBroadcastReceiver.setVpnStatusListener(this);
        }

        mStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A missing extra counts as false, so a broadcast without the flag shows the
                // failure toast.
                boolean payState = intent.getBooleanExtra("pay_state", false);
                if (payState) {
                    ToastUtils.showCustomToastShort(getString(R.string.pay_success_refresh));
                } else {
                    ToastUtils.showCustomToastShort(getString(R.string.pay_fail));
                }
            }
        };
        // The action comes from a string resource, so senders must broadcast that same value.
        // LocalBroadcastManager only delivers broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mStateReceiver, new IntentFilter(getString(R.string.pay_state)));// 支付成功、失败的广播
    }

    /**
     * The icon and text on each side share one slot, so showing the icon hides the text. If the
     * icon view is absent, nothing changes, not even the text.
     */
    public void setLeftIcon(int drawable) {
        ImageView leftImageView = findViewById(R.id.title_iv_left);
        TextView leftTextView = findViewById(R.id.title_tv_left);
        if (leftImageView != null) {
            leftImageView.setImageResource(drawable);
            leftImageView.setVisibility(View.VISIBLE);
            if (leftTextView != null) {
                leftTextView.setVisibility(View.GONE);
            }
        }
    }

    public void setRightIcon(int drawable) {
        ImageView rightImageView = findViewById(R.id.title_iv_right);
        TextView rightTextView = findViewById(R.id.title_tv_right);
        if (rightImageView != null) {
            rightImageView.setImageResource(drawable);
            rightImageView.setVisibility(View.VISIBLE);
            if (rightTextView != null) {
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Width and height are in dp and converted to px. The cast requires the icon's parent to be a
     * RelativeLayout. The method also makes the icon visible and hides the right text.
     */
    public void setRightIconSize(int width, int height) {
        ImageView rightImageView = findViewById(R.id.title_iv_right);
        TextView rightTextView = findViewById(R.id.title_tv_right);
        if (rightImageView != null) {
            rightImageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightImageView.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(mContext, width);
            layoutParams.height = ScreenUtils.dpToPx(mContext, height);
            rightImageView.setLayoutParams(layoutParams);
            if (rightTextView != null) {
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the right-hand version, this only resizes and leaves visibility alone.
     */
    public void setLeftIconSize(int width, int height) {
        ImageView leftImageView = findViewById(R.id.title_iv_left);
        if (leftImageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftImageView.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(mContext, width);
            layoutParams.height = ScreenUtils.dpToPx(mContext, height);
            leftImageView.setLayoutParams(layoutParams);
        }
    }

    public void setLeftText(String string) {
        ImageView leftImageView = findViewById(R.id.title_iv_left);
        TextView leftTextView = findViewById(R.id.title_tv_left);
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(string);
            if (leftImageView != null) {
                leftImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the icon even when the text view is missing.
     */
    public void setRightText(String rightText) {
        TextView rightTextView = findViewById(R.id.title_tv_right);
        ImageView rightImageView = findViewById(R.id.title_iv_right);
        if (rightImageView != null) {
            rightImageView.setVisibility(View.GONE);
        }
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        }
    }

    public void setRightTextColor(int color) {
        TextView rightTextView = findViewById(R.id.title_tv_right);
        if (rightTextView != null) {
            // color is a resource id, not an ARGB value; getColor resolves it.
            rightTextView.setTextColor(getResources().getColor(color));
        }
    }

    public TextView getTitleText() {
        return findViewById(R.id.title_tv_center);
    }

    public ImageView getLeftImageView() {
        return findViewById(R.id.title_iv_left);
    }

    public TextView getRightTextView() {
        return findViewById(R.id.title_tv_right);
    }

    public ImageView getRightImageView() {
        return findViewById(R.id.title_iv_right);
    }

    public TextView getLeftTextView() {
        return findViewById(R.id.title_tv_left);
    }

    /**
     * Only installs a finish-on-click listener on the left icon. The activity ends on a later tap
     * of that icon, not during this call.
     */
    public void back(View view) {
        ImageView leftImageView = findViewById(R.id.title_iv_left);
        if (leftImageView != null) {
            leftImageView.setOnClickListener(view1 -> finish());
        }
    }

    @Override
    public void showProgress(String message) {
        // Shows the single dialog built in onCreate.
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public boolean addRxDestroy(Disposable disposable) {
        if (disposables2Destroy == null) {
            throw new IllegalStateException("addUtilDestroy should be called between onCreate and onDestroy");
        }
        disposables2Destroy.add(disposable);
        return true;
    }

    /**
     * RxJava's CompositeDisposable.remove also disposes the item it removes.
     */
    public void remove(Disposable disposable) {
        if (disposables2Destroy == null) {
            throw new IllegalStateException("remove should not be called after onDestroy");
        }
        disposables2Destroy.remove(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this activity out of the application's tracked set, so finishAllActivities no
        // longer reaches it.
        MyApplication.getInstance().removeActivity(this);
        if (netBroadcastReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered. The catch lets teardown
            // continue to the steps below.
            try {
                unregisterReceiver(netBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            netBroadcastReceiver = null;
        }
        if (mStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mStateReceiver);
        }
        // This check comes after the receiver steps, so a repeated onDestroy still gets through
        // them before throwing.
        if (disposables2Destroy == null) {
            throw new IllegalStateException("onDestroy called multiple times or onCreate not called");
        }
        // Disposing stops every subscription added through addRxDestroy from delivering to the
        // destroyed activity.
        disposables2Destroy.dispose();
        disposables2Destroy = null;
    }

    /**
     * onChangeListener:网络链接状态改变监听事件
     */
    @Override
    public void onChangeListener(int netType) {
        // Only logs the type; every branch of the switch is empty.
        LogUtils.logDebug(" onChangeListener statud =" + netType);
        switch (netType) {
            case NetworkUtils.NETWORK_NONE:
                break;
            case NetworkUtils.NETWORK_WIFI:
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in initNet; onDestroy unregisters it when it is non-null.
     */
    private BroadcastReceiver mStateReceiver;


    @Override
    public void onVpnStatusListener(boolean isConnect, int netType) {
        LogUtils.logDebug("onVpnStatusListener status= " + netType + "  ;vpn isConnect =" + isConnect);
        LogUtils.logDebug(" IS_ME_CLOSE=" + PrefsUtils.getValue(mContext, "is_me_close", false) + " --- isMeClose==" + MyApplication.isMeClose);
        // Returns early if the stored is_me_close flag is set (true when absent here), if
        // MyApplication.isMeClose is set, or if the VPN reports connected. So the broadcast below
        // fires only for a disconnected VPN while both flags are false.
        if ((boolean) PrefsUtils.getValue(mContext, "is_me_close", true)
                || MyApplication.isMeClose
                || isConnect) {
            return;
        }
        LogUtils.logDebug("onVpnStatusListener = zidogn");
        // Both flags are set before the broadcast so later connectivity changes return early
        // instead of sending it again.
        MyApplication.isMeClose = true;
        PrefsUtils.saveValue(this, "is_me_close", true);
        // State 6 stops and reconnects; with the auto-reconnect switch (Settings, on by default)
        // off, state 5 only stops.
        AppUtils.sendServiceStateBroadcast(this, (boolean) PrefsUtils.getValue(this, "is_self_connect", true) ? 6 : 5);
    }
}
