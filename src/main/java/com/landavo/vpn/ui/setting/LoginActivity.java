/*
 * Drives a login screen that signs a user in either with an account and password (a phone number
 * with a dial prefix, or an email) or with a Google ID token, then opens the home screen.
 * viewClick receives every tap from the view binder; it toggles the input mode, starts child
 * screens for registration, password recovery and country choice, or sends a login request. Each
 * request puts its parameters in a sorted map, signs their serialized form with an RSA key read
 * from preferences, and passes the signature and the data to the API service. On success, account
 * and session values go into preferences. If the is_first flag is still set and a url_tid is
 * stored, bindTid runs before goHome; otherwise goHome runs at once. onActivityResult routes
 * returning screens back by request code.
 */
package com.landavo.vpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.MyView.LoadingDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.CountryBean;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.GoogleSignInHelper;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

/**
 * Implements the sign-in callback so that GoogleSignInHelper can report a finished Google sign-in
 * through onSuccess and onError.
 */
public class LoginActivity extends BaseActivity implements GoogleSignInHelper.SignInCallback {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.login_et_input_name)
    EditText inputNameEt;
    @Bind(R.id.login_et_input_psw)
    EditText inputPswEt;
    @Bind(R.id.login_tv_find_psw)
    TextView gobackPswTv;
    @Bind(R.id.login_tv_email)
    TextView emailLoginTv;
    @Bind(R.id.login_tv_regist)
    TextView registTv;
    //标题栏返回
    @Bind(R.id.title_iv_left)
    ImageView backIv;
    @Bind(R.id.login_btn_next)
    ImageView loginIv;
    @Bind(R.id.login_btn_google)
    ImageView loginGoogleIv;
    @Bind(R.id.login_tv_quhao)
    TextView quhaoIv;

    /**
     * Only the login button branch reads this value: in mode 1 the account must pass the email
     * check, and in mode 0 it must be numeric and gets countryCode prefixed.
     */
    private int loginMode = 0;//0  手机号    1邮箱
    private LoadingDialog loadingDialog;

    /**
     * Set to the trimmed name field on each login tap; in phone mode it holds the bare number
     * without the prefix, and that bare form is what onSuccess saves.
     */
    private String account = "";

    /**
     * The prefix sent with phone logins. It is replaced from the prefix label on each phone login
     * and from the country screen's result. Its default matches the default for
     * user_account_before.
     */
    private String countryCode = "+86";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_login);
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView, because the binder looks views up in the inflated layout;
        // viewStatus and the other fields used below are null until this runs.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        setTitleText(getString(R.string.login));
        setLeftIcon(R.drawable.close);
        // Html.fromHtml renders any markup inside the string resource as styled text.
        registTv.setText(Html.fromHtml(getString(R.string.not_have_account)));
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, 1);

        boolean showPsw = getIntent().getBooleanExtra("show_psw", false);
        // The stored password is prefilled only when the caller passed show_psw as true and a
        // non-empty password has been saved.
        if (!TextUtils.isEmpty(PrefsUtils.getUserPassword(this)) && showPsw) {
            inputPswEt.setText(PrefsUtils.getUserPassword(this));
        }

        String userAccount = PrefsUtils.getUserAccount(this);
        // The prefix saved by the last successful password login, restored together with the
        // account it belongs to.
        String quhaoBefore = (String) PrefsUtils.getValue(this, "user_account_before", "+86");
        // With no stored account, this whole block is skipped: the layout keeps its XML state and
        // loginMode stays 0.
        if (!TextUtils.isEmpty(userAccount)) {
            quhaoIv.setText(quhaoBefore);
            inputNameEt.setText(userAccount);
            // The mode follows the shape of the stored account: anything that passes the email
            // check opens in email layout, and everything else opens in phone layout.
            if (AppUtils.isValidEmail(userAccount)) {
                //邮箱
                loginMode = 1;
                inputNameEt.setHint(getString(R.string.login_input_email));
                quhaoIv.setVisibility(View.GONE);
                emailLoginTv.setText(getString(R.string.phone_login));
                // In email mode no prefix label sits at the left, so the text is centred with an
                // equal 20dp inset on both sides.
                inputNameEt.setGravity(Gravity.CENTER);
                inputPswEt.setGravity(Gravity.CENTER);
                inputNameEt.setPadding(ScreenUtils.dpToPx(this, 20),
                        0, ScreenUtils.dpToPx(this, 20), 0);
                inputPswEt.setPadding(ScreenUtils.dpToPx(this, 20),
                        0, ScreenUtils.dpToPx(this, 20), 0);
            } else {
                //手机
                loginMode = 0;
                inputNameEt.setHint(getString(R.string.input_phone));
                quhaoIv.setVisibility(View.VISIBLE);
                emailLoginTv.setText(getString(R.string.email_login));
                inputNameEt.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                inputPswEt.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);

                // The left inset leaves room for the prefix label drawn over the field's left
                // edge: up to 3 characters get 60dp, and each extra character adds 8dp. For
                // "+852", length 4 gives (4-3)*8+60 = 68dp.
                if(quhaoIv.getText().length()<=3){
                    inputNameEt.setPadding(ScreenUtils.dpToPx(this,60),
                            0, ScreenUtils.dpToPx(this,20), 0);
                    inputPswEt.setPadding(ScreenUtils.dpToPx(this,60),
                            0, ScreenUtils.dpToPx(this,20), 0);
                }else{
                    int length=quhaoIv.getText().length();
                    inputNameEt.setPadding(ScreenUtils.dpToPx(this,((length-3)*8)+60),
                            0, ScreenUtils.dpToPx(this,20), 0);
                    inputPswEt.setPadding(ScreenUtils.dpToPx(this,((length-3)*8)+60),
                            0, ScreenUtils.dpToPx(this,20), 0);
                }
            }
        }
    }

    /**
     * Lists the same seven ids that the view binder wires to this method; each case below handles
     * one of them.
     */
    @OnClick({R.id.login_btn_next, R.id.login_tv_email, R.id.login_tv_find_psw, R.id.login_btn_google, R.id.title_iv_left, R.id.login_tv_regist, R.id.login_tv_quhao})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.login_tv_regist:
                //注册
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                intent.putExtra("currentType", 0);
                // Request code 1 is shared with password recovery; on return, onActivityResult
                // reloads the account field from preferences.
                startActivityForResult(intent, 1);
                break;
            case R.id.login_tv_email:
                // The toggle keys on the label text. The label reads email_login while phone mode
                // is shown, so a match means the screen should switch to email mode, and the label
                // then flips to phone_login.
                if (TextUtils.equals(emailLoginTv.getText().toString(), getString(R.string.email_login))) {
                    //邮箱
                    loginMode = 1;
                    inputNameEt.setHint(getString(R.string.login_input_email));
                    quhaoIv.setVisibility(View.GONE);
                    emailLoginTv.setText(getString(R.string.phone_login));
                    inputNameEt.setGravity(Gravity.CENTER);
                    inputPswEt.setGravity(Gravity.CENTER);
                    inputNameEt.setPadding(ScreenUtils.dpToPx(this, 20),
                            0, ScreenUtils.dpToPx(this, 20), 0);
                    inputPswEt.setPadding(ScreenUtils.dpToPx(this, 20),
                            0, ScreenUtils.dpToPx(this, 20), 0);
                } else {
                    //手机
                    loginMode = 0;
                    inputNameEt.setHint(getString(R.string.input_phone));
                    quhaoIv.setVisibility(View.VISIBLE);
                    emailLoginTv.setText(getString(R.string.email_login));
                    inputNameEt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    inputPswEt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    // Same prefix-width inset rule as in onCreate, reapplied because the email
                    // branch set a 20dp left inset.
                    if(quhaoIv.getText().length()<=3){
                        inputNameEt.setPadding(ScreenUtils.dpToPx(this,60),
                                0, ScreenUtils.dpToPx(this,20), 0);
                        inputPswEt.setPadding(ScreenUtils.dpToPx(this,60),
                                0, ScreenUtils.dpToPx(this,20), 0);
                    }else{
                        int length=quhaoIv.getText().length();
                        inputNameEt.setPadding(ScreenUtils.dpToPx(this,((length-3)*8)+60),
                                0, ScreenUtils.dpToPx(this,20), 0);
                        inputPswEt.setPadding(ScreenUtils.dpToPx(this,((length-3)*8)+60),
                                0, ScreenUtils.dpToPx(this,20), 0);
                    }
                }
                break;
            case R.id.login_btn_next:
                //登录
                account = inputNameEt.getText().toString().trim();
                String psw = inputPswEt.getText().toString().trim();
                // Both fields are checked after trimming; an empty one stops the login with a
                // toast, before any dialog is shown.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)) {
                    ToastUtils.showCustomToastShort(getString(R.string.login_not_null));
                    return;
                }
                if (loginMode == 1) {
                    if (AppUtils.isValidEmail(account)) {
                        // The dialog is shown only once a request is actually sent; goHome or the
                        // failure and error callbacks of loginWithPassword dismiss it.
                        loadingDialog.show();
                        loginWithPassword(account, psw);
                    } else {
                        ToastUtils.showToast(getString(R.string.email_error));
                    }
                } else {
                    if(AppUtils.isNumeric(account)){
                        loadingDialog.show();
                        // The prefix is read from the label at tap time and joined without a
                        // separator, so "+86" and "123" are sent as "+86123", while account keeps
                        // "123".
                        countryCode=quhaoIv.getText().toString().trim();
                        loginWithPassword(countryCode+account, psw);
                    }else{
                        ToastUtils.showToast(getString(R.string.phone_error));
                    }
                }
                break;
            case R.id.login_btn_google:
                //google登录
                GoogleSignInHelper.signIn(this, 100);
                break;
            case R.id.login_tv_find_psw:
                //找回密码
                Intent i = new Intent(LoginActivity.this, FindPswActivity.class);
                i.putExtra("currentType", 2);
                startActivityForResult(i, 1);
                break;
            case R.id.login_tv_quhao:
                //选择区号
                startActivityForResult(new Intent(LoginActivity.this, SelectCountryActivity.class),3);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a password login. The username goes under the mailbox key whether it is an email or a
     * prefixed phone number, and the JSON built from the params is both signed and used as the
     * request body.
     */
    private void loginWithPassword(String username, String password) {
        // A TreeMap iterates its keys in sorted order (identify, mailbox, password, t), so the
        // serialized string that gets signed always has the same key order.
        Map<String, String> params = new TreeMap<>();
        params.put("mailbox", username);
        params.put("password", password);
        params.put("identify", PrefsUtils.getWifiMac(this));
        // Unix time in whole seconds, sent as a decimal string.
        long t = System.currentTimeMillis() / 1000;
        params.put("t", "" + t);

        // The same preference key supplies the signing key to bindTid and loginWithGoogle.
        String privateNoHeadKey = (String) PrefsUtils.getValue(this, "private_no_head_key", "");
        String params2String = AppUtils.mapToJsonString(params);

        // The signature covers the exact string that becomes the body, so the two must be built
        // from the same params2String; getBytes uses the platform default charset.
        String mySign = AppUtils.signWithRsa(params2String.getBytes(), privateNoHeadKey);
        LogUtils.logDebug("mySign=="+mySign);
        RequestBody requestBody = AppUtils.buildJsonRequestBody(params2String);
        ApiClient.getInstance().createService(ApiService.class)
                .login(AppUtils.escapeUnicode(mySign), requestBody)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<LoginUserInfo>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<LoginUserInfo> response) {
                        // Saves the bare account and the prefix under separate keys; onCreate
                        // later restores them into the name field and the prefix label.
                        PrefsUtils.setUserAccount(LoginActivity.this, account);
                        PrefsUtils.saveValue(LoginActivity.this, "user_account_before", countryCode);
                        // Saved so that onCreate can prefill the password field when it is opened
                        // with show_psw set.
                        PrefsUtils.setUserPassword(LoginActivity.this, password);

                        LoginUserInfo info = response.getData();
                        PrefsUtils.setUserId(LoginActivity.this, info.getId());
                        PrefsUtils.setSessionId(LoginActivity.this, info.getSessionid());
                        PrefsUtils.saveValue(LoginActivity.this, "user_forbidden_money", info.getBalfrozen());
                        PrefsUtils.saveValue(LoginActivity.this, "user_balance", info.getBalance());
                        PrefsUtils.saveValue(LoginActivity.this, "user_end_time", info.getExpireDate());
                        PrefsUtils.saveValue(LoginActivity.this, "user_istry", info.getIstry());
                        // is_first defaults to true and is cleared only inside bindTid's
                        // callbacks, so the tid binding is attempted on each login until one of
                        // those callbacks clears it.
                        boolean isFirst = (boolean) PrefsUtils.getValue(LoginActivity.this, "is_first", true);
                        if (isFirst) {
                            String tid = (String) PrefsUtils.getValue(LoginActivity.this, "url_tid", "");
                            if (!TextUtils.isEmpty(tid)) {
                                bindTid(LoginActivity.this, tid);
                            } else {
                                goHome();
                            }
                        } else {
                            goHome();
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<LoginUserInfo> response) {
                        // On a failed login the dialog is dismissed. A null response shows a
                        // generic load_failed toast, and a response with a non-empty reason shows
                        // that reason; the user stays on this screen.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (response == null) {
                            ToastUtils.showCustomToastLong(getString(R.string.load_failed));
                            return;
                        }
                        if (!TextUtils.isEmpty(response.getReason())) {
                            ToastUtils.showCustomToastLong(response.getReason());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base observer handles the error first; the dialog is then dismissed
                        // so the screen becomes usable again.
                        super.onError(throwable);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind, every bound view field is null.
        ButterKnife.unbind(this);
    }

    /**
     * Every successful login path ends here: the dialog is dismissed first because finish closes
     * this screen right after HomeActivity is started.
     */
    private void goHome() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * 提交 url_tid 绑定
     */
    private void bindTid(final Context context, String tid) {
        // Sorted keys are identify, sessionid and tid; sessionid is the one the calling login just
        // stored.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        params.put("tid", tid);
        String privateNoHeadKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        // This request signs a plain-string form of the map, not JSON, and sends the map itself
        // rather than a JSON body, so it must stay in step with bindTeacherPupil's signature
        // check.
        String params2String = AppUtils.mapToPlainString(params);
        String mySign = AppUtils.signWithRsa(params2String.getBytes(), privateNoHeadKey);
        LogUtils.logDebug("mySign=="+mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .bindTeacherPupil(AppUtils.escapeUnicode(mySign), params)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<String> response) {
                        // Concatenating with "" turns a number or null into a string, so only a
                        // value printing as "1" selects the bind_result long toast; any other
                        // value shows bind_success.
                        String isAdd = response.getIsaddtime()+"";
                        if (isAdd.equals("1")) {
                            ToastUtils.showCustomToastLong(getString(R.string.bind_result));
                        } else {
                            ToastUtils.showToast(getString(R.string.bind_success));
                        }
                        goHome();
                        // is_first is cleared only after a successful bind, so later logins skip
                        // bindTid.
                        PrefsUtils.saveValue(context, "is_first", false);
                    }

                    @Override
                    public void handleFailure(BaseBean<String> response) {
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getReason())) {
                                // Status -22 also clears is_first; any other failure leaves it
                                // set, so the next login tries the binding again. The toast
                                // appears only when a reason is present, but goHome runs in every
                                // case.
                                if (response.getStatus() == -22) {
                                    PrefsUtils.saveValue(context, "is_first", false);
                                }
                                ToastUtils.showCustomToastLong(response.getReason());
                            }
                        }

                        goHome();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A transport error still lets the login finish and go home; is_first is
                        // left set.
                        goHome();
                    }
                });
    }

    @Override
    public void onSuccess(String idToken, String email) {
        LogUtils.logDebug("google email = "+email);
        LogUtils.logDebug("google onSuccessResult");
        loginWithGoogle(this, idToken, email);
    }

    @Override
    public void onError(String error) {
        LogUtils.logDebug("google onFailedResult " + error);
        ToastUtils.showCustomToastLong(getString(R.string.login_failed));
    }

    /**
     * Sends the Google ID token for server verification. Unlike the password path, it shows no
     * dialog and stores only the session id and the email as the account, then follows the same
     * is_first/url_tid route to bindTid or goHome.
     */
    private void loginWithGoogle(final Context context, String idToken, final String email) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("id_token", idToken);
        params.put("identify", PrefsUtils.getWifiMac(context));
        String privateNoHeadKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String params2String = AppUtils.mapToPlainString(params);
        String mySign = AppUtils.signWithRsa(params2String.getBytes(), privateNoHeadKey);
        LogUtils.logDebug("mySign=="+mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .verifyGoogleAccount(AppUtils.escapeUnicode(mySign), params)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<LoginUserInfo>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<LoginUserInfo> response) {
                        LoginUserInfo user = response.getData();
                        // With no user data, the method returns without storing anything or
                        // leaving this screen.
                        if (user == null) {
                            return;
                        }
                        PrefsUtils.setSessionId(context, user.getSessionid());
                        PrefsUtils.setUserAccount(context, email);

                        boolean isFirst = (boolean) PrefsUtils.getValue(LoginActivity.this, "is_first", true);
                        if (isFirst) {
                            String tid = (String) PrefsUtils.getValue(LoginActivity.this, "url_tid", "");
                            if (!TextUtils.isEmpty(tid)) {
                                bindTid(LoginActivity.this, tid);
                            } else {
                                goHome();
                            }
                        } else {
                            goHome();
                        }

                    }

                    @Override
                    public void handleFailure(BaseBean<LoginUserInfo> response) {
                        // A response with no reason still produces a toast, with empty text.
                        String msg = "";
                        if (response != null && !TextUtils.isEmpty(response.getReason())) {
                            msg = response.getReason();
                        }
                        ToastUtils.showCustomToastLong(msg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the Google helper first; it compares requestCode with 100 to
        // pick out its own sign-in result.
        GoogleSignInHelper.handleActivityResult(requestCode, data, 100, this);
        // Code 1 comes from registration or password recovery; the account field is reloaded from
        // preferences whatever resultCode is.
        if (requestCode == 1) {
            inputNameEt.setText(PrefsUtils.getUserAccount(this));
        }else if(requestCode==3){
            // When the country screen returns no data, the label and countryCode are left
            // unchanged.
            if(data!=null){
                CountryBean bean = (CountryBean) data.getSerializableExtra("country_bean");
                // The code gains a "+" prefix, so a code of "44" gives "+44". That is length 3,
                // which gives a 60dp left inset; here the right inset is set to 0, while the other
                // paths use 20dp.
                countryCode="+"+bean.getCode();
                quhaoIv.setText(countryCode);
                if(quhaoIv.getText().length()<=3){
                    inputNameEt.setPadding(ScreenUtils.dpToPx(this,60),
                            0, 0, 0);
                    inputPswEt.setPadding(ScreenUtils.dpToPx(this,60),
                            0, 0, 0);
                }else{
                    int length=quhaoIv.getText().length();
                    inputNameEt.setPadding(ScreenUtils.dpToPx(this,((length-3)*8)+60),
                            0,0, 0);
                    inputPswEt.setPadding(ScreenUtils.dpToPx(this,((length-3)*8)+60),
                            0, 0, 0);
                }
            }

        }
    }
}
