/*
 * Lets the user pick installed launcher apps for the per-app VPN setting, which is stored as a
 * JSON string array through PrefsUtils.setAppVpnStatus. On create it reads the saved list, turns
 * the master switch on when nothing is saved, starts a background thread that lists apps, and
 * builds an adapter sharing appList and selectedPackages. The thread hands its results to
 * ActivityHandler, which on the main thread appends them to appList, dismisses the loading dialog
 * and redraws. Leaving by the back icon or the back key saves the current selection, or an empty
 * string when there is none.
 */
package com.landavo.vpn.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavo.vpn.MyView.LoadingDialog;
import com.landavo.vpn.MyView.SwitchButton;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.AppMangerAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.AppInfo;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMangerActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.select_node_listview)
    RecyclerView mRecycleView;
    @Bind(R.id.activity_app_switchBtn)
    SwitchButton mSwitchBtn;
    @Bind(R.id.select_node_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Both lists go to the adapter by reference; appList is only filled in place, but
     * selectedPackages may later be reassigned to the list adapter.getDisabledPackages returns.
     */
    private List<AppInfo> appList = new ArrayList<>();
    private List<String> selectedPackages = new ArrayList<>();
    private AppMangerAdapter adapter;
    private ActivityHandler handler;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_app_manger);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        handler = new ActivityHandler(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, 1);
        loadingDialog.show();
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String appData = PrefsUtils.getAppVpnStatus(this);
        LogUtils.logDebug("appdata=" + appData);
        // An empty saved string means no selection and shows the switch on; an unparsable string
        // is reset to empty and treated the same way.
        if (TextUtils.isEmpty(appData)) {
            mSwitchBtn.setChecked(true);
        } else {
            mSwitchBtn.setChecked(false);
            try {
                selectedPackages = gson.fromJson(appData, type);
            } catch (Exception e) {
                PrefsUtils.setAppVpnStatus(this, "");
                mSwitchBtn.setChecked(true);
            }
        }

        // Starting before the adapter exists is fine: results reach appList only through the
        // handler on the main thread, which cannot run them until onCreate returns.
        new Thread(() -> loadInstalledApps()).start();

        adapter = new AppMangerAdapter(this, appList, selectedPackages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(mLayoutManager);
        mSwipeRefresh.setEnabled(false);
        mRecycleView.setAdapter(adapter);
        setListeners();
    }

    private void loadInstalledApps() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);
        // Sorting by label through the PackageManager puts the list in app-name order.
        Collections.sort(ris, new ResolveInfo.DisplayNameComparator(pm));
        // Filled here and handed to the main thread, which alone touches the adapter's list.
        List<AppInfo> loaded = new ArrayList<>();
        for (int n = 0; n < ris.size(); n++) {
            ResolveInfo ri = ris.get(n);
            // 获得应用的包名
            AppInfo ai = new AppInfo();
            ai.packageName = ri.activityInfo.packageName;
            // 获得应用名称
            ai.appName = ri.loadLabel(pm).toString();
            ai.appIcon = ri.loadIcon(pm);
            // The app's own launcher entry is left out, so it never appears in its own list.
            if (!TextUtils.equals(ai.packageName, getPackageName())) {
                loaded.add(ai);
            }
        }
        // what 1 is the only message ActivityHandler acts on.
        handler.obtainMessage(1, loaded).sendToTarget();
    }

    @OnClick(R.id.title_iv_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                // Same save as onBackPressed: an empty selection is stored as "" rather than "[]",
                // which onCreate reads back as the switch on.
                PrefsUtils.setAppVpnStatus(this, selectedPackages.size() <= 0 ? "" : new Gson().toJson(selectedPackages));
                finish();
                break;
            default:
                break;
        }
    }

    private void setListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> onRefresh());
        adapter.setSwitchListener((position, isChecked) -> onItemCheckChanged(position, isChecked));
        mSwitchBtn.setmOnCheckedChangeListener(isON -> onSwitchChanged(isON));
    }

    private static void onRefresh() {
    }

    /**
     * Unchecking a row turns the master switch off; checking one re-reads the selection from the
     * adapter and turns the switch on only when that list is empty.
     */
    private void onItemCheckChanged(int position, boolean isChecked) {
        if (!isChecked) {
            mSwitchBtn.setChecked(false);
        } else {
            selectedPackages = adapter.getDisabledPackages();
            if (selectedPackages.size() <= 0) {
                mSwitchBtn.setChecked(true);
            }
        }
    }

    /**
     * Turning the switch on empties the current selectedPackages list in place before redrawing;
     * turning it off only redraws.
     */
    private void onSwitchChanged(boolean isON) {
        if (isON) {
            selectedPackages.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        PrefsUtils.setAppVpnStatus(this, selectedPackages.size() <= 0 ? "" : new Gson().toJson(selectedPackages));
        super.onBackPressed();
    }

    /**
     * Static and holding the activity weakly, so a pending message does not keep a finished
     * activity alive; once it is collected the message is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<AppMangerActivity> activityRef;

        ActivityHandler(AppMangerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppMangerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Runs on the main thread, so appList grows here and never on the loading
                    // thread.
                    activity.appList.addAll((List<AppInfo>) msg.obj);
                    activity.loadingDialog.dismiss();
                    activity.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
