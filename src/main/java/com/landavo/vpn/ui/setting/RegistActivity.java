/*
 * Collects an account identifier for registration, together with a country code prefix and an
 * agreement switch, and passes them to the code-check screen. onCreate reads an int mode from the
 * "currentType" extra and uses it to choose which views and hints are shown. A tap on the country
 * code opens the country list, and the pick comes back through onActivityResult, which replaces
 * countryCode. The confirm tap checks that the switch is on and the input is non-empty, then
 * starts CheckCodeActivity with the mode, the prefix and the input.
 */
package com.landavo.vpn.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.MyView.SwitchButton;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.CountryBean;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

public class RegistActivity extends BaseActivity {

    @Bind(R.id.edit_tv_quhao)
    TextView quhaoTv;
    @Bind(R.id.edit_account_et)
    EditText inputEt;
    @Bind(R.id.register_tv_login)
    TextView loginTv;
    @Bind(R.id.tv_vpn_rules)
    TextView rulesTv;
    @Bind(R.id.edit_btn_ok)
    Button okBtn;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.regist_switchBtn)
    SwitchButton connectButton;
    /**
     * The mode passed in by the caller. Values 0 to 3 change the layout in onCreate, and the value
     * is sent on unchanged to CheckCodeActivity.
     */
    private int currentType = 0;
    /**
     * The prefix sent as "phone_before". It starts as the text the layout gives the country code
     * view and is replaced with "+" and the picked code.
     */
    private String countryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        ScreenUtils.setStatusBarTransparent(this,true);
        setContentView(R.layout.activity_regist);
        MyApplication.getInstance().addActivity(this);
        // Binding must come after setContentView so that the views exist, and before any bound
        // field below is read.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);//占位
        setTitleText("");
        currentType = getIntent().getIntExtra("currentType", 0);
        LogUtils.logDebug("current_type=" + currentType);
        // The string resource is parsed as HTML, so any markup in it is shown as styling.
        loginTv.setText(Html.fromHtml(getString(R.string.have_account_login)));
        countryCode = quhaoTv.getText().toString().trim();
        // The agreement switch starts on, so confirm works without the user touching it.
        connectButton.setChecked(true);
        // Mode 2 only changes the hint and leaves the country code view as the layout sets it. A
        // value outside 0 to 3 changes nothing.
        if (currentType == 0) {
            quhaoTv.setVisibility(View.VISIBLE);
        } else if (currentType == 1) {
            quhaoTv.setVisibility(View.GONE);
        } else if (currentType == 2) {
            inputEt.setHint(getString(R.string.input_regist_phone));
        } else if (currentType == 3) {
            quhaoTv.setVisibility(View.GONE);
            inputEt.setHint(getString(R.string.input_regist_emial));
        }

        connectButton.setmOnCheckedChangeListener(isChecked -> {

                    onAgreementChanged(isChecked);
        });
    }

    /**
     * Only the off state shows a warning; turning the switch back on is silent.
     */
    private void onAgreementChanged(boolean isChecked){
        if(!isChecked){
            ToastUtils.showCustomToastShort(getString(R.string.not_regist));
        }
    }

    @OnClick({R.id.title_iv_left, R.id.edit_tv_quhao, R.id.register_tv_login, R.id.edit_btn_ok, R.id.tv_vpn_rules})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back arrow and the login link both just close this screen and return to whatever
            // started it.
            case R.id.title_iv_left:
            case R.id.register_tv_login://登陆
                this.finish();
                break;
            case R.id.tv_vpn_rules://使用条件
                break;
            case R.id.edit_tv_quhao://国家码点击
                Intent intent = new Intent(this, SelectCountryActivity.class);
                // Request code 3 is the one onActivityResult checks for the country pick.
                startActivityForResult(intent, 3);
                break;
            case R.id.edit_btn_ok://确定

                // The switch is checked before the text, so when both are missing only the
                // agreement warning shows.
                if(!connectButton.isChecked()){
                    ToastUtils.showCustomToastShort(getString(R.string.please_agree_rules));
                    return;

                }
                String inputCon = inputEt.getText().toString();
                // Only an empty string is rejected. Whitespace-only input passes, because the text
                // is not trimmed here.
                if (TextUtils.isEmpty(inputCon)) {
                    ToastUtils.showCustomToastShort(getString(R.string.phone_notnull));
                    return;
                }
                Intent checkCodeIntent = new Intent(this, CheckCodeActivity.class);
                checkCodeIntent.putExtra("current_type", currentType);
                checkCodeIntent.putExtra("phone_before", countryCode);
                checkCodeIntent.putExtra("regist_num", inputCon);
                startActivityForResult(checkCodeIntent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any result for request 3 that carries data counts. A
        // plain back press from the list returns no data, so the current code stays.
        if (requestCode == 3 && data != null) {
            CountryBean countryBean = (CountryBean) data.getSerializableExtra("country_bean");
            // For example, a bean code of 44 gives "+44", which is shown in the view and later
            // sent as "phone_before".
            countryCode = "+" + countryBean.getCode();
            quhaoTv.setText(countryCode);
        }
    }

}
