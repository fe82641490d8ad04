/*
 * Application subclass whose main-process onCreate first maps the current locale to a
 * language_type preference. It then sets up install attribution, the crash handler, toasts, the
 * HTTP request sender, analytics and logging. The static isMeClose flag is shared with
 * BaseActivity and CrashHandler, and finishAllActivities walks the tracked activity set.
 */
package com.landavo.vpn.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.fm.openinstall.OpenInstall;
import com.landavo.vpn.http.bridge.OkHttpRequestSender;
import com.landavo.vpn.http.bridge.RequestDelegate;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Application entry point. It initialises SDKs and settings only in the main process and keeps a
 * static set of the activities that are not yet destroyed.
 */
public class MyApplication extends Application {
    private static Context appContext;
    /**
     * Starts false in each new process. BaseActivity.onVpnStatusListener and CrashHandler set it
     * alongside the is_me_close preference.
     */
    public static boolean isMeClose;
    private String appKey = "YOUR_UMENG_APP_KEY";
    private static MyApplication instance;
    /**
     * Because the set is static, every MyApplication object shares it. HashSet ignores duplicate
     * adds and keeps no order.
     */
    private static HashSet<Activity> activities = new HashSet<>();

    /**
     * Builds an object when none exists. The activity methods still work on it because they only
     * touch the static set.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before any class of a secondary dex is loaded, in every process of the app.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        if (isMainProcess()) {
            // Language and country are lowercased before comparing: zh with TW or HK gives 2,
            // other zh gives 0, and any other language gives 1. For example, zh-HK stores 2, zh-CN
            // stores 0 and en-US stores 1.
            Locale locale = AppUtils.getCurrentLocale(this);
            if (locale.getLanguage().toLowerCase().equals("zh")) {
                if (locale.getCountry().toLowerCase().equals("tw") || locale.getCountry().toLowerCase().equals("hk")) {
                    PrefsUtils.saveValue(this, "language_type", 2);
                } else {
                    PrefsUtils.saveValue(this, "language_type", 0);
                }
            } else {
                PrefsUtils.saveValue(this, "language_type", 1);
            }
            OpenInstall.init(this);
            // The crash handler installs itself in front of whatever default handler exists at
            // this point.
            CrashHandler.getInstance().init(this);
            ToastUtils.setApplication(this);
            RequestDelegate.setDelegate(new OkHttpRequestSender());
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            // Debuggable builds always log. Other builds log only when the is_Debug preference is
            // true, which is false when absent.
            if (AppUtils.isDebuggable(appContext)) {
                LogUtils.setEnabled(true);
            } else {
                LogUtils.setEnabled((boolean) PrefsUtils.getValue(this, "is_Debug", false));
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void addActivity(Activity act) {
        activities.add(act);
    }

    public void removeActivity(Activity act) {
        activities.remove(act);
    }

    public void finishAllActivities() {
        // finish only schedules the end. A BaseActivity leaves the set later in onDestroy, so the
        // loop does not change the set while iterating it.
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's pid among the running processes. It counts as main only if that
        // process's name equals the package name, so a process named with a ":" suffix returns
        // false, as does a pid that is not found.
        List procList = activityManager.getRunningAppProcesses();
        Iterator iterator = procList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (process.pid == pid) {
                return this.getApplicationInfo().packageName.equals(process.processName);
            }
        }
        return false;
    }
}
