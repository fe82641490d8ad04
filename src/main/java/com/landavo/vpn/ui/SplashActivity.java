package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.landavo.vpn.MyView.NetErrorDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.ui.setting.SettingActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.NetworkUtils;
import com.landavo.vpn.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * 启动页：申请定位、存储权限，生成设备标识与密钥并向服务器注册，然后进入登录页或首页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkNetwork();
    }

    private void checkNetwork() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            PermissionHelper.requestLocationPermission(this);
            return;
        }
        NetErrorDialog dialog = new NetErrorDialog();
        dialog.setSettingsListener(key -> {
            dialog.dismiss();
            checkNetwork();
            return true;
        });
        dialog.setCloseListener(view -> finish());
        dialog.show(getSupportFragmentManager(), "net_error");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    // 定位不是必需的：无论结果如何都继续申请存储权限
    void agreeLocation() {
        PermissionHelper.requestStoragePermission(this);
    }

    void neverAskLocation() {
        agreeLocation();
    }

    void denideLocation() {
        agreeLocation();
    }

    // 存储只用于保存设备标识的文件副本，被拒绝时设备标识仍保存在 SharedPreferences 中
    void agreePermisson() {
        register();
    }

    void neverAskAgainPermission() {
        register();
    }

    void failedPermission() {
        register();
    }

    /**
     * 首次启动时生成设备标识和 RSA 密钥；新密钥直接注册，已有密钥先查询服务器是否已注册
     */
    private void register() {
        if (TextUtils.isEmpty(PrefsUtils.getWifiMac(this))) {
            PrefsUtils.setWifiMac(this, UUID.randomUUID().toString().replace("-", ""));
        }
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                String tid = "";
                try {
                    tid = new JSONObject(appData.getData()).optString("tid");
                } catch (JSONException e) {
                    // 没有邀请参数
                }
                if (!TextUtils.isEmpty(tid)) {
                    PrefsUtils.saveValue(SplashActivity.this, "url_tid", tid);
                }
            }
        });
        if (TextUtils.isEmpty((String) PrefsUtils.getValue(this, "private_no_head_key", ""))) {
            createKeys();
            authenticate();
            return;
        }
        request(api().checkAuth(body(false)), true);
    }

    private void authenticate() {
        request(api().authenticate(body(true)), false);
    }

    private void request(Observable<BaseBean<String>> call, boolean authenticateOnFailure) {
        call.compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<String> response) {
                        checkVersion();
                        goNext();
                    }

                    @Override
                    public void handleFailure(BaseBean<String> response) {
                        if (authenticateOnFailure) {
                            authenticate();
                        } else {
                            super.handleFailure(response);
                        }
                    }
                });
    }

    private ApiService api() {
        return ApiClient.getInstance().createService(ApiService.class);
    }

    private RequestBody body(boolean withPub) {
        Map<String, String> params = new TreeMap<>();
        params.put("identify", PrefsUtils.getWifiMac(this));
        if (withPub) {
            params.put("pub", (String) PrefsUtils.getValue(this, "pub", ""));
        }
        params.put("t", "" + System.currentTimeMillis() / 1000);
        return AppUtils.buildJsonRequestBody(AppUtils.mapToJsonString(params));
    }

    /**
     * private_no_head_key：Base64 的 PKCS#8 私钥（无 PEM 头）；private_key：同一私钥的 PEM；pub：Base64 的 X.509 公钥
     */
    private void createKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            byte[] privateKey = keyPair.getPrivate().getEncoded();
            PrefsUtils.saveValue(this, "private_no_head_key", Base64.encodeToString(privateKey, Base64.NO_WRAP));
            PrefsUtils.saveValue(this, "private_key", "-----BEGIN PRIVATE KEY-----\n"
                    + Base64.encodeToString(privateKey, Base64.DEFAULT) + "-----END PRIVATE KEY-----\n");
            PrefsUtils.saveValue(this, "pub", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtils.logError("createKeys: " + e);
        }
    }

    /**
     * 设备校验通过后查询新版本，结果只记给设置页的红点（new_versioin）；失败时保持原值，不耽误启动
     */
    private void checkVersion() {
        Context context = getApplicationContext();
        SettingActivity.checkVersion(this)
                .compose(SchedulerTransformer.create())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        PrefsUtils.saveValue(context, "new_versioin", bean.getNeedupdate() != 0);
                    }
                }, e -> LogUtils.logError("checkVersion: " + e));
    }

    private void goNext() {
        if (TextUtils.isEmpty(PrefsUtils.getSessionId(this))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
