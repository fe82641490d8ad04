/*
 * Lists the user's payment records for a date range, defaulting to the five days up to now, and
 * lets the user reload, pick new dates or open a record. loadPayRecords signs the session,
 * identify, timestamp and both dates, then requests the charge history. On reply it refills the
 * records list, notifies the adapter and stops the spinner. Pull-to-refresh, the reload button and
 * the date picker all call loadPayRecords with startDate and endDate. An empty result shows
 * reloadTv, while a failure with nothing listed shows reloadBtn.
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
import android.widget.ImageView;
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
import com.landavo.vpn.adapter.PayRecordAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.PayRecordBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.ui.setting.DrawBackActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PayRecordActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;

    @Bind(R.id.pay_record_listview)
    RecyclerView mRecycleView;

    @Bind(R.id.pay_record_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.btn_reload)
    Button reloadBtn;
    @Bind(R.id.tv_reload)
    TextView reloadTv;

    /**
     * The list given to the adapter; the callbacks clear and refill it in place rather than
     * assigning a new list.
     */
    private List<PayRecordBean> records = new ArrayList<>();
    private PayRecordAdapter adapter;

    private String startDate = "";
    private String endDate = "";
    /**
     * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, subtracted from now to get the default start date.
     */
    private long MILLS_FIVE_DAYS = 1000L * 60 * 60 * 24 * 5;//5天时间
    /**
     * Set by taps on the picker's begin and end fields; it decides which field the wheel and the
     * confirm button write to.
     */
    private int checkClicked = 1; //1为起始日期，2为截止日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(PayRecordActivity.this,true);
        setContentView(R.layout.activity_pay_record);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        // Both dates use DATE_PATTERN, and showDatePicker later splits them on "-" and reads three
        // parts, so the pattern has to keep that shape.
        startDate = DateUtils.formatMillis(System.currentTimeMillis() - MILLS_FIVE_DAYS, DateUtils.DATE_PATTERN);
        endDate = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);

        //初始化SwipeRefreshLayout
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        // The adapter must exist before bindListeners, which sets its item listener.
        adapter = new PayRecordAdapter(this, records);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        //添加分割线
        mRecycleView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12.0F)));
        //设置管理器
        mRecycleView.setLayoutManager(layoutManager);
        //设置适配器
        mRecycleView.setAdapter(adapter);

        //绑定监听
        bindListeners();

        loadPayRecords(this, startDate, endDate);
    }

    private void loadPayRecords(final Context context, String start, String end) {
        // The spinner starts and both reload hints hide before the request, so a retry from
        // reloadBtn clears the old hint.
        if (this.mSwipeRefresh != null) this.mSwipeRefresh.setRefreshing(true);
        this.reloadTv.setVisibility(View.GONE);
        this.reloadBtn.setVisibility(View.GONE);
        Map<String, String> map = new TreeMap<>();
        map.put("sessionid", PrefsUtils.getSessionId(context));
        map.put("identify", PrefsUtils.getWifiMac(context));
        // t is whole seconds as text, e.g. 12,345,678 ms gives "12345".
        map.put("t", "" + System.currentTimeMillis() / 1000);
        map.put("begindate", start);
        map.put("enddate", end);

        // Keys come from a TreeMap, so the signed text lists begindate, enddate, identify,
        // sessionid and t in that sorted order.
        String plainString = AppUtils.mapToPlainString(map);
        String privateNoHeadKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(plainString.getBytes(), privateNoHeadKey);

        //拉取数据
        ApiClient.getInstance().createService(ApiService.class).getChargeHistory(AppUtils.escapeUnicode(mySign),
                map).compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<List<PayRecordBean>>(this, false) {
            @Override
            public void handleFailure(BaseBean<List<PayRecordBean>> data) {
                if (data != null && !TextUtils.isEmpty(data.getReason()))
                    ToastUtils.showCustomToastLong(data.getReason());
                // The spinner stops on both failure paths, and reloadBtn appears only when no
                // earlier records are still listed; the null checks cover replies that arrive
                // after onDestroy has unbound the views.
                if (mSwipeRefresh != null) mSwipeRefresh.setRefreshing(false);
                if (records.size() <= 0 && reloadBtn != null) {
                    reloadBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (mSwipeRefresh != null) mSwipeRefresh.setRefreshing(false);
                if (records.size() <= 0 && reloadBtn != null) {
                    reloadBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseBean<List<PayRecordBean>> data) {
                // Records are replaced rather than appended, so a new range never mixes with
                // earlier results; a null data list leaves the list empty.
                PayRecordActivity.this.records.clear();
                List<PayRecordBean> records = data.getData();
                if (records != null) {
                    PayRecordActivity.this.records.addAll(records);
                }
                if (adapter != null) adapter.notifyDataSetChanged();

                if (mSwipeRefresh != null) mSwipeRefresh.setRefreshing(false);
                // An empty successful reply shows reloadTv, not the button, which appears only
                // after a failure.
                if (PayRecordActivity.this.records.size() <= 0 && reloadTv != null) {
                    reloadTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindListeners() {
        //下拉刷新
        mSwipeRefresh.setOnRefreshListener(() -> refreshRecords());
        //点击条目
        adapter.setListener((view, i) -> onRecordClicked(view, i));
    }

    /**
     * Pull-to-refresh reloads with the current startDate and endDate.
     */
    private void refreshRecords() {
        loadPayRecords(this, startDate, endDate);
    }

    /**
     * 点击指定的那个item
     *
     * @param v
     * @param position
     */
    private void onRecordClicked(View v, int position) {
        if (AppUtils.isFastClick()) return;
        // The size check skips a position that no longer exists after a refill shrank the list.
        if (records != null && records.size() > position) {
            PayRecordBean recordBean = records.get(position);

            // DrawBackActivity receives the record's order number and time as the extras orderNo
            // and orderTime.
            startActivity(new Intent(PayRecordActivity.this, DrawBackActivity.class)
                    .putExtra("orderNo", recordBean.getOrderno())
                    .putExtra("orderTime", recordBean.getOrdertime())
            );
        }
    }

    @OnClick({R.id.title_iv_left, R.id.pay_record_tv_check, R.id.btn_reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.pay_record_tv_check:
                showDatePicker();
                break;
            case R.id.btn_reload:
                loadPayRecords(this, startDate, endDate);
                break;
        }
    }

    private void showDatePicker() {
        // The popup is anchored to the first child of the content frame, the root of this
        // activity's layout.
        ViewGroup root = findViewById(android.R.id.content);
        View parent = root.getChildAt(0);
        final DatePickerPopup dateWindow;
        startDate = DateUtils.formatMillis(System.currentTimeMillis() - MILLS_FIVE_DAYS, DateUtils.DATE_PATTERN);
        endDate = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);

        dateWindow = new DatePickerPopup(this);
        // The wheel starts at the date of the field it sets.
        String[] shown = (checkClicked == 1 ? startDate : endDate).split("-");
        // split expects year-month-day; a date with fewer than three parts would throw
        // ArrayIndexOutOfBoundsException here.
        dateWindow.setDate(shown[0], shown[1], shown[2]);
        dateWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //监听就是提供的回调接口
        dateWindow.setOnDateConfirmListener((year, month, day) -> {
            StringBuilder dateStr = new StringBuilder();

            // Single-digit parts get a leading zero, e.g. month "3" and day "7" become "03" and
            // "07"; a non-numeric part makes parseInt throw NumberFormatException.
            if (Integer.parseInt(month) < 10) {
                month = "0" + month;
            }

            if (Integer.parseInt(day) < 10) {
                day = "0" + day;
            }

            dateStr.append(year);
            dateStr.append("-");
            dateStr.append(month);
            dateStr.append("-");
            dateStr.append(day);

            if (checkClicked == 1) {
                PayRecordActivity.this.startDate = dateStr.toString();
            } else {
                PayRecordActivity.this.endDate = dateStr.toString();
            }

            loadPayRecords(PayRecordActivity.this, startDate, endDate);

        });

        // Scrolling the wheel only updates the popup's begin or end text in the same padded
        // format; the activity's dates change only on confirm.
        dateWindow.setOnDateChangeListener((year, month, day) -> {
            StringBuilder dateStr = new StringBuilder();

            if (Integer.parseInt(month) < 10) {
                month = "0" + month;
            }

            if (Integer.parseInt(day) < 10) {
                day = "0" + day;
            }

            dateStr.append(year);
            dateStr.append("-");
            dateStr.append(month);
            dateStr.append("-");
            dateStr.append(day);

            if (checkClicked == 1) {
                dateWindow.getBeginDateView().setText(dateStr.toString());
            } else {
                dateWindow.getEndDateView().setText(dateStr.toString());
            }

        });

        dateWindow.getBeginDateView().setText(startDate);
        dateWindow.getEndDateView().setText(endDate);
        // Tapping a field switches checkClicked and swaps the two backgrounds to mark which date
        // the wheel now edits.
        dateWindow.getBeginDateView().setOnClickListener((v -> {
            checkClicked = 1;
            dateWindow.getBeginDateView().setBackgroundResource(R.drawable.time_bg);
            dateWindow.getEndDateView().setBackgroundResource(R.drawable.time_bg_un);
        }));
        dateWindow.getEndDateView().setOnClickListener((v -> {
            checkClicked = 2;
            dateWindow.getEndDateView().setBackgroundResource(R.drawable.time_bg);
            dateWindow.getBeginDateView().setBackgroundResource(R.drawable.time_bg_un);
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound views, so request callbacks still pending after this point find
        // null fields, which they check for.
        ButterKnife.unbind(this);
    }
}
