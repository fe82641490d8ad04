/*
 * Shows the user's invite QR code and handles codes the user scans. The QR link is read from the
 * "qc_code" preference, or fetched with an RSA-signed request and then cached there. A background
 * thread renders it into a fixed JPEG file that is then shown on the UI thread. The save button
 * inserts that same file into the gallery. The scan button goes through a permission helper before
 * startScan opens the scanner. The scan result either logs in a device by udid or binds a tid, and
 * binding may refresh the stored account info.
 */
package com.landavo.vpn.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.MyView.CommonDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.bean.QCCodeBean;
import com.landavo.vpn.codescan.CaptureActivity;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppSettingsLauncher;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.QrCodeUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//邀请二维码
public class InviteCodeActivity extends BaseActivity {

    /**
     * Filled by the generated binder during ButterKnife.bind in onCreate. These fields are null
     * before that call.
     */
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.invite_iv_code)
    ImageView inviteIvCode;
    @Bind(R.id.invite_lin_download)
    LinearLayout downloadIMg;
    @Bind(R.id.invite_btn_rules)
    Button rulesBtn;
    @Bind(R.id.rel_scan)
    RelativeLayout scanIv;

    /**
     * Holds the cached or freshly fetched link that is encoded into the QR image. It stays empty
     * until one of them is found.
     */
    private String qrCodeUrl = "";

    /**
     * A private final int with an initializer is a compile-time constant, which is what lets
     * onActivityResult use it as a case label.
     */
    private final int scanRequestCode = 0x06;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // the content view, and the status-bar placeholder call needs viewStatus already bound.
        setContentView(R.layout.activity_invite_code);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this,viewStatus);

        // A cached link skips the network call entirely. Only an empty value triggers loadQrCode.
        qrCodeUrl = (String) PrefsUtils.getValue(InviteCodeActivity.this, "qc_code", "");
        if (TextUtils.isEmpty(qrCodeUrl)) {
            loadQrCode(InviteCodeActivity.this);
        } else {
            loadQrImage(inviteIvCode, qrCodeUrl);
        }
        titleIvLeft.setOnClickListener(this::onBackClick);
        downloadIMg.setOnClickListener(this::onSaveImageClick);
        rulesBtn.setOnClickListener(this::onRulesClick);
        scanIv.setOnClickListener(this::onScanClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveImageClick(View view) {
        // Drops taps that come too close together, so one press does not insert the image twice.
        if (AppUtils.isFastClick()) {
            return;
        }
        // This is the same path that loadQrImage writes to, so the image saved is the last QR
        // image generated. The gallery title is the current time in milliseconds plus ".jpg".
        String mImagePath =  Environment.getExternalStorageDirectory().getPath() + "/solaris/image/qr.jpg";

        String mImageName = System.currentTimeMillis() + ".jpg";
        saveImageToGallery(InviteCodeActivity.this, mImagePath, mImageName);

    }

    private void onRulesClick(View view) {
        if (AppUtils.isFastClick()) {
            return;
        }
        startActivity(new Intent(InviteCodeActivity.this, RewardRulesActivity.class));
    }

    private void onScanClick(View view) {
        InviteCodePermissionHelper.requestCameraPermission(InviteCodeActivity.this);
    }

    private void loadQrCode(Context context) {


        // A TreeMap keeps keys in sorted order ("identify" before "sessionid"), so the plain
        // string that gets signed is built the same way on every call.
        Map<String, String> mapParams = new TreeMap();
        mapParams.put("sessionid", PrefsUtils.getSessionId(context));
        mapParams.put("identify", PrefsUtils.getWifiMac(context));


        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mapPlainText = AppUtils.mapToPlainString(mapParams);
        // The signature covers the plain-text form of mapParams, which is then sent alongside it
        // unchanged. Changing either the map or the text after signing would make them disagree.
        String mySign = AppUtils.signWithRsa(mapPlainText.getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiService myHttpService = ApiClient.getInstance().createService(ApiService.class);

        myHttpService.getQRCode(AppUtils.escapeUnicode(mySign), mapParams).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<QCCodeBean>(InviteCodeActivity.this, true) {
            @Override
            public void onSuccess(BaseBean<QCCodeBean> baseBean) {

                // When data is null nothing is cached or drawn, and no message is shown.
                if (baseBean.getData() != null) {
                    qrCodeUrl = baseBean.getData().getWebpage();
                    PrefsUtils.saveValue(InviteCodeActivity.this, "qc_code", qrCodeUrl);
                    loadQrImage(inviteIvCode, qrCodeUrl);
                }


            }

            // Falls back to a previously cached link if one exists. The load-failed toast appears
            // only when there is nothing cached to show.
            @Override
            public void handleFailure(BaseBean<QCCodeBean> baseBean) {


                String localCodeUrl = (String) PrefsUtils.getValue(InviteCodeActivity.this, "qc_code", "");
                if (!TextUtils.isEmpty(localCodeUrl)) {
                    loadQrImage(inviteIvCode, localCodeUrl);
                } else {
                    ToastUtils.showCustomToastLong(getString(R.string.load_failed));
                }


            }

            // Falls back to the cached link like handleFailure does, but shows no toast of its own
            // beyond whatever the superclass does.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String localCodeUrl = (String) PrefsUtils.getValue(InviteCodeActivity.this, "qc_code", "");
                if (!TextUtils.isEmpty(localCodeUrl)) {
                    loadQrImage(inviteIvCode, localCodeUrl);
                }


            }
        });


    }

    /**
     * With a null or empty dir the app's external cache directory is used. Otherwise dir is used
     * as given. For example, dir ".../image", fileName "qr" and suffix ".jpg" give
     * ".../image/qr.jpg".
     */
    public static File getCacheFile(@NonNull Context context, @Nullable String dir, String fileName, String suffix) {

        String dirPath;
        if (TextUtils.isEmpty(dir)) {
            dirPath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            dirPath = dir;
        }

        File dirFile = new File(dirPath);
        // Creates any missing parent folders so the QR generator can write the file. The result of
        // mkdirs is not checked.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(dirFile, fileName + suffix);
    }

    /**
     * Copies the image at mImagePath into the system gallery under the title mImageName, and shows
     * a toast for success or failure.
     */
    public void saveImageToGallery(Context context, String mImagePath, String mImageName) {
        try {
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(),
                    mImagePath,
                    mImageName,
                    null);
            LogUtils.logDebug("insertMedia success e = ");
            ToastUtils.showCustomToastShort(getString(R.string.save_image_success));
        } catch (Exception e) {
            LogUtils.logDebug("insertMedia Exception e = " + e.toString());
            ToastUtils.showToast(getString(R.string.save_image_failed));
            e.printStackTrace();
        }
        // Runs after both success and failure, asking the media scanner to index the source file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mImagePath))));
    }

    /**
     * Always writes to the same qr.jpg, so each new link overwrites the previous image.
     */
    private void loadQrImage(ImageView inviteIvCode, String url) {

        File targetFile = getCacheFile(mContext, Environment.getExternalStorageDirectory().getPath() + "/solaris/image", "qr", ".jpg");
        // QR generation and file writing happen off the UI thread. The ImageView is touched only
        // later, through runOnUiThread.
        new Thread(() -> generateQrCode(url, targetFile, inviteIvCode)).start();
    }


    private void generateQrCode(String url, File targetFile, ImageView imageView) {
        // Width and height are both 65 dp converted to pixels, so the QR image is square at every
        // screen density.
        boolean success = QrCodeUtils.generateQrCode(url, ScreenUtils.dpToPx(this, 65.0F), ScreenUtils.dpToPx(this, 65.0F), null, targetFile.getAbsolutePath());

        // If generation fails the view keeps whatever it showed before, and no message is given.
        if (success) {
            runOnUiThread(() -> showBitmap(imageView, targetFile));

        }
    }

    /**
     * 设置bitmap.
     *
     * @param qrCodeView 二维码imageview
     * @param file       二维码图片
     */
    private static void showBitmap(ImageView qrCodeView, File file) {
        // Decodes the file again from disk rather than reusing a bitmap held in memory, so the
        // view shows what was actually written.
        qrCodeView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    /**
     * Expects CaptureActivity to return the decoded text in the "scan_code" extra, which
     * onActivityResult reads under scanRequestCode.
     */
    void startScan() {
        startActivityForResult(new Intent(this, CaptureActivity.class), scanRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(@SuppressLint("NeedOnRequestPermissionsResult") int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome goes to the helper, which can then call startScan,
        // showCameraDeniedTip or showSkipSettingDialog. These methods are package-private, so the
        // helper can reach them.
        InviteCodePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    void showCameraDeniedTip() {
        ToastUtils.showToast(getString(R.string.camera_open_des));
    }

    void showSkipSettingDialog() {
        // Only a confirm opens the app's settings page. A cancel just closes the dialog.
        CommonDialog commonDialog = new CommonDialog(mContext, R.style.common_dialog, getString(R.string.is_skip_setting), (dialog, confirm) -> {
            if (confirm) {
                new AppSettingsLauncher(this).launch();

            }


        });
        commonDialog.setTitleText(getString(R.string.point));
        // With cancel-on-back turned off, and onDialogKey consuming no keys, the dialog closes
        // only through its own buttons.
        commonDialog.setCancelable(false);
        commonDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        commonDialog.show();
    }

    /**
     * Sends the scanned tid with the same sorted, RSA-signed parameter scheme as loadQrCode.
     */
    private void bindTerminal(Context context, String tid) {


        Map<String, String> mapParams = new TreeMap();
        mapParams.put("sessionid", PrefsUtils.getSessionId(context));
        mapParams.put("identify", PrefsUtils.getWifiMac(context));

        mapParams.put("tid", tid);
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mapPlainText = AppUtils.mapToPlainString(mapParams);
        String mySign = AppUtils.signWithRsa(mapPlainText.getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiService myHttpService = ApiClient.getInstance().createService(ApiService.class);

        myHttpService.bindTeacherPupil(AppUtils.escapeUnicode(mySign), mapParams).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<String>(InviteCodeActivity.this, true) {
            @Override
            public void onSuccess(BaseBean<String> baseBean) {
                // An isaddtime of 1 gets a different message and a refresh of the account info, so
                // the stored account values are reloaded after the bind. Any other value only
                // shows the success toast.
                if (baseBean.getIsaddtime() == 1) {
                    ToastUtils.showCustomToastLong(getString(R.string.bind_result));
                    fetchUserInfo(context);
                } else {
                    ToastUtils.showCustomToastShort(getString(R.string.bind_success));
                }

            }

            @Override
            public void handleFailure(BaseBean<String> baseBean) {

                if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                    ToastUtils.showCustomToastLong(baseBean.getReason());
                }
            }
        });

    }

    /**
     * Uses the same signed parameters as loadQrCode and copies the returned account fields into
     * preferences. The stored session id is replaced by the one the server returns.
     */
    private void fetchUserInfo(Context context) {

        Map<String, String> map = new TreeMap<>();
        map.put("sessionid", PrefsUtils.getSessionId(context));
        map.put("identify", PrefsUtils.getWifiMac(context));
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mapPlainText = AppUtils.mapToPlainString(map);
        String mySign = AppUtils.signWithRsa(mapPlainText.getBytes(), privateKey);
        ApiService myHttpService = ApiClient.getInstance().createService(ApiService.class);
        myHttpService.getAccountInfo(AppUtils.escapeUnicode(mySign), map).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<LoginUserInfo>(InviteCodeActivity.this, false) {
            @Override
            public void onSuccess(BaseBean<LoginUserInfo> baseBean) {


                LoginUserInfo userInfo = baseBean.getData();
                // A response without data leaves every stored value unchanged.
                if (userInfo == null) {
                    return;
                }

                PrefsUtils.setSessionId(context, userInfo.getSessionid());
                PrefsUtils.saveValue(context, "user_balance", userInfo.getBalance());
                PrefsUtils.saveValue(context, "user_forbidden_money", userInfo.getBalfrozen());

                PrefsUtils.setUserId(context, userInfo.getId());
                long expireDate = userInfo.getExpireDate();
                PrefsUtils.saveValue(context, "user_end_time", expireDate);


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
     * Unlike the map-based calls, this sends a JSON body. The signature is computed over the exact
     * string that becomes the request body.
     */
    private void loginByUdid(Context context, String udid) {
        JSONObject mOutJson = null;
        try {
            mOutJson = new JSONObject();
            mOutJson.put("sessionid", PrefsUtils.getSessionId(context));
            // The timestamp is in seconds. For example, 12345678 ms becomes 12345.
            mOutJson.put("t", System.currentTimeMillis() / 1000L);
            mOutJson.put("identify", PrefsUtils.getWifiMac(context));

            JSONObject mDataJson = new JSONObject();
            // mDataJson is added before udid is put into it. It still shows up in the output
            // because the outer object holds a reference to the nested object, not a copy.
            mOutJson.put("data", mDataJson);

            mDataJson.put("udid", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String plainText = mOutJson.toString();


        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(plainText.getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        RequestBody mRequestBody = AppUtils.buildJsonRequestBody(plainText);

        ApiService myHttpService = ApiClient.getInstance().createService(ApiService.class);

        myHttpService.allowCodeLogin(AppUtils.escapeUnicode(mySign), mRequestBody).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<String>(InviteCodeActivity.this, true) {
            @Override
            public void onSuccess(BaseBean<String> baseBean) {


                ToastUtils.showCustomToastShort(getString(R.string.login_success));

            }

            @Override
            public void handleFailure(BaseBean<String> baseBean) {

                if (!TextUtils.isEmpty(baseBean.getReason())) {
                    ToastUtils.showCustomToastShort(baseBean.getReason());

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * resultCode is only logged. What happens depends on the request code and on data carrying a
     * non-empty "scan_code" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("requestCode==" + requestCode + "  resultCode =" + resultCode);
        switch (requestCode) {

            case scanRequestCode:
                if (data == null) {
                    return;
                }
                String scanCode = data.getStringExtra("scan_code");
                if (TextUtils.isEmpty(scanCode)) {
                    return;
                }
                LogUtils.logDebug("scanCode=" + scanCode);
                // Any text containing "cmd=codeLogin" is treated as a device login. Everything
                // else is treated as a tid to bind.
                if (scanCode.contains("cmd=codeLogin")) {

                    String mUdid = "";
                    if (scanCode.contains("udid")) {
                        // Only the first "&" segment is searched. For "udid=abc&cmd=codeLogin",
                        // that segment is "udid=abc", which splits into ["", "abc"] and gives the
                        // udid "abc". For "cmd=codeLogin&udid=abc", the first segment has no
                        // "udid=", so the udid stays empty and nothing is sent.
                        String[] mArrAnd = scanCode.split("&");
                        if (mArrAnd.length > 0) {
                            LogUtils.logDebug(" " + mArrAnd[0]);
                            String[] mArrUdid = mArrAnd[0].split("udid=");

                            LogUtils.logDebug(" mArrUdid length =" + mArrUdid.length + " " + mArrUdid[0]);
                            if (mArrUdid.length > 1) {
                                mUdid = mArrUdid[1];
                            }


                        }
                    }
                    if (!TextUtils.isEmpty(mUdid)) {
                        loginByUdid(InviteCodeActivity.this, mUdid);

                    }

                } else {

                    String targetId = "";
                    // The text needs both "tid" and "&". For "a=1&tid=42", the segment "tid=42"
                    // splits into ["tid", "42"] and gives "42". If several segments contain "tid",
                    // the last match wins.
                    if (scanCode.contains("tid") && scanCode.contains("&")) {
                        String[] arrCodes = scanCode.split("&");
                        for (String subCode : arrCodes
                        ) {
                            if (subCode.contains("tid")) {
                                String[] targetCode = subCode.split("=");
                                if (targetCode.length > 1) {
                                    targetId = targetCode[1];
                                    LogUtils.logDebug("tid == " + targetId);
                                }

                            }

                        }

                    }
                    // If no tid was found, including text without any "&", the user sees the
                    // can-not-find-id toast and no request is made.
                    if (TextUtils.isEmpty(targetId)) {
                        ToastUtils.showCustomToastShort(getString(R.string.can_not_find_id));
                        return;
                    }
                    bindTerminal(InviteCodeActivity.this, targetId);
                }


                break;
            default:


                break;

        }
    }

    /**
     * Returning false means no key is consumed, so key events continue to the dialog's normal
     * handling.
     */
    private static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
