/*
 * Screen for starting password recovery. The caller passes currentType to choose phone (2) or
 * email (3) input, the user enters an account, and the OK button hands that account, the area code
 * and the type on to CheckCodeActivity. The area code starts as the label's layout text and is
 * replaced when SelectCountryActivity returns a country under request code 3. onActivityResult and
 * the click handler share countryCode for this.
 */
package com.landavo.vpn.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.CountryBean;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

/**
 * 找回密码
 */
public class FindPswActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;

    @Bind(R.id.edit_tv_quhao)
    TextView quhaoTv;
    @Bind(R.id.edit_account_et)
    EditText inputEt;
    @Bind(R.id.edit_btn_ok)
    Button okBtn;

    /**
     * Any other value, including the default 0, leaves the hint and the area-code label as laid
     * out.
     */
    private int currentType = 0;//当前是手机注册还是邮箱注册,2-手机注册,3-邮箱注册
    private String countryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_find_psw);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        setTitleText("");
        currentType = getIntent().getIntExtra("currentType", 0);
        LogUtils.logDebug("current_type=" + currentType);
        // Read after binding, so the area code is whatever the layout shows until a country is
        // picked.
        countryCode = quhaoTv.getText().toString().trim();

        if (currentType == 2) {// 手机注册
            inputEt.setHint(getString(R.string.input_regist_phone));
        } else if (currentType == 3) {// 邮箱注册
            quhaoTv.setVisibility(View.GONE);
            inputEt.setHint(getString(R.string.input_regist_emial));
        }
    }

    @OnClick({R.id.title_iv_left, R.id.edit_tv_quhao, R.id.edit_btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.edit_tv_quhao:
                startActivityForResult(new Intent(this, SelectCountryActivity.class), 3);
                break;
            case R.id.edit_btn_ok:
                String account = inputEt.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showCustomToastShort(getString(R.string.account_not_empty));
                    return;
                }
                Intent intent = new Intent(FindPswActivity.this, CheckCodeActivity.class);
                // The type is sent under the key current_type, while this screen reads its own
                // type as currentType. countryCode is sent in email mode too.
                intent.putExtra("current_type", currentType);
                intent.putExtra("phone_before", countryCode);
                intent.putExtra("regist_num", account);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the country picker's result is handled here; the result of CheckCodeActivity
        // (request 0) goes only to super. For example, a code of 44 becomes "+44" on the label and
        // in the next CheckCodeActivity intent.
        if (requestCode == 3 && data != null) {
            CountryBean bean = (CountryBean) data.getSerializableExtra("country_bean");
            countryCode = "+" + bean.getCode();
            quhaoTv.setText(countryCode);
        }
    }
}
