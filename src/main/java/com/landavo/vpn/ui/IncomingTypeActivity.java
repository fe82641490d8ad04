/*
 * Shows a list of incoming type records for a date range, fetched with a signed request and shown
 * in a RecyclerView inside a pull-to-refresh layout. onCreate binds the views, sets the range to
 * the last five days, wires the adapter and the refresh listener, then makes the first request.
 * Every load (the first one, pull-to-refresh, the reload button and a confirmed date) goes through
 * requestIncomingTypes, which refills the shared incomingTypeList and notifies the adapter. A
 * bottom date popup edits either the begin or the end date, and selectedDateIndex decides which
 * one. Tapping a row opens a detail screen for that record.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.MyView.DatePickerPopup;
import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.IncomingTypeAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.IncomingTypeBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IncomingTypeActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.incoming_type_listview)
    RecyclerView mRecycleView;

    @Bind(R.id.incoming_type_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    @Bind(R.id.btn_reload)
    Button reloadBtn;

    @Bind(R.id.tv_reload)
    TextView reloadTv;

    private IncomingTypeAdapter adapter;
    /**
     * Request dates; set with DateUtils.DATE_PATTERN at start, but written by updateDate as
     * year-month-day with a zero-padded month and day.
     */
    private String beginDate = "";
    private String endDate = "";

    /**
     * 1 means the picker edits beginDate, 2 means endDate; set by selectBeginTab and selectEndTab
     * and kept between popup openings.
     */
    private int selectedDateIndex = 1;

    /**
     * 432,000,000 ms is 5 × 86,400,000, so the default range runs from five days ago up to now.
     */
    private final long rangeMillis = 432000000L;

    /**
     * Handed to the adapter in onCreate; it is cleared and refilled in place and never reassigned,
     * and each refill is followed by notifyDataSetChanged.
     */
    private List<IncomingTypeBean> incomingTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_incoming_type);

        MyApplication.getInstance().addActivity(this);

        // Must follow setContentView so the ids resolve, and must come before
        // setStatusBarPlaceholder, which reads viewStatus.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        beginDate = DateUtils.formatMillis(System.currentTimeMillis() - rangeMillis, DateUtils.DATE_PATTERN);
        endDate = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);

        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary);

        adapter = new IncomingTypeAdapter(this, incomingTypeList);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12.0F)));
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
        // Positions go to openDetail, which ignores any index outside the list.
        adapter.setItemClickListener((view, position) -> openDetail(view, position));

        setupRefresh();

        requestIncomingTypes(IncomingTypeActivity.this, beginDate, endDate);
    }

    /**
     * Shows the spinner, hides both reload views, then sends the dates with session data and a
     * signature; the callbacks below stop the spinner and choose which reload view to show.
     */
    private void requestIncomingTypes(Context context, String beginDate, String endDate) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }

        reloadTv.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);

        // A TreeMap keeps its keys in ascending order, so the plain string that gets signed lists
        // the parameters in a fixed order.
        Map<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        // Timestamp in whole seconds, as integer division of the milliseconds by 1000.
        params.put("t", System.currentTimeMillis() / 1000 + "");
        params.put("begindate", beginDate);
        params.put("enddate", endDate);

        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mapString = AppUtils.mapToPlainString(params);
        // The RSA signature covers the plain string of these exact params and is sent escaped as
        // its own argument next to the map, so the map must not change after this line.
        String mySign = AppUtils.signWithRsa(mapString.getBytes(), privateKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .getWithdrawHistory(AppUtils.escapeUnicode(mySign), params)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<IncomingTypeBean>>(IncomingTypeActivity.this, false) {
                    @Override
                    public void onSuccess(BaseBean<List<IncomingTypeBean>> listBaseBean) {
                        // The list is cleared even when data is null, so a null payload empties
                        // the screen and shows reloadTv below.
                        incomingTypeList.clear();
                        if (listBaseBean.getData() != null) {
                            incomingTypeList.addAll(listBaseBean.getData());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }

                        // A successful but empty result shows the text view; the failure and error
                        // paths show the reload button instead.
                        if (incomingTypeList.size() <= 0) {
                            if (reloadTv != null) {
                                reloadTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<IncomingTypeBean>> listBaseBean) {
                        if (listBaseBean != null) {
                            if (!TextUtils.isEmpty(listBaseBean.getReason())) {
                                ToastUtils.showCustomToastLong(listBaseBean.getReason());
                            }
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // The button appears only when nothing is listed, so a failure after an
                        // earlier success keeps the old rows and shows no button.
                        if (incomingTypeList.size() <= 0) {
                            if (reloadBtn != null) {
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (incomingTypeList.size() <= 0) {
                            if (reloadBtn != null) {
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });


    }

    /**
     * Back closes the screen; the check text and the reload button ignore clicks that isFastClick
     * flags.
     */
    @OnClick({R.id.incmoe_tv_check, R.id.title_iv_left, R.id.btn_reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.incmoe_tv_check:
                if (AppUtils.isFastClick()) {
                    return;
                }
                showDatePicker();
                break;
            case R.id.btn_reload:
                if (AppUtils.isFastClick()) {
                    return;
                }
                // Hidden here as well as inside requestIncomingTypes, which hides it again before
                // sending.
                reloadBtn.setVisibility(View.GONE);
                requestIncomingTypes(IncomingTypeActivity.this, beginDate, endDate);
                break;
        }
    }

    private void setupRefresh() {
        //刷新
        mSwipeRefresh.setOnRefreshListener(() -> reload());
    }

    /**
     * 重新加载入币类型列表
     */
    private void reload() {
        requestIncomingTypes(IncomingTypeActivity.this, beginDate, endDate);
    }

    /**
     * Example: with 5 items, position 5 or -1 returns without opening anything.
     */
    private void openDetail(View view, int position) {
        if (position >= incomingTypeList.size() || position < 0) {
            return;
        }
        Intent intent = new Intent(this, IncomingDetailActivity.class);
        // putExtra accepts this bean only because IncomingTypeBean fits one of Intent's
        // Serializable or Parcelable overloads.
        intent.putExtra("type_bean", incomingTypeList.get(position));
        startActivity(intent);
    }

    /**
     * 显示时间选择对话框
     */
    private void showDatePicker() {

        // The first child of the content frame is the inflated layout root, used as the popup's
        // anchor.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // Each opening resets both dates to the last five days, so earlier picks are discarded
        // before the user chooses again.
        beginDate = DateUtils.formatMillis(System.currentTimeMillis() - rangeMillis, DateUtils.DATE_PATTERN);
        endDate = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);

        DatePickerPopup datePopup = new DatePickerPopup(this);
        datePopup.setDate("2020", "5", "15");
        datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Confirming writes one date and reloads; a plain change only updates the popup label
        // through updatePickerText.
        datePopup.setOnDateConfirmListener((year, month, day) -> updateDate(year, month, day));

        datePopup.setOnDateChangeListener((year, month, day) -> updatePickerText(datePopup, year, month, day));

        datePopup.getBeginDateView().setText(beginDate);
        datePopup.getEndDateView().setText(endDate);

        // Tapping a date label switches which date later picks apply to and swaps the highlight
        // backgrounds.
        datePopup.getBeginDateView().setOnClickListener(view -> selectBeginTab(datePopup, view));

        datePopup.getEndDateView().setOnClickListener(view -> selectEndTab(datePopup, view));

    }

    /**
     * Example: year "2021", month "3", day "7" gives "2021-03-07"; day "15" stays "15". The string
     * goes into beginDate or endDate, and the request always sends both dates.
     */
    private void updateDate(String year, String month, String day) {
        StringBuilder dateString = new StringBuilder();
        // Integer.parseInt throws NumberFormatException if the picker ever passes a non-numeric
        // month or day.
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }
        dateString.append(year).append("-").append(month).append("-").append(day);

        // Any value other than 1 writes endDate.
        if (selectedDateIndex == 1) {
            beginDate = dateString.toString();
        } else {
            endDate = dateString.toString();
        }
        requestIncomingTypes(IncomingTypeActivity.this, beginDate, endDate);
    }

    /**
     * Same padding as updateDate, but it only changes the popup label; the fields and the list
     * stay as they are until the date is confirmed.
     */
    private void updatePickerText(DatePickerPopup datePopup, String year, String month, String day) {
        StringBuilder dateString = new StringBuilder();
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }
        dateString.append(year).append("-").append(month).append("-").append(day);

        if (selectedDateIndex == 1) {
            datePopup.getBeginDateView().setText(dateString.toString());
        } else {
            datePopup.getEndDateView().setText(dateString.toString());
        }
    }

    /**
     * 选择开始时间
     */
    private void selectBeginTab(DatePickerPopup datePopup, View v) {
        // Sets the begin date as the target and highlights the tapped label; v is the begin label
        // that the listener was set on, so the cast holds.
        selectedDateIndex = 1;
        TextView beginTimeTv = (TextView) v;
        beginTimeTv.setBackgroundResource(R.drawable.time_bg);
        TextView endTimeTv = datePopup.getEndDateView();
        endTimeTv.setBackgroundResource(R.drawable.time_bg_un);
    }

    /**
     * 选结束时间
     */
    private void selectEndTab(DatePickerPopup datePopup, View v) {
        // Mirror of selectBeginTab: the end label gets the highlight and later picks write
        // endDate.
        selectedDateIndex = 2;
        TextView endTimeTv = (TextView) v;
        endTimeTv.setBackgroundResource(R.drawable.time_bg);
        TextView beginTimeTv = datePopup.getBeginDateView();
        beginTimeTv.setBackgroundResource(R.drawable.time_bg_un);
    }


}
