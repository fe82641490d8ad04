/*
 * Shows the user's feedback history for a date range in a pull-to-refresh list. onCreate sets a
 * default range ending today and calls loadHistory, which builds a sorted parameter map, signs it,
 * and requests the list; its callbacks replace the rows and switch the empty text, retry button
 * and spinner. Pull-to-refresh, the retry button, a confirmed date and returning from the detail
 * screen all call loadHistory again with the stored beginDate and endDate. The date picker popup
 * edits one end of the range, chosen through pickerIndex.
 */
package com.landavo.vpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.landavo.vpn.adapter.FeedBackAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.FeedBackBean;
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

public class HistoryFeedBackActivity extends BaseActivity {
    /**
     * Range sent with each request, formatted by DATE_PATTERN; both are empty only until onCreate
     * fills them in.
     */
    private String beginDate = "", endDate = "";


    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.feedback_type_listview)
    RecyclerView mRecycleView;
    @Bind(R.id.feedback_type_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    private FeedBackAdapter feedBackAdapter;
    @Bind(R.id.tv_reload)
    TextView reloadTv;
    @Bind(R.id.btn_reload)
    TextView reloadBtn;

    private List<FeedBackBean> feedBackList = new ArrayList<>();
    /**
     * Selects which end of the range the date picker edits: 1 means beginDate, and any other value
     * (2 is the only one set) means endDate.
     */
    private int pickerIndex = 1;

    /**
     * Default span before now: 432000000 ms is 5 × 86400000 ms, or five days, so the first load
     * covers the last five days up to today.
     */
    long rangeMillis = 432000000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_history_feed_back);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because viewStatus stays null until binding.
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        beginDate = DateUtils.formatMillis(System.currentTimeMillis() - rangeMillis, DateUtils.DATE_PATTERN);
        endDate = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);

        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        feedBackAdapter = new FeedBackAdapter(this, feedBackList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12f)));
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(feedBackAdapter);
        // Row clicks carry the adapter position, which openFeedback checks against feedBackList
        // before use.
        feedBackAdapter.setItemClickListener((view, position) -> openFeedback(view, position));
        setupRefresh();
        loadHistory(this, beginDate, endDate);
    }

    private void loadHistory(Context ctx, String beginDate, String endDate) {
        // The spinner is shown for every load, including retries and date changes, not only for
        // pull-to-refresh; each callback below turns it off again.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }
        // Both empty-state views are hidden first; the callbacks show the text after an empty
        // success and the button after a failure that leaves no rows.
        reloadBtn.setVisibility(View.GONE);
        reloadTv.setVisibility(View.GONE);
       // TreeMap keeps its keys sorted, so the map iterates as begindate, enddate, identify,
       // sessionid, t whatever order they are put in, which fixes the order of the text built from
       // it for signing.
       Map<String, String> map = new TreeMap<>();
        String sessionId = PrefsUtils.getSessionId(ctx);
        map.put("sessionid", sessionId);
        map.put("identify", PrefsUtils.getWifiMac(ctx));
        map.put("begindate", beginDate);
        // Timestamp in whole seconds; for example 1234567 ms becomes "1234".
        map.put("t", System.currentTimeMillis() / 1000L + "");
        map.put("enddate", endDate);
       String  prefsKey = (String) PrefsUtils.getValue(ctx, "private_no_head_key", "");
       // The signature is computed over every parameter put above, so a parameter added after this
       // line would go unsigned; it is sent escaped alongside the same map.
       String mSign = AppUtils.signWithRsa(AppUtils.mapToPlainString(map).getBytes(), prefsKey);

        LogUtils.logDebug("mySign==" + mSign);
        ApiClient.getInstance().createService(ApiService.class).getFeedbackList(AppUtils.escapeUnicode(mSign), map)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<FeedBackBean>>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<List<FeedBackBean>> response) {
                        // Replaces the rows instead of appending, so a reload shows only the
                        // current range; a null response or null data leaves the list empty.
                        feedBackList.clear();
                        if (response != null && response.getData() != null) {
                            feedBackList.addAll(response.getData());
                        }
                        if (feedBackAdapter != null) {
                            feedBackAdapter.notifyDataSetChanged();
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // The empty-state text appears only after a successful load that returned
                        // no rows.
                        if (feedBackList.size() <= 0 && reloadTv != null) {
                            reloadTv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<FeedBackBean>> response) {
                        if (response != null && !TextUtils.isEmpty(response.getReason())) {
                            ToastUtils.showCustomToastLong(response.getReason());
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }

                        // On failure the earlier rows stay on screen, and the retry button appears
                        // only when there is nothing left to show.
                        if (feedBackList.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base observer's handling runs first, before the spinner and retry
                        // button are updated.
                        super.onError(t);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (feedBackList.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @OnClick({R.id.title_iv_left, R.id.feedback_tv_check, R.id.btn_reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.btn_reload:
                // Retries with the stored range, so a date confirmed earlier is kept.
                loadHistory(this, beginDate, endDate);
                break;
            case R.id.feedback_tv_check:
                // Returns early when AppUtils.isFastClick reports a rapid repeat tap, a check on
                // top of the binder's debouncing.
                if (AppUtils.isFastClick()) return;
                showDatePicker();
                break;
        }
    }

    /**
     * 下拉刷新
     */
    private void setupRefresh() {
        mSwipeRefresh.setOnRefreshListener(this::refresh);
    }

    private void refresh() {
        loadHistory(this, beginDate, endDate);
    }

    /**
     * Opens the feedback for editing; onActivityResult reloads the list on return (request 1).
     */
    private void openFeedback(View view, int position) {
        // Ignores positions outside feedBackList, such as a click that arrives while the list is
        // being replaced.
        if (position >= feedBackList.size() || position < 0) {
            return;
        }
        Intent intent = new Intent(this, FeedBackActivity.class);
        intent.putExtra("feed_bean", feedBackList.get(position));
        // Request code 1 is the value onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    private void showDatePicker() {
        View vg = ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0);
        // Each time the picker opens, both ends reset to the default five-day range, so a date
        // picked earlier is dropped and the next confirm sends the default for the other end.
        beginDate = DateUtils.formatMillis(System.currentTimeMillis()-rangeMillis, DateUtils.DATE_PATTERN);
        endDate =  DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        DatePickerPopup p = new DatePickerPopup(this);
        // The wheel starts at the date of the field it sets.
        String[] shown = (pickerIndex == 1 ? beginDate : endDate).split("-");
        // Needs the formatted date to split into three '-' parts; with fewer, shown[2] throws.
        p.setDate(shown[0], shown[1], shown[2]);
        p.showAtLocation(vg, Gravity.BOTTOM, 0, 0);
        p.setOnDateConfirmListener((year, month, day) -> {
            applyPickedDate(year, month, day);
        });
        p.setOnDateChangeListener((year, month, day) -> {
            updateDateText(p, year, month, day);
        });
        // The labels start from the reset range; pickerIndex is not reset, so the popup edits
        // whichever end was chosen last.
        p.getBeginDateView().setText(beginDate);
        p.getEndDateView().setText(endDate);
        p.getBeginDateView().setOnClickListener(v -> onBeginDateClick(p, v));
        p.getEndDateView().setOnClickListener(v -> onEndDateClick(p, v));
    }

    private void applyPickedDate(String year, String month, String day) {
        StringBuilder time = new StringBuilder();
        // Pads month and day to two digits; for example year Y, month "3" and day "7" give
        // "Y-03-07". A non-numeric value makes parseInt throw NumberFormatException.
        month = Integer.parseInt(month) < 10 ? "0" + month : month;
        day = Integer.parseInt(day) < 10 ? "0" + day : day;
        time.append(year).append("-").append(month).append("-").append(day);
        if (1 == pickerIndex) {
            beginDate = time.toString();
        } else {
            endDate = time.toString();
        }
        // Only the chosen end changes; the other keeps the reset value set in showDatePicker.
        loadHistory(this, beginDate, endDate);
    }

    private void updateDateText(DatePickerPopup p, String year, String month, String day) {
        StringBuilder time = new StringBuilder();
        month = Integer.parseInt(month) < 10 ? "0" + month : month;
        day = Integer.parseInt(day) < 10 ? "0" + day : day;
        time.append(year).append("-").append(month).append("-").append(day);
        // Updates only the popup label while the wheel turns; beginDate and endDate change only on
        // confirm.
        if (1 == pickerIndex) {
            p.getBeginDateView().setText(time.toString());
        } else {
            p.getEndDateView().setText(time.toString());
        }
    }

    private void onBeginDateClick(DatePickerPopup p, View v) {
        // Highlights the tapped field and dims the other; later wheel changes and the confirm then
        // go to beginDate.
        pickerIndex = 1;
        ((TextView) v).setBackgroundResource(R.drawable.time_bg);
        p.getEndDateView().setBackgroundResource(R.drawable.time_bg_un);
    }

    private void onEndDateClick(DatePickerPopup p, View v) {
        // Same as onBeginDateClick, but routes wheel changes and the confirm to endDate.
        pickerIndex = 2;
        ((TextView) v).setBackgroundResource(R.drawable.time_bg);
        p.getBeginDateView().setBackgroundResource(R.drawable.time_bg_un);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever resultCode is, including when the detail screen is left without
        // changes.
        if (requestCode == 1) {
            loadHistory(this, beginDate, endDate);
        }
    }
}
