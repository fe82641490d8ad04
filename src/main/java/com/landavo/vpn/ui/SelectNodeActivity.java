/*
 * Lets the user pick a node from a server list, or have the fastest one picked, and returns it to
 * the caller. onCreate binds the views, puts a RecyclerView over the shared nodes list and starts
 * fetchNodes. fetchNodes signs the request, derives load and spare speed for each node, sorts the
 * nodes and refreshes the adapter. A pick, made by tapping a row or by pressing the VIP button, is
 * checked against the VIP expiry stored in preferences. It is then saved under select_ficid and
 * select_node and handed back with result code 1. Leaving compares the app_vpn_znfl preference
 * with its value at open and broadcasts any change.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.SelectNodeAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.NetworkUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class SelectNodeActivity extends BaseActivity {

    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.select_node_listview)
    RecyclerView mRecycleView;
    @Bind(R.id.note_tv_refresh)
    TextView refreshTv;
    @Bind(R.id.note_iv_refresh)
    ImageView refreshIv;
    @Bind(R.id.btn_reload)
    Button reloadBtn;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.select_iv_check)
    ImageView checkIv;
    @Bind(R.id.btn_vip_select)
    Button vipSelectBtn;
    @Bind(R.id.select_node_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    private SelectNodeAdapter nodeAdapter;
    /**
     * Never reassigned: this is the instance given to SelectNodeAdapter in onCreate, so fetchNodes
     * clears and refills it in place, and item-click positions index into it.
     */
    private List<SelectNodeBean> nodes = new ArrayList<>();

    /**
     * Set before the VIP checks run, so it can hold a node that was then refused.
     */
    private SelectNodeBean selectedNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_select_node);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        nodeAdapter = new SelectNodeAdapter(this, nodes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12.0F)));
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; new loads come from the refresh text and the reload button.
        mSwipeRefresh.setEnabled(false);
        mRecycleView.setAdapter(nodeAdapter);
        fetchNodes(this);
        bindAdapterClicks();

        // user_end_time is in seconds, like current_time; the default 0 makes a user with no
        // stored expiry count as expired, which gives the button its unselected background.
        long user_end_time = (long) PrefsUtils.getValue(this, "user_end_time", 0L);
        long current_time = System.currentTimeMillis() / 1000;
        if (current_time > user_end_time) {
            vipSelectBtn.setBackgroundResource(R.drawable.select_speed_bg_un);
        } else {
            vipSelectBtn.setBackgroundResource(R.drawable.select_time_btn);
        }
        // Keeps the app_vpn_znfl value as it was when the screen opened. Toggling the switch
        // changes only the preference, so leaving can tell whether the net setting changed.
        smartSplitOn = (boolean) PrefsUtils.getValue(this, "app_vpn_znfl", false);
        if (smartSplitOn) {
            checkIv.setImageResource(R.drawable.switch_fl_on);
        } else {
            checkIv.setImageResource(R.drawable.switch_fl_off);
        }
    }

    boolean smartSplitOn;

    @OnClick({R.id.title_iv_left, R.id.note_tv_refresh, R.id
            .btn_reload, R.id.select_iv_check, R.id.btn_vip_select})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // Stays hidden while loading; the failure and error callbacks show it again only
                // if no nodes are loaded.
                reloadBtn.setVisibility(View.GONE);
                fetchNodes(this);
                break;
            case R.id.note_tv_refresh:
                if (AppUtils.isFastClick()) {
                    return;
                }
                // The rotation runs on the icon next to the text, and the icon is made
                // unclickable; each fetch callback clears the animation and restores clickability.
                Animation animation = AnimationUtils.loadAnimation(this, R
                        .anim.rotate_speed_anim);
                animation.setInterpolator(new LinearInterpolator());
                refreshIv.startAnimation(animation);
                refreshIv.setClickable(false);
                fetchNodes(this);
                break;

            case R.id.title_iv_left:
                boolean on = (boolean) PrefsUtils.getValue(this,
                        "app_vpn_znfl", false);
                // Example: app_vpn_znfl was false at opening and the switch was tapped once, so on
                // is true and differs. After two taps it is false again, and nothing is sent. The
                // broadcast also needs a network.
                if (smartSplitOn != on) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        PrefsUtils.saveValue(this, "is_me_close", true);
                        MyApplication.isMeClose = true;
                        AppUtils.sendServiceStateBroadcast(this, 5);//通知切换流量分流的状态
                    }

                }
                finish();
                break;
            case R.id.select_iv_check:
                if (AppUtils.isFastClick()) {
                    return;
                }
                // Reads the stored value rather than smartSplitOn, so each tap flips whatever the
                // preference holds now, and the icon follows.
                boolean isOn = (boolean) PrefsUtils.getValue(this,
                        "app_vpn_znfl", false);
                if (!isOn) {
                    PrefsUtils.saveValue(this, "app_vpn_znfl", true);
                    checkIv.setImageResource(R.drawable.switch_fl_on);
                } else {
                    PrefsUtils.saveValue(this, "app_vpn_znfl", false);
                    checkIv.setImageResource(R.drawable.switch_fl_off);
                }
                break;
            case R.id.btn_vip_select:
                if (AppUtils.isFastClick()) {
                    return;
                }
                // Same expiry rule as onCreate: a current time after user_end_time means not a
                // VIP, and the tap only shows a toast.
                long user_end_time = (long) PrefsUtils.getValue(this, "user_end_time", 0L);
                long current_time = System.currentTimeMillis() / 1000;

                if (current_time > user_end_time) {  // 未开通会员
                    ToastUtils.showCustomToastShort(getString(R.string.right_now_pay_zn));
                    return;
                }
                // Saved as true before picking, so it stays true even if pickFastestNode returns
                // null and the screen stays open.
                PrefsUtils.saveValue(this, "is_self_select", true);
                boolean is_china = (boolean) PrefsUtils.getValue(this, "is_china", true);

                selectedNode = AppUtils.pickFastestNode(nodes, is_china);
                if (selectedNode != null) {
                    PrefsUtils.saveValue(mContext, "select_ficid", selectedNode.getFicid());
                    // With a ficid of 0, select_node takes the node id; otherwise it takes the
                    // ficid, so ficid 7 stores 7 under both keys.
                    if (selectedNode.getFicid() == 0) {
                        PrefsUtils.saveValue(mContext, "select_node", selectedNode.getId());
                    } else {
                        PrefsUtils.saveValue(mContext, "select_node", selectedNode.getFicid());
                    }
                    PrefsUtils.saveValue(this, "is_me_close", true);
                    MyApplication.isMeClose = true;
                    Intent intent = new Intent();
                    intent.putExtra("node_bean", selectedNode);
                    // The caller receives result code 1 with the node under node_bean;
                    // onNodeSelected sends the same pair.
                    setResult(1, intent);
                    finish();
                }

                break;
        }
    }

    private void bindAdapterClicks() {
        if (nodeAdapter != null) {
            nodeAdapter.setItemClickListener((view, position) -> {
                onNodeSelected(view, position);
            });
        }
    }

    private void onNodeSelected(View v, int position) {
        // Rejects positions outside nodes, such as a click that arrives after a refresh has
        // emptied or shortened the list.
        if (position >= nodes.size() || position < 0) {
            return;
        }
        selectedNode = nodes.get(position);
        // Becomes false on any in-range tap, even one that the checks below refuse.
        PrefsUtils.saveValue(this, "is_self_select", false);
        boolean vipState;
        long user_end_time = (long) PrefsUtils.getValue(this, "user_end_time", 0L);
        long current_time = System.currentTimeMillis() / 1000;
        // True only while the current second is strictly before user_end_time.
        vipState = current_time < user_end_time;
        // A getForfree() of 0 marks a paid node, which requires VIP status; any other value marks
        // a free node, which VIPs are refused with a toast. For example, a VIP tapping a node with
        // forfree 1 sees select_free_des and stays on this screen.
        if (selectedNode.getForfree() == 0) { // 付费节点
            if (!vipState) {
                ToastUtils.showCustomToastShort(getString(R.string.right_now_pay));
                return;
            }
        } else { // 免费节点
            if (vipState) {
                ToastUtils.showCustomToastShort(getString(R.string.select_free_des));
                return;
            }
        }
        PrefsUtils.saveValue(mContext, "select_ficid", selectedNode.getFicid());
        if (selectedNode.getFicid() == 0) {
            PrefsUtils.saveValue(mContext, "select_node", selectedNode.getId());
        } else {
            PrefsUtils.saveValue(mContext, "select_node", selectedNode.getFicid());
        }
        PrefsUtils.saveValue(this, "is_me_close", true);
        MyApplication.isMeClose = true;
        Intent intent = new Intent();
        intent.putExtra("node_bean", selectedNode);
        setResult(1, intent);
        finish();
    }

    private void fetchNodes(Context context) {
        // The TreeMap keeps its keys sorted, so the string built for signing always lists
        // identify, sessionid and t in that order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        params.put("t", (System.currentTimeMillis() / 1000) + "");

        // The key comes from the private_no_head_key preference. The signature over the flattened
        // params is passed through escapeUnicode and sent along with the same params.
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mapString = AppUtils.mapToPlainString(params);
        String mySign = AppUtils.signWithRsa(mapString.getBytes(), key);
       LogUtils.logDebug("mySign==" + mySign);
        ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
        // Each of the three observer callbacks stops the refresh spin and re-enables the icon,
        // null-checking views that the binder's unbind may have cleared.
        apiService.getCouriersList(AppUtils.escapeUnicode(mySign), params)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<SelectNodeBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<List<SelectNodeBean>> result) {
                        // Clearing first means a success with null or empty data leaves the list
                        // empty.
                        nodes.clear();
                        List<SelectNodeBean> nodeBeans = result.getData();
                        if (nodeBeans != null && nodeBeans.size() > 0) {
                            for (SelectNodeBean nodebean : nodeBeans) {
                                // Example: recv 300, send 200 and max 1000 give speed 300, load
                                // 0.3, currentSpeed 700 and percentSpeed 0.3, so load and
                                // percentSpeed come out equal.
                                long speed = Math.max(nodebean.getRecvSpeed(), nodebean.getSendSpeed());
                                nodebean.setLoad(speed * 1f / nodebean.getMaxSpeed());
                                nodebean.setCurrentSpeed(nodebean.getMaxSpeed() - speed);
                                nodebean.setPercentSpeed(Math.max(nodebean.getSendSpeed(), nodebean.getRecvSpeed()) * 1f / nodebean.getMaxSpeed());
                            }
                            //按可用速度降序排列
                            Collections.sort(nodeBeans, (o1, o2) -> compareCurrentSpeed(o1, o2));
                            nodes.addAll(nodeBeans);
                        }
                        if (refreshIv != null) {
                            refreshIv.clearAnimation();
                            refreshIv.setClickable(true);
                        }

                        if (nodeAdapter != null) {
                            nodeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<SelectNodeBean>> result) {
                        if (result != null && !TextUtils.isEmpty(result.getReason())) {
                            ToastUtils.showCustomToastLong(result.getReason());
                        }
                        if (refreshIv != null) {
                            refreshIv.clearAnimation();
                            refreshIv.setClickable(true);
                        }
                        // A failure keeps the list from an earlier success on screen; the reload
                        // button appears only when there is nothing to show.
                        if (nodes.size() <= 0) {
                            if (reloadBtn != null) {
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshIv != null) {
                            refreshIv.clearAnimation();
                            refreshIv.setClickable(true);
                        }
                        if (nodes.size() <= 0) {
                            if (reloadBtn != null) {
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Puts larger currentSpeed first, because o1 slower than o2 returns 1 and places o1 after it.
     * For example, 700 against 400 gives -1, so the 700 node leads.
     */
    private static int compareCurrentSpeed(SelectNodeBean o1, SelectNodeBean o2) {
        if (o1.getCurrentSpeed() - o2.getCurrentSpeed() < 0) {
            return 1;
        } else if (o1.getCurrentSpeed() - o2.getCurrentSpeed() == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key leaves as the title's back icon does, split-change check included.
        onClick(titleIvLeft);
    }
}
