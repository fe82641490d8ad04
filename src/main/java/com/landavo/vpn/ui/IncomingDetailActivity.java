/*
 * Shows one record passed in through the Intent. onCreate sets a transparent status bar, inflates
 * the layout and binds the views. It then reads a serialized IncomingTypeBean and fills the type,
 * time, remark and amount text while hiding four detail rows. The back arrow closes the screen.
 */
package com.landavo.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.bean.IncomingTypeBean;
import com.landavo.vpn.utils.ScreenUtils;

public class IncomingDetailActivity extends BaseActivity {
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.incoming_tv_oddnum)
    TextView tvOddnum;
    @Bind(R.id.incoming_ly_oddnum)
    LinearLayout lyOddnum;
    @Bind(R.id.incoming_tv_type)
    TextView tvType;
    @Bind(R.id.incoming_tv_money)
    TextView tvMoney;
    @Bind(R.id.incoming_tv_time)
    TextView tvTime;
    @Bind(R.id.incoming_tv_withdraw_progress)
    TextView tvWithdrawProgress;
    @Bind(R.id.incoming_ly_withdraw_progress)
    LinearLayout lyWithdrawProgress;
    @Bind(R.id.incoming_ly_withdraw_free)
    LinearLayout incoming_ly_withdraw_free;
    @Bind(R.id.incoming_tv_account_free)
    TextView tvAccountFree;
    @Bind(R.id.incoming_tv_withdraw_zfb)
    TextView tvWithdrawZfb;
    @Bind(R.id.incoming_ly_withdraw_zfb)
    LinearLayout lyWithdrawZfb;
    @Bind(R.id.incoming_tv_remark)
    TextView tvRemark;
    @Bind(R.id.incoming_ly_remark)
    LinearLayout lyRemark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView. setStatusBarPlaceholder comes only after
        // ButterKnife.bind because it needs viewStatus, which is null until binding fills it.
        ScreenUtils.setStatusBarTransparent(this,true);
        setContentView(R.layout.activity_incoming_detail);
        // bind must follow setContentView because it searches the inflated layout and every view
        // is required.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        setTitleText(getString(R.string.incoming_detail2));
        Intent intent = getIntent();
        // The extra is cast straight to IncomingTypeBean, so a different object stored under
        // type_bean throws ClassCastException. If the extra is absent, the views keep their layout
        // contents and no row is hidden.
        IncomingTypeBean bean = (IncomingTypeBean) intent.getSerializableExtra("type_bean");
        if(bean!=null){
            // The case 2, case 1 and default branches run identical steps, so a type of 1, 2 or 7
            // gives the same screen. lyOddnum, lyWithdrawProgress, incoming_ly_withdraw_free and
            // lyWithdrawZfb become GONE, and tvType always shows the pay_vip string.
            switch (bean.getType()){
                case 2:
                    lyOddnum.setVisibility(View.GONE);
                    lyWithdrawProgress.setVisibility(View.GONE);
                    incoming_ly_withdraw_free.setVisibility(View.GONE);
                    lyWithdrawZfb.setVisibility(View.GONE);
                    tvType.setText(R.string.pay_vip);
                    tvTime.setText(bean.getCreateDate());
                    tvRemark.setText(bean.getReason());
                    // String.valueOf turns the amount into text with no formatting of its own.
                    tvMoney.setText(String.valueOf(bean.getAmmount()));
                    break;
                case 1:
                    lyOddnum.setVisibility(View.GONE);
                    lyWithdrawProgress.setVisibility(View.GONE);
                    incoming_ly_withdraw_free.setVisibility(View.GONE);
                    lyWithdrawZfb.setVisibility(View.GONE);
                    tvType.setText(R.string.pay_vip);
                    tvTime.setText(bean.getCreateDate());
                    tvRemark.setText(bean.getReason());
                    tvMoney.setText(String.valueOf(bean.getAmmount()));
                    break;
                default:
                    lyOddnum.setVisibility(View.GONE);
                    lyWithdrawProgress.setVisibility(View.GONE);
                    incoming_ly_withdraw_free.setVisibility(View.GONE);
                    lyWithdrawZfb.setVisibility(View.GONE);
                    tvType.setText(R.string.pay_vip);
                    tvTime.setText(bean.getCreateDate());
                    tvRemark.setText(bean.getReason());
                    tvMoney.setText(String.valueOf(bean.getAmmount()));
                    break;
            }
        }
        // The listener is attached whether or not a bean arrived, so the back arrow always works.
        // onBackClick ignores the view and just finishes the activity.
        titleIvLeft.setOnClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }
}
