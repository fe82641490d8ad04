/*
 * Lets a logged-in user set a new password. onViewClicked validates the two entries,
 * changePassword sends the new one with the stored session id, and success forces a fresh login.
 * The payload is a flat map turned into JSON, signed with a key from preferences and posted
 * together with its signature. On success the new password is cached, a close flag is set in both
 * preferences and MyApplication, every activity is finished and the login screen is opened.
 */
package com.landavo.vpn.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class EditPswActivity extends BaseActivity {

    @Bind(R.id.edit_psw_et_new)
    EditText editPswEtNew;
    @Bind(R.id.edit_psw_et_new_confirm)
    EditText editPswEtComfirm;
    @Bind(R.id.edit_btn_ok)
    Button okBtn;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_edit_psw);
        MyApplication.getInstance().addActivity(this);
        // bind must follow setContentView and come before setStatusBarPlaceholder, which reads
        // viewStatus.
        ButterKnife.bind(this);
        //状态栏占位视图
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        setTitleText("");
    }

    @OnClick({R.id.title_iv_left, R.id.edit_btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.edit_btn_ok:
                String pswNew = editPswEtNew.getText().toString().trim();
                String pswComfirm = editPswEtComfirm.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: empty, then under 8
                // characters after trimming, then mismatch. For example, abcdefg in both fields
                // fails the length check even though the two match.
                if (TextUtils.isEmpty(pswNew) || TextUtils.isEmpty(pswComfirm)) {
                    ToastUtils.showToast(getString(R.string.psw_not_null));
                    return;
                }
                if (pswNew.length() < 8||pswComfirm.length()<8) {
                    ToastUtils.showToast(getString(R.string.psw_length));
                    return;
                }
                if (!TextUtils.equals(pswNew, pswComfirm)) {
                    ToastUtils.showToast(getString(R.string.two_psw_dif));
                    return;
                }
                // Only the new password is sent; the confirmation value serves the equality check
                // and goes no further.
                String sessionId = PrefsUtils.getSessionId(this);
                changePassword(sessionId, pswNew);
                break;
        }
    }

    /**
     * 修改用户密码
     *
     * @param sessionId   会话Id
     * @param newPassword 新密码
     */
    private void changePassword(String sessionId, final String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("password", newPassword);
        params.put("identify", PrefsUtils.getWifiMac(this));
        // Seconds since the epoch as a string, sent under key t alongside the session id, password
        // and identify value.
        params.put("t", System.currentTimeMillis() / 1000 + "");
        String jsonString = AppUtils.mapToJsonString(params);
        String privateKey = (String) PrefsUtils.getValue(this, "private_no_head_key", "");
        byte[] dataBytes = jsonString.getBytes();
        // The signature covers jsonString's bytes, which come from the same string used for the
        // body below.
        String mySign = AppUtils.signWithRsa(dataBytes, privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        RequestBody body = AppUtils.buildJsonRequestBody(jsonString);
        ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
        apiService.modifyPassword(AppUtils.escapeUnicode(mySign), body).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<String>(this, true) {
            @Override
            public void onSuccess(BaseBean<String> response) {
                //更新缓存的密码信息
                PrefsUtils.setUserPassword(EditPswActivity.this, newPassword);
                ToastUtils.showToast(getString(R.string.edit_success));
                // The close flag is written both to preferences and to the static
                // MyApplication.isMeClose, so the stored and in-memory copies agree.
                PrefsUtils.saveValue(EditPswActivity.this, "is_me_close", true);
                MyApplication.isMeClose = true;
                // Other activities are finished before LoginActivity is started, and this one
                // finishes last. show_psw is passed to the login screen as true.
                MyApplication.getInstance().finishAllActivities();
                Intent intent = new Intent(EditPswActivity.this, LoginActivity.class);
                intent.putExtra("show_psw", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void handleFailure(BaseBean<String> response) {
                // Adds nothing of its own; failures fall back to DefaultObserver's behaviour.
                super.handleFailure(response);
            }
        });
    }
}
