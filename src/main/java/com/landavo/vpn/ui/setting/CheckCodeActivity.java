/*
 * Shows the verification-code screen for four flows chosen by the "current_type" extra: phone
 * registration, email registration, phone password reset and email password reset. onCreate either
 * resumes a resend countdown saved by an earlier instance or asks the server at once to send a
 * code. A successful send starts a 60-second countdown run by CountdownHandler, and the resend
 * text stays disabled while it runs. Confirming a six-digit code posts it for a registration or
 * reset check. On success the account and session are stored and EditPswActivity opens. onDestroy
 * saves the countdown's end time so a reopened screen can pick it up.
 */
package com.landavo.vpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fm.openinstall.OpenInstall;
import com.landavo.vpn.MyView.VerCodeInputView;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.CodeBean;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.RequestBody;

/**
 * 验证码页面
 */
public class CheckCodeActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.tv_type_des)
    TextView typeDesTv;
    @Bind(R.id.tv_send_num)
    TextView tvSendNumDes;
    @Bind(R.id.resend_tv)
    TextView reSendTv;
    @Bind(R.id.tv_time)
    TextView timeTv;
    @Bind(R.id.check_code_btn_ok)
    Button okBtn;
    @Bind(R.id.lin_send)
    LinearLayout sendLin;
    @Bind(R.id.vercodeView)
    VerCodeInputView verCodeInputView;

    /**
     * Created in onCreate before any request starts; every send callback and the countdown loop
     * depend on it.
     */
    private CountdownHandler countdownHandler;
    /**
     * Seconds between resends. remainingSeconds is reset to this value when a countdown finishes
     * or a send succeeds.
     */
    private final int resendIntervalSeconds = 60;
    /**
     * Counts down by one per handler tick. onDestroy treats any value strictly between 0 and
     * resendIntervalSeconds as a countdown still in progress.
     */
    private long remainingSeconds = resendIntervalSeconds;
    /**
     * Account from the previous screen: a phone number without its prefix, or an email address,
     * depending on currentType.
     */
    private String registNum = "";
    /**
     * 0 is phone registration, 1 email registration, 2 phone reset and 3 email reset, per the
     * branch comments below.
     */
    private int currentType = 0;
    /**
     * Joined in front of registNum to form the full destination in the phone flows (types 0 and
     * 2).
     */
    private String phoneBefore = "";

    /**
     * Runs the countdown. Each message with what == 1 redraws the "(Ns)" label, then either
     * schedules the next tick one second later or ends the countdown at zero. The activity is held
     * only weakly, so a pending delayed message does not keep a finished activity alive.
     */
    private static class CountdownHandler extends Handler {

        private WeakReference<CheckCodeActivity> activityRef;

        private CountdownHandler(CheckCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CheckCodeActivity activity = activityRef.get();
            // The activity may already have been collected when a delayed tick arrives; in that
            // case the message is dropped.
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // The label shows the value before the decrement. Starting from 60 it shows (60s),
                // (59s) … (0s): 61 messages over about 60 seconds.
                activity.timeTv.setText("(" + activity.remainingSeconds + "s)");
                // At zero the label is hidden and resend is re-enabled. The counter goes back to
                // 60 so the next countdown and onDestroy's range check both start fresh.
                if (activity.remainingSeconds <= 0) {
                    activity.timeTv.setVisibility(View.GONE);
                    activity.reSendTv.setClickable(true);
                    activity.reSendTv.setTextColor(activity.getResources().getColor(R.color.app_orange));
                    activity.remainingSeconds = activity.resendIntervalSeconds;
                } else {
                    activity.reSendTv.setClickable(false);
                    activity.timeTv.setVisibility(View.VISIBLE);
                    activity.reSendTv.setTextColor(activity.getResources().getColor(R.color.tv_login_bg));
                    activity.remainingSeconds--;
                    // The next tick is a posted Runnable that sends message 1 again. The loop
                    // continues until zero, or until onDestroy clears the queue.
                    activity.countdownHandler.postDelayed(this::tick, 1000);
                }
            }
        }

        private void tick() {
            sendEmptyMessage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_chcek_code);
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView so the generated binder can find the views; the bound fields
        // used below are null until this runs.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        countdownHandler = new CountdownHandler(this);

        setTitleText("");
        // A missing extra defaults to 0, the phone registration flow.
        currentType = getIntent().getIntExtra("current_type", 0);
        LogUtils.logDebug("current_type=" + currentType);
        phoneBefore = getIntent().getStringExtra("phone_before");
        registNum = getIntent().getStringExtra("regist_num");
        LogUtils.logDebug("phoneBefore=" + phoneBefore);
        // The send-info row stays hidden until a code is known to have gone out, either through a
        // successful send or a resumed countdown.
        sendLin.setVisibility(View.GONE);

        // Sets the prompt and button label per flow. The registration types share one button label
        // and the reset types share another.
        if (currentType == 0) { //注册手机
            typeDesTv.setText(getString(R.string.input_phone_code));
            okBtn.setText(getString(R.string.over_finish));
            tvSendNumDes.setText(phoneBefore + registNum);
        } else if (currentType == 1) { //注册邮箱

            typeDesTv.setText(R.string.input_emial_code);
            okBtn.setText(getString(R.string.over_finish));
            tvSendNumDes.setText(registNum);
        } else if (currentType == 2) { //找回手机密码
            typeDesTv.setText(getString(R.string.input_phone_code));
            okBtn.setText(getString(R.string.next));
            tvSendNumDes.setText(phoneBefore + registNum);
            tvSendNumDes.setText(registNum);

        } else { //找回邮箱密码
            typeDesTv.setText(R.string.input_emial_code);
            okBtn.setText(getString(R.string.next));
        }
        // After any branch above, the displayed account is registNum alone, unless the saved value
        // just below replaces it.
        tvSendNumDes.setText(registNum);
        // End time of an unfinished countdown, in epoch seconds, as stored by onDestroy. The
        // default 0 always lies in the past.
        long cutDownTime = (long) (PrefsUtils.getValue(this, "cut_down_time2", 0L));
        if (cutDownTime > System.currentTimeMillis() / 1000L) {
            String sendStr = (String) PrefsUtils.getValue(this, "send_num", "");
            if (!TextUtils.isEmpty(sendStr)) {
                tvSendNumDes.setText(sendStr);
            }
            // Resumes with the time left and requests no new code. Example: saved as T+45 and
            // reopened at T+10, so remainingSeconds is 35.
            remainingSeconds = cutDownTime - System.currentTimeMillis() / 1000L;
            countdownHandler.sendEmptyMessage(1);
            sendLin.setVisibility(View.VISIBLE);
        } else {
            // No countdown is pending, so a code is requested right away. Phone flows send prefix
            // plus number; email flows send the address alone.
            if (currentType == 0) { //注册手机
                requestVerificationCode(this, phoneBefore + registNum);
            } else if (currentType == 1) { //注册邮箱

                requestVerificationCode(this, registNum);
            } else if (currentType == 2) { //找回手机密码
                // The reset flows call the password-recovery endpoint instead of the registration
                // one.
                requestVerificationCodeForReset(this, phoneBefore + registNum);

            } else { //找回邮箱密码
                requestVerificationCodeForReset(this, registNum);
            }
        }
    }

    /**
     * 请求验证码注册
     */
    private void requestVerificationCode(Context context, String mailbox) {
        // TreeMap iterates its keys in sorted order (identify, mailbox, t), so the map passed to
        // mapToJsonString has a fixed order before signing.
        SortedMap<String, String> sortedParams = new TreeMap<>();
        sortedParams.put("mailbox", mailbox);
        // Request timestamp in whole seconds since the epoch.
        long time = System.currentTimeMillis() / 1000L;
        sortedParams.put("t", time + "");
        sortedParams.put("identify", PrefsUtils.getWifiMac(context));
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String josn = AppUtils.mapToJsonString(sortedParams);
        // The signature is taken over these exact JSON bytes, and the body below is built from the
        // same string, so the two must stay in step.
        String mySign = AppUtils.signWithRsa(josn.getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        LogUtils.logDebug("josn=" + josn);
        RequestBody body = AppUtils.buildJsonRequestBody(josn);
        // The escaped signature goes as its own argument next to the JSON body.
        ApiClient.getInstance().createService(ApiService.class).register(AppUtils.escapeUnicode(mySign), body)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<String>(this, true) {

                    @Override
                    public void onSuccess(BaseBean<String> baseBean) {
                        // The countdown starts only when the response reports success.
                        if (baseBean.isSuccess()) {

                            // Stores the exact destination used, which onCreate shows again when
                            // it resumes a saved countdown.
                            PrefsUtils.saveValue(context, "send_num", mailbox);
                            tvSendNumDes.setText(registNum);
                            // Reset to the full interval before the first message, so the label
                            // starts at (60s).
                            remainingSeconds = resendIntervalSeconds;
                            timeTv.setVisibility(View.VISIBLE);
                            countdownHandler.sendEmptyMessage(1);
                            sendLin.setVisibility(View.VISIBLE);
                            ToastUtils.showCustomToastShort(getString(R.string.code_send_success));
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<String> baseBean) {
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                        reSendTv.setClickable(true);
                        reSendTv.setTextColor(getResources().getColor(R.color.main_top_green));
                        timeTv.setVisibility(View.GONE);
                        sendLin.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        reSendTv.setClickable(true);
                        reSendTv.setTextColor(getResources().getColor(R.color.main_top_green));
                        timeTv.setVisibility(View.GONE);
                        sendLin.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 发送验证码（找回密码）
     */
    private void requestVerificationCodeForReset(Context context, String mailbox) {
        // Same signed-request shape as requestVerificationCode, sent to getBackPassword. The keys
        // are inserted in a different order here, but the TreeMap still yields identify, mailbox,
        // t.
        SortedMap<String, String> sortedParams = new TreeMap<>();
        sortedParams.put("mailbox", mailbox);
        sortedParams.put("identify", PrefsUtils.getWifiMac(context));
        long time = System.currentTimeMillis() / 1000L;
        sortedParams.put("t", time + "");
        String josn = AppUtils.mapToJsonString(sortedParams);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(josn.getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        LogUtils.logDebug("josn=" + josn);
        RequestBody body = AppUtils.buildJsonRequestBody(josn);
        ApiClient.getInstance().createService(ApiService.class).getBackPassword(AppUtils.escapeUnicode(mySign), body)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<CodeBean>(this, true) {

                    @Override
                    public void onSuccess(BaseBean<CodeBean> baseBean) {
                        if (baseBean.isSuccess()) {

                            PrefsUtils.saveValue(context, "send_num", mailbox);
                            tvSendNumDes.setText(registNum);
                            remainingSeconds = resendIntervalSeconds;
                            timeTv.setVisibility(View.VISIBLE);
                            countdownHandler.sendEmptyMessage(1);
                            sendLin.setVisibility(View.VISIBLE);
                            ToastUtils.showToast(getString(R.string.code_send_success));
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<CodeBean> baseBean) {
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                        reSendTv.setClickable(true);
                        reSendTv.setTextColor(getResources().getColor(R.color.main_top_green));
                        timeTv.setVisibility(View.GONE);
                        sendLin.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        reSendTv.setClickable(true);
                        reSendTv.setTextColor(getResources().getColor(R.color.main_top_green));
                        timeTv.setVisibility(View.GONE);
                        sendLin.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 校验验证码（找回密码）
     */
    private void verifyCodeForReset(Context context, String mailbox, String code) {
        // A HashMap gives no defined key order. The signature covers whatever string
        // mapToJsonString produces, and that same string is sent as the body.
        Map<String, String> params = new HashMap<>();
        params.put("mailbox", mailbox);
        params.put("checkcode", code);
        params.put("identify", PrefsUtils.getWifiMac(context));
        long time = System.currentTimeMillis() / 1000L;
        params.put("t", time + "");
        String json = AppUtils.mapToJsonString(params);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(json.getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);

        RequestBody body = AppUtils.buildJsonRequestBody(json);
        // Posted to checkPassword with the escaped signature next to the JSON body.
        ApiClient.getInstance().createService(ApiService.class).checkPassword(AppUtils.escapeUnicode(mySign), body)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<LoginUserInfo>(this, true) {

                    @Override
                    public void onSuccess(BaseBean<LoginUserInfo> baseBean) {
                        // On success the account and session id are stored, then EditPswActivity
                        // opens; this activity is not finished, so it stays in the back stack.
                        PrefsUtils.setUserAccount(context, registNum);
                        // A success response is expected to carry a LoginUserInfo holding the
                        // session id.
                        LoginUserInfo userInfo = baseBean.getData();
                        PrefsUtils.setSessionId(context, userInfo.getSessionid());

                        Intent intent = new Intent(context, EditPswActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void handleFailure(BaseBean<LoginUserInfo> baseBean) {
                        // Only the server's reason is shown; the entered code is left as it is, so
                        // the user can correct it.
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 校验验证码（注册）
     */
    private void verifyCodeForRegister(Context context, String mailbox, String code) {
        // Same request shape as verifyCodeForReset, posted to postCheck for registration.
        Map<String, String> params = new HashMap<>();
        params.put("mailbox", mailbox);
        params.put("checkcode", code);
        params.put("identify", PrefsUtils.getWifiMac(context));
        long time = System.currentTimeMillis() / 1000L;
        params.put("t", time + "");
        String json = AppUtils.mapToJsonString(params);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(json.getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        RequestBody body = AppUtils.buildJsonRequestBody(json);
        ApiClient.getInstance().createService(ApiService.class).postCheck(AppUtils.escapeUnicode(mySign), body)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<LoginUserInfo>(this, true) {

                    @Override
                    public void onSuccess(BaseBean<LoginUserInfo> baseBean) {
                        // Stores the account and its prefix separately, clears any stored password
                        // and saves the session before moving on to EditPswActivity.
                        PrefsUtils.setUserAccount(context, registNum);
                        PrefsUtils.saveValue(context, "user_account_before", phoneBefore);
                        PrefsUtils.setUserPassword(context, "");
                        LoginUserInfo userInfo = baseBean.getData();
                        PrefsUtils.setSessionId(context, userInfo.getSessionid());

                        Intent intent = new Intent(context, EditPswActivity.class);
                        startActivity(intent);
                        // Reports the completed registration through OpenInstall after the next
                        // screen has been started.
                        OpenInstall.reportRegister();
                    }

                    @Override
                    public void handleFailure(BaseBean<LoginUserInfo> baseBean) {
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * A single handler serves the three clickable views, told apart by view id.
     */
    @OnClick({R.id.check_code_btn_ok, R.id.resend_tv, R.id.title_iv_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.resend_tv:
                // Disabled immediately so repeated taps cannot fire several sends. The send
                // callbacks or the end of the countdown turn it back on.
                reSendTv.setClickable(false);
                reSendTv.setTextColor(getResources().getColor(R.color.tv_login_bg));
                // Types outside 0–3 send nothing here, whereas onCreate treats any other type as
                // email reset.
                if(currentType==3){
                    requestVerificationCodeForReset(this,registNum);
                }else if(currentType == 2){
                    requestVerificationCodeForReset(this, phoneBefore + registNum);
                }else if(currentType == 0){
                    requestVerificationCode(this, phoneBefore + registNum);
                }else if(currentType == 1){
                    requestVerificationCode(this, registNum);
                }
                break;
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.check_code_btn_ok:
                String checkCode = verCodeInputView.getEditContent();
                // The code must be exactly six characters. Shorter or longer input shows a message
                // and sends nothing.
                if (checkCode.length() != 6) {
                    ToastUtils.showCustomToastShort(getString(R.string.code_not_empty));
                    return;
                }
                if (currentType == 0) { //注册手机
                    verifyCodeForRegister(this, phoneBefore + registNum, checkCode);
                } else if (currentType == 1) { //注册邮箱
                    verifyCodeForRegister(this, registNum, checkCode);
                } else if (currentType == 2) { //找回手机密码
                    verifyCodeForReset(this, phoneBefore + registNum, checkCode);
                } else if (currentType == 3) { //找回邮箱密码
                    verifyCodeForReset(this, registNum, checkCode);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves only a countdown in progress: 0 means finished, and 60 means not started or just
        // reset. Example: 45 seconds left at epoch second T stores T+45.
        if (remainingSeconds > 0 && remainingSeconds < resendIntervalSeconds) {
            PrefsUtils.saveValue(this, "cut_down_time2", remainingSeconds + System.currentTimeMillis() / 1000);
        }
        if (countdownHandler != null) {
            // Drops pending ticks so no delayed message runs against this destroyed activity.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
