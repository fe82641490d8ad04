/*
 * Shows the user's wallet balance and frozen amount, first from preferences cached by an earlier
 * visit and then from a signed account-info request. That request refreshes both the screen and
 * the cache. onCreate binds the views, fills them from prefs and then calls loadWalletInfo. Its
 * success callback writes the same keys onCreate reads, plus the session id, user id, trial flag
 * and expiry. Taps go through onViewClicked, which either closes the screen or opens another
 * activity.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.Map;
import java.util.TreeMap;

public class MyWalletActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.wallet_tv_money)
    TextView walletTvMoney;
    @Bind(R.id.wallet_tv_income)
    TextView walletTvIncome;
    @Bind(R.id.wallet_tv_lower)
    TextView walletTvLower;
    @Bind(R.id.wallet_tv_welcome_code)
    TextView walletTvWelcomeCode;
    @Bind(R.id.wallet_tv_forbidden_money)
    TextView tvForbiddenMoney;
    @Bind(R.id.wallet_tv_withdraw)
    TextView tvWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this,true);
        // setContentView must run before ButterKnife.bind, since binding looks the views up in
        // this layout and fails on a missing id; the status-bar placeholder needs viewStatus, so
        // it comes after the bind.
        setContentView(R.layout.activity_my_wallet);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        // With no cached value, the default 0 is shown until the network reply arrives.
        int balance= (int) PrefsUtils.getValue(this,"user_balance",0);
        walletTvMoney.setText(String.valueOf(balance));
        int forbiddenMoney= (int) PrefsUtils.getValue(this,"user_forbidden_money",0);
        tvForbiddenMoney.setText(String.valueOf(forbiddenMoney));
        loadWalletInfo(this);
    }
    @OnClick({R.id.title_iv_left, R.id.wallet_tv_income, R.id.wallet_tv_lower, R.id.wallet_tv_welcome_code, R.id.wallet_tv_my_Card, R.id.wallet_tv_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.wallet_tv_my_Card:

                // A tap that AppUtils.isFastClick() flags returns early, on top of the debouncing
                // listener that delivered the click; closing the screen above has no such check.
                if (AppUtils.isFastClick()) return;
                startActivity(new Intent(MyWalletActivity.this, CardMangerActivity.class));
                break;
            case R.id.wallet_tv_income:
                if (AppUtils.isFastClick()) return;
                startActivity(new Intent(MyWalletActivity.this, IncomingTypeActivity.class));
                break;
            case R.id.wallet_tv_lower:
                if (AppUtils.isFastClick()) return;
                startActivity(new Intent(MyWalletActivity.this, MyLowerActivity.class));
                break;
            case R.id.wallet_tv_welcome_code:
                if (AppUtils.isFastClick()) return;
                startActivity(new Intent(MyWalletActivity.this, RewardRulesActivity.class));
                break;
            case R.id.wallet_tv_withdraw:
                if (AppUtils.isFastClick()) return;
                startActivity(new Intent(MyWalletActivity.this, WithDrawActivity.class));
                break;
        }
    }
    /**
     * Builds a request from the session id and identify value, signs it and asks the server for
     * account info; the result arrives in the observer's callbacks, not as a return value.
     */
    private void loadWalletInfo(final Context context) {
        //加载刷新网络
        Map<String, String> map = new TreeMap<>();
        // The TreeMap keeps keys sorted, so mapToPlainString receives identify before sessionid
        // whatever the insertion order, giving a stable text to sign.
        map.put("sessionid", PrefsUtils.getSessionId(context));
        map.put("identify", PrefsUtils.getWifiMac(context));
        String plainString = AppUtils.mapToPlainString(map);
        String privateNoHeadKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        // The signature covers the plain string's bytes in the platform default charset and is
        // escaped before being sent beside the unsigned map.
        String mySign = AppUtils.signWithRsa(plainString.getBytes(), privateNoHeadKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class).getAccountInfo(AppUtils.escapeUnicode(mySign),
                map).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<LoginUserInfo>(this, true) {
            @Override
            public void handleFailure(BaseBean<LoginUserInfo> data) {
                // A failure only shows the server's reason when it is non-empty; the cached
                // figures already on screen stay as they were.
                if (data != null && !TextUtils.isEmpty(data.getReason()))
                    ToastUtils.showCustomToastLong(data.getReason());
            }

            @Override
            public void onSuccess(BaseBean<LoginUserInfo> data) {
                LoginUserInfo loginUserInfo = data.getData();
                // A reply with no data body leaves both the preferences and the views untouched.
                if (loginUserInfo == null) {
                    return;
                }
                PrefsUtils.setSessionId(context, loginUserInfo.getSessionid());
                // These keys are the ones onCreate reads back, so the next visit starts from this
                // reply's figures.
                PrefsUtils.saveValue(context, "user_balance", loginUserInfo.getBalance());
                PrefsUtils.saveValue(context, "user_forbidden_money", loginUserInfo.getBalfrozen());
                PrefsUtils.saveValue(context, "user_istry", loginUserInfo.getIstry());
                PrefsUtils.setUserId(context, loginUserInfo.getId());
                long expireDate = loginUserInfo.getExpireDate();
                tvForbiddenMoney.setText(String.valueOf(loginUserInfo.getBalfrozen()));
                walletTvMoney.setText(String.valueOf(loginUserInfo.getBalance()));
                PrefsUtils.saveValue(context, "user_end_time", expireDate);
            }
        });
    }
}
