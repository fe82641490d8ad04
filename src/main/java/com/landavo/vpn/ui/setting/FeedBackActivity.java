/*
 * Screen for writing a feedback message of up to 200 characters and sending it to the server,
 * either as new feedback or as an edit of an existing entry. onCreate picks the mode from a
 * FeedBackBean passed as the feed_bean extra, pre-fills the text and starts a watcher that keeps
 * the remaining-character counter current and trims overlong input. The OK click goes to
 * updateFeedback when that bean is present and to submitFeedback otherwise. Both build a JSON
 * body, sign it with a key from preferences, post it through ApiService and close the screen on
 * success.
 */
package com.landavo.vpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.landavo.vpn.bean.FeedBackBean;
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
 * 发送反馈
 */
public class FeedBackActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;

    @Bind(R.id.feedback_btn_ok)
    Button btnOk;
    @Bind(R.id.feedback_iv_content)
    EditText etContent;
    @Bind(R.id.feedback_tv_content_count)
    TextView contentCountTV;

    /**
     * Non-null only in edit mode; its id is sent along with the edited message.
     */
    private FeedBackBean feedBackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_feed_back);
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView, and must come before the placeholder call below, which uses
        // viewStatus.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        feedBackBean = (FeedBackBean) getIntent().getSerializableExtra("feed_bean");
        if (feedBackBean != null) {
            etContent.setText(feedBackBean.getMsg());
            btnOk.setText(R.string.reedit);
            // In edit mode the button reads as re-edit and the title bar's right-hand text view is
            // hidden.
            getRightTextView().setVisibility(View.GONE);
        }
        // Counts down from 200, so a pre-filled 30-character message shows "170/200". It is set
        // here because the watcher is added afterwards, so the setText above fired no watcher.
        contentCountTV.setText(200 - (etContent.getText().toString().length()) + "/200");
        addTextWatcher();
    }

    private void addTextWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {
            private int lastLength = 0;
            CharSequence text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates on every change, so pasting 205 characters briefly shows
                // "-5/200" until afterTextChanged trims the text.
                lastLength = s.length();
                text = s;
                contentCountTV.setText(200 - lastLength + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming to the first 200 characters and calling setText fires onTextChanged
                // again with length 200. That sets the counter to "0/200" and ends the trimming.
                // setSelection(200) puts the cursor back at the end.
                if (lastLength > 200) {
                    text = text.subSequence(0, 200);
                    etContent.setText(text.toString());
                    etContent.setSelection(200);
                }
            }
        });
    }

    @OnClick({R.id.title_iv_left, R.id.feedback_btn_ok, R.id.tv_feedback_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.feedback_btn_ok:
                String content = etContent.getText().toString();
                // Empty text is rejected with a toast and nothing is sent; text made only of
                // spaces still passes.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showCustomToastShort(getString(R.string.input_not_null));
                    return;
                }
                if (feedBackBean != null) {
                    updateFeedback(this, feedBackBean.getId(), content);
                } else {
                    submitFeedback(this, content);
                }
                break;
            case R.id.tv_feedback_history:
                // Returns without opening the history screen when AppUtils.isFastClick() is true.
                if (AppUtils.isFastClick()) return;

                startActivity(new Intent(this, HistoryFeedBackActivity.class));
                break;
        }
    }


    /**
     * 修改反馈
     */
    private void updateFeedback(Context context, int id, String content) {
        JSONObject jsonObject = null;
        JSONObject subObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionid", PrefsUtils.getSessionId(context));
            // t is the current Unix time in whole seconds, e.g. 12,345 ms becomes 12.
            jsonObject.put("t", System.currentTimeMillis() / 1000L);
            jsonObject.put("identify", PrefsUtils.getWifiMac(context));

            subObject = new JSONObject();
            // The nested data object is attached before it is filled. put keeps the reference, so
            // the fields added afterwards still appear in the serialized body.
            jsonObject.put("data", subObject);
            // Unlike submitFeedback, this payload carries the existing entry's id along with an
            // empty title and the new text.
            subObject.put("id", id);
            subObject.put("title", "");
            subObject.put("msg", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bodyJson = jsonObject.toString();
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        // The signature covers exactly the bytes of bodyJson, and the same string becomes the
        // request body, so the JSON must not change between these two steps.
        String mySign = AppUtils.signWithRsa(bodyJson.getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);

        RequestBody requestBody = AppUtils.buildJsonRequestBody(bodyJson);

        // The signature is passed through escapeUnicode and goes as the call's first argument,
        // alongside the body.
        ApiClient.getInstance().createService(ApiService.class)
                .updateFeedback(AppUtils.escapeUnicode(mySign), requestBody)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        ToastUtils.showCustomToastShort(getString(R.string.edit_success));
                        // The screen closes only on success, so the text stays on screen for
                        // another try when the request fails.
                        finish();
                    }

                    @Override
                    public void handleFailure(BaseBean<String> data) {
                        // On failure, the server's reason is shown as a long toast only when one
                        // is given; otherwise nothing is shown here.
                        if (data != null && !TextUtils.isEmpty(data.getReason())) {
                            ToastUtils.showCustomToastLong(data.getReason());
                        }
                    }
                });
    }

    /**
     * 反馈功能
     */
    private void submitFeedback(Context context, String msgStr) {
        JSONObject jsonObject = null;
        JSONObject subObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionid", PrefsUtils.getSessionId(context));
            jsonObject.put("t", System.currentTimeMillis() / 1000L);
            jsonObject.put("identify", PrefsUtils.getWifiMac(context));

            subObject = new JSONObject();
            jsonObject.put("data", subObject);
            // New feedback carries no id; title is sent empty and msg holds the typed text.
            subObject.put("title", "");
            subObject.put("msg", msgStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bodyJson = jsonObject.toString();
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(bodyJson.getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);

        RequestBody requestBody = AppUtils.buildJsonRequestBody(bodyJson);

        // Same signing and failure handling as updateFeedback, but posted through addFeedback and
        // confirmed with a different success message.
        ApiClient.getInstance().createService(ApiService.class)
                .addFeedback(AppUtils.escapeUnicode(mySign), requestBody)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        ToastUtils.showCustomToastShort(getString(R.string.sumit_success));
                        finish();
                    }

                    @Override
                    public void handleFailure(BaseBean<String> data) {
                        if (data != null && !TextUtils.isEmpty(data.getReason())) {
                            ToastUtils.showCustomToastLong(data.getReason());
                        }
                    }
                });
    }

}
