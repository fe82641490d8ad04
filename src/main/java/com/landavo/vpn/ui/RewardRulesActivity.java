/*
 * Shows the referral reward rules with two commission percentages and opens the user's friend
 * list. onCreate fills the text with default percentages, and requestPercent asks the server for
 * the real values and rewrites the same text when the reply parses. When the request fails or the
 * reply is empty, the default text stays.
 */
package com.landavo.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.PercentBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.bridge.RequestDelegate;
import com.landavo.vpn.http.bridge.ResponseCallback;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.ScreenUtils;

public class RewardRulesActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.tv_my_friend)
    TextView friendTv;
    @Bind(R.id.tv_precent)
    TextView percentTv;

    /**
     * Defaults for the rule text, shown as "10%" and "5%" until a server reply replaces them.
     */
    private int parentPercent = 10;
    private int grandparentPercent = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_reward_rules);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        // The text set below uses the defaults; requestPercent's success callback writes the same
        // string with the server's values.
        requestPercent();

        percentTv.setText(String.format(getString(R.string.rule_income_des2), parentPercent + "%", grandparentPercent + "%"));
    }

    @OnClick({R.id.title_iv_left, R.id.tv_my_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.tv_my_friend: {
                // Returns early when AppUtils.isFastClick reports a repeated tap, so the friend
                // list is not opened twice.
                if (AppUtils.isFastClick()) return;

                startActivity(new Intent(this, MyLowerActivity.class));
            }
            break;
        }
    }

    private void requestPercent() {
        String url = ApiClient.baseUrl + "getPercent.do";
        // Sent with an empty signature and no parameters, unlike the signed payment requests.
        RequestDelegate.getInstance().request(url, "", null, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                // An empty body keeps the current text; a parse error is logged and also keeps it.
                if (TextUtils.isEmpty(s)) return;
                try {
                    Gson gson = new Gson();
                    PercentBean percentBean = gson.fromJson(s, PercentBean.class);
                    percentTv.setText(String.format(getString(R.string.rule_income_des2),
                            percentBean.getParentpercen() + "%", percentBean.getGrandparentpercent() + "%"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!TextUtils.isEmpty(ex.toString())) {
                        LogUtils.logDebug("ipBean Exception " + ex.toString());
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtils.logDebug("ipBean onFailed " + s);
            }
        });
    }
}
