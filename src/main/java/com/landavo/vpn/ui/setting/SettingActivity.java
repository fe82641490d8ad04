/*
 * Shows the settings screen. It puts three stored boolean options on switches and writes each
 * change straight back to preferences, shows the app version and a new-version marker read from
 * preferences, opens the password and app management screens, and asks the server for an update.
 * onCreate must inflate the layout before ButterKnife.bind fills the view fields, and only then
 * may initSettings touch them. The update check builds a signed request in checkVersion, and
 * checkUpdate's observer picks a toast, a confirm dialog or an update dialog from the response's
 * needupdate code, keeping one update dialog and its showing flag across checks.
 */
package com.landavo.vpn.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.MyView.CommonDialog;
import com.landavo.vpn.MyView.SwitchButton;
import com.landavo.vpn.MyView.UpdateVersionDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.UpdateBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.ui.AppMangerActivity;
import com.landavo.vpn.utils.AddressUtils;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LocationUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.NetworkUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;

public class SettingActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.setting_update)
    TextView tvUpdate;
    @Bind(R.id.setting_tv_update_new)
    TextView tvUpdateNew;
    @Bind(R.id.setting_tv_version)
    TextView tvVersion;
    @Bind(R.id.setting_layout_update)
    RelativeLayout relayoutUpdate;
    @Bind(R.id.setting_tv_edit_psw)
    TextView tvEdit;
    @Bind(R.id.setting_tv_manger)
    TextView tvAppManger;
    @Bind(R.id.setting_connect_switchBtn)
    SwitchButton connectButton;
    @Bind(R.id.setting_udp_switchBtn)
    SwitchButton udpButton;
    @Bind(R.id.setting_znfl_switchBtn)
    SwitchButton znflButton;
    @Bind(R.id.title_iv_left)
    ImageView backIv;

    /**
     * Records whether updateDialog is on screen, so a repeat check can toggle it; the dialog's
     * dismiss listener sets it back to false.
     */
    private boolean updateDialogShowing = false;
    /**
     * Created on the first response whose needupdate is neither 0 nor 1, and reused by later
     * checks.
     */
    private UpdateVersionDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_setting);
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView, because binding looks up views in the inflated layout, and
        // must come before any use of the bound fields, such as viewStatus below.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        //需要更新
        if ((Boolean) PrefsUtils.getValue(SettingActivity.this, "new_versioin", false)) {
            tvUpdateNew.setVisibility(View.VISIBLE);
        } else {
            tvUpdateNew.setVisibility(View.GONE);

        }
        tvVersion.setText(AddressUtils.getAppVersion(this));
        initSettings();
    }

    private void initSettings() {
        // getLeftImageView comes from BaseActivity; its click finishes the activity, as a click on
        // backIv does in onViewClicked.
        getLeftImageView().setOnClickListener(this::onLeftClick);
        //使用UDP
        udpButton.setChecked((Boolean) PrefsUtils.getValue(SettingActivity.this, "is_use_udp", false));
        udpButton.setmOnCheckedChangeListener(this::setUdpEnabled);
        //自动重连
        connectButton.setChecked((Boolean) PrefsUtils.getValue(SettingActivity.this, "is_self_connect", true));
        connectButton.setmOnCheckedChangeListener(this::setSelfConnect);
        znflButton.setChecked((Boolean) PrefsUtils.getValue(SettingActivity.this, "app_vpn_znfl", false));
        znflButton.setmOnCheckedChangeListener(this::setZnflEnabled);
    }

    private void onLeftClick(View v) {
        finish();
    }

    private void setUdpEnabled(boolean isEnabled) {
        PrefsUtils.saveValue(SettingActivity.this, "is_use_udp", isEnabled);
    }

    private void setSelfConnect(boolean isEnabled) {
        PrefsUtils.saveValue(SettingActivity.this, "is_self_connect", isEnabled);
    }

    /**
     * Besides saving the choice, when the network is available it sets is_me_close both in
     * preferences and in MyApplication.isMeClose so the two agree, then sends a service state
     * broadcast with code 5; offline, only the choice is saved.
     */
    private void setZnflEnabled(boolean isEnabled) {
        PrefsUtils.saveValue(SettingActivity.this, "app_vpn_znfl", isEnabled);
        if (NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
            PrefsUtils.saveValue(MyApplication.getAppContext(), "is_me_close", true);
            MyApplication.isMeClose = true;
            AppUtils.sendServiceStateBroadcast(MyApplication.getAppContext(), 5);
        }
    }

    /**
     * Shared by the four clickable views, with the case chosen by view id; three cases return
     * early when AppUtils.isFastClick reports a repeat click, while the back arrow finishes
     * without that check.
     */
    @OnClick({R.id.setting_layout_update, R.id.setting_tv_edit_psw, R.id.setting_tv_manger, R.id.title_iv_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_layout_update:
                //升级
                if (AppUtils.isFastClick()) {
                    return;
                }
                checkUpdate(SettingActivity.this);
                break;
            case R.id.setting_tv_edit_psw:
                if (AppUtils.isFastClick()) {
                    return;
                }
                //修改密码
                startActivity(new Intent(SettingActivity.this, EditPswActivity.class));
                break;
            case R.id.setting_tv_manger:
                //app管理
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, AppMangerActivity.class));
                break;
            case R.id.title_iv_left:
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * 检测App版本
     * The signed checkversion.do request; the launcher asks it too, to mark a newer version here.
     */
    public static Observable<BaseBean<UpdateBean>> checkVersion(Context context) {
        // A TreeMap keeps keys in natural String order, so mapToPlainString sees them sorted as
        // appVersion, apptype, channelid, identify, lat, lng, model, name, screen, systemName,
        // systemVersion, t.
        Map<String, String> map = new TreeMap<>();
        map.put("appVersion", AddressUtils.getAppVersion(context));
        map.put("apptype", "4");
        map.put("channelid", "252");
        map.put("identify", PrefsUtils.getWifiMac(context));
        map.put("systemName", "Android");
        // Screen size as width x height, for example 1080x1920.
        map.put("screen", ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context));
        map.put("name", "solaris_android");
        map.put("model", AddressUtils.getDeviceModel());
        map.put("systemVersion", AddressUtils.getSystemVersion());
        map.put("lat", LocationUtils.latitude + "");
        map.put("lng", LocationUtils.longitude + "");
        // Current time in whole seconds, since integer division drops the milliseconds.
        map.put("t", System.currentTimeMillis() / 1000 + "");
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String encodedSign = "";
        // If building the plain string or signing throws, the stack trace is printed and
        // encodedSign keeps its initial value, and the request is still built and returned.
        try {
            encodedSign = AppUtils.signWithRsa(AppUtils.mapToPlainString(map).getBytes(), privateKey);
            LogUtils.logDebug("mySign==" + encodedSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
        // The sign goes through escapeUnicode and is sent with the same map that was signed;
        // checkUpdate subscribes to the returned Observable.
        return apiService.checkVersion(AppUtils.escapeUnicode(encodedSign), map);
    }

    private void checkUpdate(Context context) {
        checkVersion(context)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<UpdateBean>(SettingActivity.this, true) {
                    @Override
                    public void onSuccess(BaseBean<UpdateBean> bean) {
                        // needupdate selects the reaction: 0 shows an up-to-date toast, 1 offers a
                        // non-cancelable confirm dialog, and any other value shows or toggles the
                        // update dialog.
                        if (bean.getNeedupdate() == 0) {
                            ToastUtils.showCustomToastShort(getString(R.string.version_is_new));
                        } else if (bean.getNeedupdate() == 1) {
                            // The callback opens the URL only when confirm is true and the URL is
                            // non-empty; back cannot cancel the dialog, and onDialogKey returns
                            // false, so it consumes no key.
                            CommonDialog dialog = new CommonDialog(mContext, R.style.common_dialog, getString(R.string.is_update), (dialog1, confirm) -> openUpdateUrl(bean, dialog1, confirm));
                            dialog.setTitleText(getString(R.string.point));
                            dialog.setCancelable(false);
                            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
                            dialog.show();
                        } else {
                            // Trace: the first such response creates and shows the dialog and sets
                            // the flag; a second while it is still showing dismisses it and clears
                            // the flag; after that, the next one shows the same instance again.
                            if (updateDialog == null) {
                                updateDialog = new UpdateVersionDialog();
                                updateDialog.show(getSupportFragmentManager(), "update");
                                updateDialogShowing = true;
                            } else if (!updateDialogShowing) {
                                updateDialog.show(getSupportFragmentManager(), "update");
                                updateDialogShowing = true;
                            } else {
                                updateDialog.dismiss();
                                updateDialogShowing = false;
                            }
                            // Listeners are set again on every such response and capture the
                            // latest bean, so the URL used comes from the most recent check.
                            updateDialog.setOnBackKeyListener(keyCode -> handleBackKey(keyCode));
                            updateDialog.setOnUpdateClickListener((view, position) -> updateAndExit(bean, view, position));
                            updateDialog.setOnDismissListener(this::resetUpdateDialogState);
                        }
                    }

                    private void openUpdateUrl(BaseBean<UpdateBean> bean, Dialog dialog, boolean confirm) {
                        if (confirm) {
                            if (!TextUtils.isEmpty(bean.getUrl())) {
                                Uri uri = Uri.parse(bean.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    }

                    // Back on the update dialog finishes every tracked activity and ends the
                    // process; any other key is left unhandled.
                    private boolean handleBackKey(int keyCode) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            MyApplication.getInstance().finishAllActivities();
                            System.exit(0);
                            return true;
                        }
                        return false;
                    }

                    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }

                    // The browser intent starts only with a non-empty URL, but the process exits
                    // in both cases.
                    private void updateAndExit(BaseBean<UpdateBean> bean, View view, int position) {
                        if (!TextUtils.isEmpty(bean.getUrl())) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(bean.getUrl()));
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        }
                        System.exit(0);
                    }

                    private void resetUpdateDialogState(DialogInterface dialog) {
                        updateDialogShowing = false;
                    }

                    @Override
                    public void handleFailure(BaseBean<UpdateBean> bean) {
                        if (bean == null || TextUtils.isEmpty(bean.getReason())) {
                            return;
                        }
                        ToastUtils.showCustomToastLong(bean.getReason());
                    }
                });
    }
}
