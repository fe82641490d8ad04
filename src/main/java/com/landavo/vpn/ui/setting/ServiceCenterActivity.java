/*
 * Lists service contacts and copies a tapped entry's number to the clipboard. The list comes from
 * a "data_list" extra, or, when that is missing or empty, from a signed request whose result
 * replaces the list contents. The adapter is built over the services list before either source
 * fills it, so both paths change that same list and then notify the adapter instead of replacing
 * the list. The feedback row opens FeedBackActivity and the back arrow closes the screen.
 */
package com.landavo.vpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.adapter.ServiceCenterAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.ServiceCenterBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ServiceCenterActivity extends BaseActivity {

    @Bind(R.id.service_lv)
    ListView mLv;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.service_feedback_rel)
    RelativeLayout feedbackRel;
    /**
     * Shared with the adapter. Only its contents change, never the reference.
     */
    private List<ServiceCenterBean> services = new ArrayList<>();
    private ServiceCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_service_center);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);//占位
        adapter = new ServiceCenterAdapter(this, services);
        mLv.setAdapter(adapter);
        // A null or empty extra falls through to the network load below.
        List<ServiceCenterBean> servicelist = (List<ServiceCenterBean>) this.getIntent().getSerializableExtra("data_list");
        if (servicelist != null && servicelist.size() > 0) {
            services.addAll(servicelist);
            adapter.notifyDataSetChanged();
        } else {
            loadServices(this);
        }
        bindItemClick();
    }

    private void bindItemClick() {
        adapter.setItemClickListener((view, position) -> {
            copyServiceNumber(view, position);
        });

    }

    /**
     * position is used as an index into services, which matches the adapter's rows because both
     * use the same list.
     */
    private void copyServiceNumber(View view, int position) {
        String number = services.get(position).getNumber();
        // Empty or null numbers are skipped silently, with no toast.
        if (!TextUtils.isEmpty(number)) {
            ToastUtils.showCustomToastShort(getString(R.string.num_copy));
            AppUtils.copyToClipboard(this, number);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @OnClick({R.id.title_iv_left, R.id.service_feedback_rel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.service_feedback_rel:
                Intent it = new Intent(this, FeedBackActivity.class);
                startActivity(it);
                break;
        }
    }

    /*加载服务中心下面的列表*/
    private void loadServices(Context context) {
        // A TreeMap keeps its keys sorted, so iterating it yields identify, sessionid, t in that
        // order, whatever order they were put in.
        Map<String, String> signMap = new TreeMap<>();
        String sessionId = PrefsUtils.getSessionId(context);
        signMap.put("sessionid", sessionId);
        signMap.put("identify", PrefsUtils.getWifiMac(context));
        // Seconds since the epoch, as text; for example 12345 ms becomes "12".
        signMap.put("t", System.currentTimeMillis() / 1000 + "");
        String private_key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        // The sorted parameters are turned into one string and signed with the key stored in
        // preferences. The signature is then sent beside the same map, so the signing input and
        // the sent parameters match.
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(signMap).getBytes(), private_key);
        LogUtils.logDebug("mySign==" + mySign);

        ApiClient.getInstance().createService(ApiService.class).getServiceCenterList(AppUtils.escapeUnicode(mySign), signMap)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<ServiceCenterBean>>(ServiceCenterActivity.this, true) {
                    // A failed response does nothing here, so the list keeps what it already had.
                    @Override
                    public void handleFailure(BaseBean<List<ServiceCenterBean>> baseBean) {

                    }

                    @Override
                    public void onSuccess(BaseBean<List<ServiceCenterBean>> baseBean) {
                        // Clearing first makes the response replace any earlier rows. A null body
                        // or null data leaves the list empty, and the adapter is notified in
                        // either case.
                        services.clear();
                        if (null != baseBean && null != baseBean.getData()) {
                            services.addAll(baseBean.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to DefaultObserver, and the list is unchanged.
                        super.onError(e);
                    }
                });
    }

}
