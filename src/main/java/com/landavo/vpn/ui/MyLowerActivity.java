/*
 * Lists the current user's subordinates fetched from the server in a RecyclerView with
 * pull-to-refresh and a reload fallback. loadLowerList signs the session id and device identifier,
 * requests the list, refills the shared lowerList in place and then has countLowerMembers tally,
 * for each entry, how many entries name it as parent before the adapter is refreshed. The same
 * load runs at start, on swipe refresh and from the reload button.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.MyLowerAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.MyLowerBean;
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

public class MyLowerActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.lower_listview)
    RecyclerView mListView;
    @Bind(R.id.lower_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.btn_reload)
    Button reloadBtn;
    @Bind(R.id.tv_reload)
    TextView reloadTv;

    private MyLowerAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<MyLowerBean> lowerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_my_lower);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        // The adapter is built on lowerList before the first load so results can land in it
        // directly.
        adapter = new MyLowerAdapter(this, lowerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12.0F)));
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(adapter);

        loadLowerList(this);
        bindListeners();

        // getLeftImageView comes from BaseActivity; its click simply finishes this screen.
        getLeftImageView().setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void bindListeners() {
        reloadBtn.setOnClickListener(this::onReloadClicked);
        mSwipeRefresh.setOnRefreshListener(this::onRefresh);
    }

    private void onReloadClicked(View view) {
        // Only the reload button is guarded against rapid repeats; a swipe refresh reloads every
        // time.
        if (AppUtils.isFastClick()) {
            return;
        }
        loadLowerList(this);
    }

    private void onRefresh() {
        loadLowerList(this);
    }


    /**
     * Example: with A (mailbox a), B (parent a) and C (parent a), A's lowerCount goes up by 2 and
     * B's and C's are untouched. Each bean is compared against every entry, so the work grows with
     * the square of the list size. TextUtils.equals treats two nulls as equal, so a bean with no
     * mailbox counts the entries with no parent.
     */
    private void countLowerMembers(List<MyLowerBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final MyLowerBean bean = list.get(i);
            for (int j = 0; j < list.size(); j++) {
                String parent = list.get(j).getParent();
                if (TextUtils.equals(bean.getMailbox(), parent)) {
                    bean.lowerCount++;
                }
            }
        }
        // Counts are written into the beans before the adapter redraws, so the rows show the
        // tallies.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取下级列表
     */
    private void loadLowerList(final Context context) {
        // Starting a load shows the spinner and hides both reload views, so the outcome handlers
        // decide afresh which one to show.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }
        reloadTv.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        Map<String, String> mapParams = new TreeMap<>();
        mapParams.put("sessionid", PrefsUtils.getSessionId(context));
        mapParams.put("identify", PrefsUtils.getWifiMac(context));
        // TreeMap key order puts identify before sessionid in the plain string, whose bytes are
        // then signed with the key stored under private_no_head_key.
        String privateuNoHeadKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mapDataString = AppUtils.mapToPlainString(mapParams);
        byte[] databyte = mapDataString.getBytes();
        String mySign = AppUtils.signWithRsa(databyte, privateuNoHeadKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .getSubordinates(AppUtils.escapeUnicode(mySign),
                        mapParams)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<MyLowerBean>>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<List<MyLowerBean>> bean) {
                        // A null data field leaves the list empty, which then shows the
                        // empty-state text rather than the reload button.
                        lowerList.clear();
                        if (bean.getData() != null) {
                            lowerList.addAll(bean.getData());
                        }
                        countLowerMembers(lowerList);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (lowerList.size() <= 0 && reloadTv != null) {
                            reloadTv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<MyLowerBean>> info) {
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.getReason())) {
                                ToastUtils.showCustomToastLong(info.getReason());
                            }
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // After a failure the reload button appears only when nothing is listed;
                        // earlier results stay visible because the list is not cleared on failure.
                        if (lowerList.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; this screen then stops the
                        // spinner and shows the reload button under the same empty-list rule as
                        // handleFailure.
                        super.onError(e);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (lowerList.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
