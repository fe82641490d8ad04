/*
 * Lists nodes fetched from the server in a pull-to-refresh list and shows the device's public IP
 * with a region label. onCreate binds the views and starts loadNodes. It then fills the IP header
 * from the cached pub_ip preference or, when none is cached, from fetchCommonIp, which also caches
 * the IP. Either way the label comes from JNIHelper.isChinaIp, and that result is stored under
 * "is_china". Tapping a node opens CheckNodeDetailActivity with that node's IP. Swipe refresh and
 * the reload button both call loadNodes again.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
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
import butterknife.OnClick;

import com.landavo.vpn.JNIHelper;
import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.CheckNodeAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.http.bridge.RequestDelegate;
import com.landavo.vpn.http.bridge.ResponseCallback;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.FileUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CheckNodeActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.btn_reload)
    Button reloadBtn;
    @Bind(R.id.tv_local_ip)
    TextView ipTv;
    @Bind(R.id.tv_ip_address)
    TextView addressTV;
    @Bind(R.id.select_node_listview)
    RecyclerView mRecycleView;
    @Bind(R.id.select_node_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Shared with nodeAdapter; the callbacks clear and refill this instance and then notify the
     * adapter.
     */
    private List<SelectNodeBean> nodes = new ArrayList<>();
    private CheckNodeAdapter nodeAdapter;
    /**
     * Set to the node that was tapped, just before its detail screen opens.
     */
    private SelectNodeBean selectedNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_check_node);
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView, since every bound view is looked up in that layout.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        nodeAdapter = new CheckNodeAdapter(this, nodes);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 12)));
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(nodeAdapter);
        // The first fetch; a swipe refresh or the reload button fetches again.
        loadNodes(this);
        initListeners();
        // An empty default means no IP has been cached yet, and that case goes to fetchCommonIp
        // instead.
        String pubIP = (String) PrefsUtils.getValue(this, "pub_ip", "");
        if (!TextUtils.isEmpty(pubIP)) {
            // local_ip_ip is a format string that gets the IP inserted.
            ipTv.setText(String.format(getString(R.string.local_ip_ip), pubIP));
            boolean isChina = JNIHelper.isChinaIp(pubIP);
            // "is_china" is rewritten on every start, whether the IP came from the cache or not.
            PrefsUtils.saveValue(this,"is_china",isChina);
            if (isChina) {
                addressTV.setText(getString(R.string.ip_address_cn));
            } else {
                addressTV.setText(getString(R.string.ip_address_en));
            }
        } else {
            fetchCommonIp();
        }
    }

    @OnClick({R.id.btn_reload, R.id.title_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reload:
                // The button hides itself before the load. loadNodes never hides it, so only this
                // click does.
                reloadBtn.setVisibility(View.GONE);
                loadNodes(this);
                break;
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(this::reloadNodes);
        if (nodeAdapter != null) {
            nodeAdapter.setItemClickListener(this::onNodeClick);
        }
    }

    private void reloadNodes() {
        loadNodes(this);
    }

    private void onNodeClick(View itemView, int pos) {
        // Ignores positions outside the current node list, for example a tap landing after a
        // refresh shrank it.
        if (pos >= nodes.size() || pos < 0) {
            return;
        }
        selectedNode = nodes.get(pos);
        Intent intent = new Intent(this, CheckNodeDetailActivity.class);
        intent.putExtra("m_ip", selectedNode.getIp());
        startActivity(intent);
    }

    /**
     * Shows the spinner, then sends a signed node-list request. On success the list is replaced.
     * On failure or error the spinner stops, and the reload button appears only when no nodes are
     * shown.
     */
    private void loadNodes(Context context) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }
        Map prms = new TreeMap<>();
        prms.put("sessionid", PrefsUtils.getSessionId(context));
        prms.put("identify",PrefsUtils.getWifiMac(context));
        // "t" is the current time in whole seconds as text; 1,234,567 ms becomes "1234". The
        // TreeMap orders the keys "identify", "sessionid", "t" for signing.
        prms.put("t",(System.currentTimeMillis()/1000) + "");
        // sign the sorted request parameters with the stored private key
        String private_no_head_key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(prms).getBytes(), private_no_head_key);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .getCouriersList(AppUtils.escapeUnicode(mySign),prms)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<SelectNodeBean>>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<List<SelectNodeBean>> baseBean) {
                        // The list is cleared first, so a reply with null or empty data leaves an
                        // empty list after the notify below.
                        nodes.clear();
                        List<SelectNodeBean> data = baseBean.getData();
                        if (data != null && data.size() > 0) {
                            nodes.addAll(data);
                            nodeAdapter.notifyDataSetChanged();
                        }
                        if (nodeAdapter != null) {
                            nodeAdapter.notifyDataSetChanged();
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<SelectNodeBean>> baseBean) {
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                        // A failure with nodes already on screen keeps them and leaves the reload
                        // button hidden.
                        if (nodes.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lets DefaultObserver handle the error first, then resets the spinner and
                        // reload button as in handleFailure.
                        super.onError(e);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (nodes.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * Looks up the device's public IP with a plain HTTP request to an outside service. It then
     * caches the IP, writes it to a file, and shows it with its region label. A failure only logs,
     * so the header stays empty.
     */
    private void fetchCommonIp() {
        LogUtils.logDebug(" getCommonIp   ");
        RequestDelegate.getInstance().request("https://pv.sohu.com/cityjson?ie=utf-8", "", null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)){
                    return;
                }
                try {
                    // the response wraps a JSON object in script text; cut out the object
                    String responseStr = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // optString returns an empty string when "cip" is absent, and that empty value
                    // is still cached and shown.
                    String ip = jsonObject.optString("cip");
                    LogUtils.logDebug("getCommon ip =" + ip);
                    PrefsUtils.saveValue(CheckNodeActivity.this, "pub_ip", ip);
                    // Besides the preference, the IP is written to a file in the app's data
                    // directory.
                    FileUtils.writeFile(ip, "/data/data/com.landavo.vpn/public_ip.txt", false);
                    ipTv.setText(String.format(getString(R.string.local_ip_ip), ip));
                    LogUtils.logDebug("getCommon ip =" + ip);
                    boolean isChina = JNIHelper.isChinaIp(ip);
                    PrefsUtils.saveValue(CheckNodeActivity.this,"is_china",isChina);
                    if (isChina) {
                        addressTV.setText(getString(R.string.ip_address_cn));
                    } else {
                        addressTV.setText(getString(R.string.ip_address_en));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtils.logDebug("ipBean onFailed " + message);
            }
        });
    }
}
