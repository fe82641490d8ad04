/*
 * Shows the confirmation screen after a withdrawal is accepted. It inflates the layout, registers
 * through MyApplication.addActivity, binds the views and makes the back icon close the screen.
 */
package com.landavo.vpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.utils.ScreenUtils;

public class WithDrawOkActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.withdraw_ok_tv_account)
    TextView accountTv;
    @Bind(R.id.withdraw_ok_tv_num)
    TextView numTv;
    @Bind(R.id.withdraw_ok_tv_time)
    TextView timeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_withdraw_ok);
        MyApplication.getInstance().addActivity(this);
        // Comes after setContentView so the views exist. titleIvLeft is non-null only after this
        // call, and the listener line below relies on that.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        titleIvLeft.setOnClickListener((v) -> onLeftClick(v));

    }

    private void onLeftClick(View v) {
        finish();
    }
}
