/*
 * Lists the user's withdrawal records and lets a tapped record be cancelled. loadRecords signs the
 * session fields, fetches the list, refills records in place and refreshes the adapter; it runs on
 * creation, on swipe-to-refresh and from the reload button. Tapping an item sends a signed cancel
 * request for that record's id and reloads on success. An empty successful result shows the reload
 * text, while a failed or erroring load with no records shows the reload button.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.WithDrawRecordAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.WithDrawTaskBean;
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

/**
 * 提现记录
 */
public class WithDrawRecordActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.withdraw_record_listview)
    RecyclerView mRecycleView;
    @Bind(R.id.withdraw_record_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.btn_reload)
    Button reloadBtn;
    @Bind(R.id.tv_reload)
    TextView reloadTv;

    /**
     * The adapter receives this list object in onCreate. loadRecords clears and refills it instead
     * of assigning a new list, so the object the adapter got stays the one that is updated.
     */
    private List<WithDrawTaskBean> records = new ArrayList<>();
    private WithDrawRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_withdraw_record);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // The adapter must exist before bindListeners runs, because that method sets its item
        // click listener.
        adapter = new WithDrawRecordAdapter(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Adds 12 dp of vertical spacing between items, converted to pixels.
        mRecycleView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12.0F)));
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
        getLeftImageView().setOnClickListener((v) -> onLeftClick(v));
        // The first load starts at once; bindListeners adds only the reloads and cancels that the
        // user triggers.
        loadRecords(this);
        bindListeners();
    }

    private void onLeftClick(View v) {
        finish();
    }

    private void bindListeners() {
        adapter.setItemClickListener((v, i) -> onItemClick(v, i));
        mSwipeRefresh.setOnRefreshListener(() -> onRefresh());
        reloadBtn.setOnClickListener(v -> onReloadClick(v));
    }

    /**
     * Ignores positions outside records before reading the id. Example: with three records,
     * position 3 or -1 is dropped.
     */
    private void onItemClick(View v, int position) {
        if (position >= records.size() || position < 0) {
            return;
        } else {
            cancelRecord(this, "" + records.get(position).getId());
        }
    }

    private void onRefresh() {
        loadRecords(this);
    }

    private void onReloadClick(View v) {
        loadRecords(this);
    }

    /**
     * Shows the spinner and hides both empty-state controls before the request. Every outcome
     * stops the spinner, and one control comes back only when records is empty.
     */
    private void loadRecords(Context context) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }
        reloadTv.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        // TreeMap keeps its keys sorted (identify, sessionid, t), so mapToPlainString always gets
        // them in the same order. The same map is then sent along with the signature.
        Map<String, String> map = new TreeMap<>();
        map.put("sessionid", PrefsUtils.getSessionId(context));
        map.put("identify", PrefsUtils.getWifiMac(context));
        // Epoch seconds, stored as a string because the map holds strings.
        map.put("t", "" + System.currentTimeMillis() / 1000);
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(map).getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .getWithdrawTaskList(AppUtils.escapeUnicode(mySign), map)
                .compose(SchedulerTransformer.<BaseBean<List<WithDrawTaskBean>>>create())
                .subscribe(new DefaultObserver<List<WithDrawTaskBean>>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<List<WithDrawTaskBean>> basebean) {
                        // Clearing first means a success with no data leaves an empty list, which
                        // shows the reload text.
                        records.clear();
                        if (basebean != null && basebean.getData() != null) {
                            records.addAll(basebean.getData());
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (records.size() <= 0) {
                            if (reloadTv != null) {
                                reloadTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<WithDrawTaskBean>> baseBean) {
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (records.size() <= 0) {
                            if (reloadBtn != null) {
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's handling runs first, then the same cleanup as a
                        // failed load.
                        super.onError(e);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (records.size() <= 0) {
                            if (reloadBtn != null) {
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private void cancelRecord(Context context, String id) {
        // Same sorted signing scheme as loadRecords with the record id added; the keys sort as id,
        // identify, sessionid, t.
        Map<String, String> map = new TreeMap<>();
        map.put("sessionid", PrefsUtils.getSessionId(context));
        map.put("identify", PrefsUtils.getWifiMac(mContext));
        map.put("t", "" + System.currentTimeMillis() / 1000);
        map.put("id", id);
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(map).getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .deleteWithdraw(AppUtils.escapeUnicode(mySign), map)
                .compose(SchedulerTransformer.<BaseBean<String>>create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> basebean) {
                        ToastUtils.showCustomToastShort(getString(R.string.cancle_success));
                        // A successful cancel reloads the whole list so the changed record is
                        // redrawn.
                        loadRecords(context);
                    }

                    @Override
                    public void handleFailure(BaseBean<String> baseBean) {
                        if (baseBean == null || TextUtils.isEmpty(baseBean.getReason())) {
                            return;
                        } else {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                    }
                });
    }
}
