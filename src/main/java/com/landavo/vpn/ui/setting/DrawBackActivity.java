/*
 * Lets the user request a refund for one order. The order number and time arrive as intent extras,
 * and the user builds a remark by typing or by tapping preset reason labels. A text watcher caps
 * the remark at 200 characters and keeps a remaining-characters counter current. Submitting builds
 * a JSON payload, signs its exact bytes with a key read from preferences and posts both. Only on
 * success is the rules dialog shown, and confirming that dialog closes it and finishes the
 * activity.
 */
package com.landavo.vpn.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款Activity
 */
public class DrawBackActivity extends BaseActivity {

    @Bind(R.id.drawback_btn_ok)
    Button btnOk;
    @Bind(R.id.drawback_iv_content)
    EditText etContent;
    @Bind(R.id.drawback_tv_content_count)
    TextView contentCountTV;
    @Bind(R.id.draw_back_tv_reason1)
    TextView tvReason1;
    @Bind(R.id.draw_back_tv_reason2)
    TextView tvReason2;
    @Bind(R.id.draw_back_tv_reason3)
    TextView tvReason3;
    @Bind(R.id.draw_back_tv_reason4)
    TextView tvReason4;
    @Bind(R.id.draw_back_tv_reason5)
    TextView tvReason5;
    /**
     * Read once in onCreate and sent unchanged as custOrderNo and orderTime. When an extra is
     * missing the value is null, and org.json's put then leaves that key out of the payload.
     */
    private String orderNo;
    private String orderTime;
    /**
     * Held so that closeRulesDialog can dismiss the dialog that showRulesDialog created.
     */
    private Dialog dialog;
    private String reason;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_draw_back);
        MyApplication.getInstance().addActivity(this);
        // bind must follow setContentView so the views exist. It must also come before
        // setStatusBarPlaceholder, which would otherwise receive a null viewStatus.
        ButterKnife.bind(this);
        //状态栏占位视图
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        orderNo = getIntent().getStringExtra("orderNo");
        orderTime = getIntent().getStringExtra("orderTime");
        // With an empty field this shows 200/200; the watcher keeps the counter current
        // afterwards.
        contentCountTV.setText(200 - etContent.getText().toString().length() + "/200");
        setupContentWatcher();
    }

    /**
     * 初始化退款说明的EditTextwatcher
     */
    private void setupContentWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {
            // Both are captured in onTextChanged so that afterTextChanged can truncate using the
            // full new text.
            CharSequence text;
            int length = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                length = s.length();
                text = s;
                // Shows the characters remaining: 150 typed gives 50/200. Past 200 the count
                // briefly drops below zero until the trim below resets it to 0/200.
                contentCountTV.setText(200 - length + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxCount = 200;
                // Keeps the first 200 characters and puts the cursor at the end. The setText call
                // re-enters this watcher with length 200, so the check fails there and no loop
                // follows.
                if (length > maxCount) {
                    text = text.subSequence(0, maxCount);
                    etContent.setText(text.toString());
                    etContent.setSelection(maxCount);
                }
            }
        });
    }


    @OnClick({R.id.title_iv_left, R.id.drawback_btn_ok, R.id.draw_back_tv_reason1, R.id.draw_back_tv_reason2, R.id.draw_back_tv_reason3,
            R.id.draw_back_tv_reason4, R.id.draw_back_tv_reason5})
    public void onViewClicked(View view) {
        String content;
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            // Each reason label appends its own text to the trimmed remark, joined with a
            // full-width comma. It does nothing if the remark already contains that text anywhere,
            // even as part of longer wording. For example, empty then tap A gives A; tap B gives
            // A，B; tapping A again changes nothing.
            case R.id.draw_back_tv_reason1:
                content = etContent.getText().toString().trim();
                reason = tvReason1.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = content + reason;
                } else {
                    if (content.contains(reason)) {
                        return;
                    }
                    content = content + "，" + reason;
                }
                // setText fires the watcher, so the counter updates and an overlong result is cut
                // to 200 characters.
                etContent.setText(content);
                break;
            case R.id.draw_back_tv_reason2:
                content = etContent.getText().toString().trim();
                reason = tvReason2.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = content + reason;
                } else {
                    if (content.contains(reason)) {
                        return;
                    }
                    content = content + "，" + reason;
                }
                etContent.setText(content);
                break;
            case R.id.draw_back_tv_reason3:
                content = etContent.getText().toString().trim();
                reason = tvReason3.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = content + reason;
                } else {
                    if (content.contains(reason)) {
                        return;
                    }
                    content = content + "，" + reason;
                }
                etContent.setText(content);
                break;
            case R.id.draw_back_tv_reason4:
                content = etContent.getText().toString().trim();
                reason = tvReason4.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = content + reason;
                } else {
                    if (content.contains(reason)) {
                        return;
                    }
                    content = content + "，" + reason;
                }
                etContent.setText(content);
                break;
            case R.id.draw_back_tv_reason5:
                content = etContent.getText().toString().trim();
                reason = tvReason5.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = content + reason;
                } else {
                    if (content.contains(reason)) {
                        return;
                    }
                    content = content + "，" + reason;
                }
                etContent.setText(content);
                break;
            case R.id.drawback_btn_ok: {
                String contentString = etContent.getText().toString();
                // Unlike the reason branches, this text is not trimmed, so only a truly empty
                // field is rejected. The empty check runs before isFastClick, so an empty submit
                // always shows the toast.
                if (TextUtils.isEmpty(contentString)) {
                    ToastUtils.showToast(getString(R.string.input_not_null));
                    return;
                }
                if (AppUtils.isFastClick()) {
                    return;
                }
                submitDrawBack(this, contentString);
                break;
            }
        }
    }

    /**
     * 显示规则Dialog
     */
    private void showRulesDialog(final Context context) {
        // Called only from the success callback, so the dialog appears only after the server
        // accepts the refund request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vpn_rules, null);
        builder.setView(view);
        TextView submitBtn = view.findViewById(R.id.add_submit);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog = builder.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the window's default background with a transparent one, so only the
            // inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            //设置dialog的width
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
            window.setAttributes(params);
        }
        //点击确认按钮关闭窗口并退出页面
        submitBtn.setOnClickListener(DrawBackActivity.this::closeRulesDialog);
    }

    /**
     * 关闭Rules窗口并结束当前页面
     */
    private void closeRulesDialog(View view) {
        // dismiss comes before finish, so the dialog is closed while its activity is still alive.
        dialog.dismiss();
        finish();
    }

    /**
     * 提交申请退款
     */
    private void submitDrawBack(Context context, String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionid", PrefsUtils.getSessionId(context));
            // t carries the current time in whole seconds as a string: 12345678 ms becomes 12345.
            jsonObject.put("t", System.currentTimeMillis() / 1000 + "");
            jsonObject.put("identify", PrefsUtils.getWifiMac(context));
            JSONObject data = new JSONObject();
            // data is attached before its fields are filled. org.json stores the object itself, so
            // the later puts still appear in the serialized payload.
            jsonObject.put("data", data);
            data.put("custOrderNo", orderNo);
            data.put("orderTime", orderTime);
            data.put("remark", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonInfo is both signed and used as the body, so the signature covers exactly the bytes
        // sent. Building the body from a different string would break that match.
        final String jsonInfo = jsonObject.toString();
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        byte[] dataBytes = jsonInfo.getBytes();
        String mySign = AppUtils.signWithRsa(dataBytes, privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        RequestBody body = AppUtils.buildJsonRequestBody(jsonInfo);
        ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
        // The escaped signature goes as refundOrder's first argument, with the JSON body as the
        // second. SchedulerTransformer is applied before subscribing.
        apiService.refundOrder(AppUtils.escapeUnicode(mySign), body).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<String>(this, true) {
            @Override
            public void onSuccess(BaseBean<String> response) {
                showRulesDialog(context);
            }

            @Override
            public void handleFailure(BaseBean<String> response) {
                // Only a non-empty server reason is shown; otherwise the failure passes with no
                // message here.
                if (response != null && !TextUtils.isEmpty(response.getReason())) {
                    ToastUtils.showCustomToastLong(response.getReason());
                }
            }
        });
    }
}
