/*
 * Shows the VIP page: the masked account, the VIP end date or an expired state, and the first
 * price saved in preferences, all read once in onCreate. A tap on the buy row opens
 * PayVipNewActivity, and the back icon closes the page.
 */
package com.landavo.vpn.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;

public class VipCenterActivity extends BaseActivity {

    @Bind(R.id.tv_end_time)
    TextView endTimeTv;
    @Bind(R.id.mine_tv_account)
    TextView accountTv;
    @Bind(R.id.tv_price)
    TextView priceTv;
    @Bind(R.id.vip_buy_rel)
    RelativeLayout buyRel;
    @Bind(R.id.vip_top_rel)
    RelativeLayout topRel;
    @Bind(R.id.iv_vip_icon)
    ImageView ivVip;
    @Bind(R.id.tv_vip_card)
    TextView tvVip;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_vip_center);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        Drawable dl;
        dl = mContext.getResources().getDrawable(R.drawable.card_psw);
        dl.setBounds(0, 0, dl.getMinimumWidth(), dl.getMinimumHeight());
        // A numeric account is shown with the user_account_before prefix ahead of the masked
        // number; any other account is shown masked with no prefix.
        String userAcc = PrefsUtils.getUserAccount(this);
        String userAccBefore = (String) PrefsUtils.getValue(this, "user_account_before", "");
        if (AppUtils.isNumeric(userAcc)) {
            accountTv.setText(userAccBefore + AppUtils.maskAccountNumber(userAcc));

        } else {
            accountTv.setText(AppUtils.maskAccountNumber(userAcc));
        }

        // user_end_time is compared in seconds. The default 0 shows the expired look for a user
        // with no stored end time, and an end time equal to the current second still counts as
        // active.
        long end_time = ((long) PrefsUtils.getValue(this, "user_end_time", 0L));
        String endTime = DateUtils.formatSeconds(end_time, DateUtils.DATE_PATTERN);
        long current_time = System.currentTimeMillis() / 1000;
        if (current_time > end_time) {  // 未开通会员
            topRel.setBackgroundResource(R.drawable.vip_bg_un);
            endTimeTv.setText(getString(R.string.vip_end));
            ivVip.setImageResource(R.drawable.un_vip_icon);
            tvVip.setTextColor(getResources().getColor(R.color.vip_end_color));
        } else {
            topRel.setBackgroundResource(R.drawable.vip_bg);
            // vip_time receives the end date as formatted with DateUtils.DATE_PATTERN.
            endTimeTv.setText(String.format(getString(R.string.vip_time), endTime));
            ivVip.setImageResource(R.drawable.vip_icon);
            tvVip.setTextColor(getResources().getColor(R.color.vip_des_color));
        }
        // A stored first_price of 0, including when no price is saved, leaves the price text as
        // the layout set it.
        int price = (int) PrefsUtils.getValue(this, "first_price", 0);
        if (price != 0) {
            priceTv.setText("" + price);
        }
    }

    @OnClick({R.id.title_iv_left, R.id.vip_buy_rel, R.id.title_tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the payment screen on top of this one without finishing this page.
            case R.id.vip_buy_rel:
                startActivity(new Intent(this, PayVipNewActivity.class));
                break;
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

}
