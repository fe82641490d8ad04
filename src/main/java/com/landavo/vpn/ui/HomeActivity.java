/*
 * Runs the app's main screen. It picks and shows a VPN node, connects and disconnects through a
 * bound proxy service, and fills a swipeable card pager, a server image banner and a side drawer
 * of account links. A connect goes from a click to a signed start request, then decrypted session
 * keys, then system VPN consent, and ends with a connect call on the proxy service. The service's
 * status callbacks return as handler messages that repaint the button. One HomeHandler runs all UI
 * work and timers: a five-minute check that may reconnect, a one-second poller that gives up a
 * stuck attempt, and order polling. The chosen node lives in preferences, which loadVpnState
 * rereads after every change.
 */
package com.landavo.vpn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.landavo.vpn.JNIHelper;
import com.landavo.vpn.R;
import com.landavo.vpn.MyView.Banner;
import com.landavo.vpn.MyView.CommonDialog;
import com.landavo.vpn.MyView.LoadingDialog;
import com.landavo.vpn.MyView.MyViewPager;
import com.landavo.vpn.MyView.ScaleTransformer;
import com.landavo.vpn.MyView.VipEndDialog;
import com.landavo.vpn.RsaUtils;
import com.landavo.vpn.UnSealInterface;
import com.landavo.vpn.VpnStatusAidlInterface;
import com.landavo.vpn.VpnStatusCallBack;
import com.landavo.vpn.adapter.HomePagerAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.BannerBean;
import com.landavo.vpn.bean.HomeBanerBean;
import com.landavo.vpn.bean.IpBean;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.bean.OrderStatusBean;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.bean.ServiceCenterBean;
import com.landavo.vpn.bean.VpnStartBean;
import com.landavo.vpn.codescan.CaptureActivity;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.http.bridge.RequestDelegate;
import com.landavo.vpn.http.bridge.ResponseCallback;
import com.landavo.vpn.service.ProxyService;
import com.landavo.vpn.service.UnSealService;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.ui.setting.ServiceCenterActivity;
import com.landavo.vpn.ui.setting.SettingActivity;
import com.landavo.vpn.utils.AddressUtils;
import com.landavo.vpn.utils.AppSettingsLauncher;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.FileUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.NetworkUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much state passes between network callbacks, the service binder and the UI through preference
 * keys (vpn_ip, vpn_domain, vpn_tcp_port, vpn_name, vpn_id, vpn_is_free, select_node,
 * is_me_close), not through fields alone. A change to one writer must keep the other readers' keys
 * and types in step: ports and flags are stored as int, speeds as long and the account end time as
 * seconds.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Created in onCreate on the main thread, so every message and runnable posted to it runs
     * there; callbacks from other threads reach the views only through it. onDestroy clears all
     * its pending work.
     */
    private HomeHandler uiHandler;
    /**
     * Binder proxy to ProxyService. It is null until onServiceConnected and becomes null again
     * after a disconnect or binder death. Uses check it for null, and most also check
     * isBinderAlive before calling through.
     */
    private VpnStatusAidlInterface proxyService;
    /**
     * 300 * 1000 = 300000 ms, the five-minute gap between runs of the periodic check handled as
     * message 3.
     */
    private final int checkIntervalMs = 300 * 1000;
    private final int maxRetryCount = 5;
    private final int stateCheckCount = 6;
    /**
     * Server banner entries. onBannerClicked maps a Banner position to an index here, so this list
     * and the image list given to the widget must keep the same order.
     */
    private List<BannerBean> banners = new ArrayList<>();
    /**
     * Picture URLs handed to the Banner widget, appended in the same order as banners.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Node list from the last successful fetch. It is replaced wholesale on success and passed to
     * SelectNodeActivity as a Serializable extra, so it must stay a serializable list.
     */
    private List<SelectNodeBean> nodeList = new ArrayList<>();
    private List<ServiceCenterBean> serviceCenters = new ArrayList<>();
    /**
     * Cards for the home pager, rebuilt by updateBanners. The pager adapter holds this same list
     * instance, so the list is cleared and refilled in place, never reassigned.
     */
    private List<HomeBanerBean> homeBanners = new ArrayList<>();
    /**
     * Counts finished node fetches. It resets as soon as it reaches 1, so each completion, whether
     * success or failure, hides the splash image.
     */
    private int adLoadCount = 0;
    private final int stateVisitor = 1;
    /**
     * Pager indicator dots, one per card and index-aligned with homeBanners, so onPageSelected can
     * light the dot at the page position.
     */
    private List<ImageView> ovalViews = new ArrayList();
    /**
     * Last known proxy state, written by the binder callback, by getStatus on connect and by
     * stopVpn (4). The click handler and loadVpnState read 2, together with an active system VPN,
     * as connected.
     */
    private int vpnStatus = 0;
    /**
     * Ticks of the one-second status poller. Message 4 increments it; at 8 it stops the attempt
     * and resets to 0.
     */
    private int statusCheckCount = 0;

    /**
     * Local broadcast listener for service state, registered in initReceivers and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver serviceStateReceiver;
    //vpnService
    private boolean startVpnPending = false;
    @Bind(R.id.home_iv_bg)
    ImageView bgIv;
    @Bind(R.id.home_connect_iv_bg)
    ImageView connectBg;
    @Bind(R.id.home_connect_iv_gif)
    ImageView connectIvGif;
    @Bind(R.id.banner_mainRecommend)
    Banner mBanner;
    @Bind(R.id.content_select_node)
    RelativeLayout selectNodeLayout;
    @Bind(R.id.content_view_circle)
    ImageView nodeFrom;
    @Bind(R.id.content_tv_select_node)
    TextView nodeTv;
    @Bind(R.id.content_tv_show_des)
    TextView connectDes;
    @Bind(R.id.home_lin_mine)
    LinearLayout mineLin;
    @Bind(R.id.connect_iv_icon)
    ImageView connect_iv_icon;
    @Bind(R.id.connect_center_rel)
    RelativeLayout connectCenterRelText;
    @Bind(R.id.home_layout_connect)
    RelativeLayout connectRelayout;

    //content
    @Bind(R.id.home_viewpager)
    MyViewPager viewPager;
    @Bind(R.id.home_banner_lin)
    LinearLayout ovalLin;
    @Bind(R.id.home_layout_content)
    View contentLayout;
    @Bind(R.id.home_layout_drawer)
    DrawerLayout drawerLayout;
    @Bind(R.id.home_layout_left)
    View leftLayout;
    private HomePagerAdapter pagerAdapter;
    private LoadingDialog loadingDialog, closingDialog;
    //vpn state
    private String vpnId, vpnName, vpnIp, vpnDomain;
    /**
     * isFree picks the artwork. 1 selects the low drawables and any other value the high ones, in
     * loadVpnState, setConnectingUi, setConnectState and message -10.
     */
    private int vpnTcpPort, isFree;
    /**
     * Reposted with a 3000 ms delay while an order is still pending, so checkOrderStatus keeps
     * polling until the server gives a final state.
     */
    private Runnable orderCheckTask = () -> checkOrderStatus(HomeActivity.this);

    /**
     * Set from the decrypted start response in requestVpnStart and passed on by sendVpnStart.
     * Until a start response has been handled, both keys are 0.
     */
    private int xorKey;
    private int encKey;
    private AlphaAnimation fadeAnimation;
    /**
     * Set when UnSealService binds; sendVpnStart does nothing while this is null.
     */
    private UnSealInterface unSealService;
    private ServiceConnection unSealConnection;

    /**
     * Builds the screen, then starts work whose results arrive later: the node, banner and
     * user-info requests, the periodic check, the data files and both service bindings.
     * ButterKnife binds the views before any of them is touched, and uiHandler is created before
     * anything posts to it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_home);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        uiHandler = new HomeHandler(this);
        View contentView = contentLayout.findViewById(R.id.view_status_bar_place);
        View leftView = leftLayout.findViewById(R.id.view_status_bar_place);
        ScreenUtils.setStatusBarPlaceholder(this, contentView);
        ScreenUtils.setStatusBarPlaceholder(this, leftView);
        relaxDrawerEdge(this, drawerLayout);
        connectDes.setText(getString(R.string.no_connect));
        mBanner.setBannerStyle(4);
        mBanner.setIndicatorGravity(6);
        mBanner.setDelayTime(5000);
        closingDialog = new LoadingDialog(this, R.style.LoadingDialog, getString(R.string.closing));
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, 1);
        closingDialog.setCancelEnabled(false);
        bgIv.setVisibility(View.VISIBLE);
        pagerAdapter = new HomePagerAdapter(mContext, homeBanners);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(ScreenUtils.dpToPx(HomeActivity.this, 14));
        viewPager.setPageTransformer(false,
                new ScaleTransformer());
        // user_end_time is in seconds, since it is compared with milliseconds / 1000. Once it has
        // passed, is_self_select is forced to false, so loadVpnState shows the chosen node's name
        // instead of the self-select prompt.
        long endTime = (long) PrefsUtils.getValue(this, "user_end_time", 0L);
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (nowSeconds > endTime) {
            PrefsUtils.saveValue(HomeActivity.this, "is_self_select", false);
        }
        // Listeners are attached before the fetches start, because the fetch callbacks may update
        // the banner and the pager.
        initDrawerAndPager();
        fetchSelectNodes(this);
        fetchBanners(this);
        fetchUserInfo(this);
        // Runs the first periodic check at once; message 3 then reposts it every checkIntervalMs.
        uiHandler.post(periodicCheckTask);
        // Bundled resources are copied into the app's data directory only when absent, so an
        // existing copy is kept unchanged.
        if (!FileUtils.fileExists("/data/data/com.landavo.vpn/", "fullchain.cer")) {
            AppUtils.copyRawResourceToFile(this,
                    R.raw.fullchain,
                    "/data/data/com.landavo.vpn/fullchain.cer", true);
        }
        // The location lookup needs the IP list file. Without the file, requestIpList downloads
        // the list and calls fetchLocationIp only after saving it; with the file, the lookup runs
        // directly.
        if (!FileUtils.fileExists("/data/data/com.landavo.vpn/", "china_ip_new.txt")) {
            requestIpList(this);
        } else {
            fetchLocationIp(HomeActivity.this);
        }

        if (!FileUtils.fileExists("/data/data/com.landavo.vpn/", "alqips.txt")) {
            AppUtils.copyRawResourceToFile(this,
                    R.raw.alqips,
                    "/data/data/com.landavo.vpn/alqips.txt", true);
        }
        // initReceivers must run before bindUnSealService, because it creates the unSealConnection
        // that bindUnSealService passes to bindService.
        initReceivers();
        attachVpnService();
        bindUnSealService();
    }


    /**
     * Prepares the status text fade (alpha 0.1 to 1 over 1500 ms, kept at the end), the unseal
     * ServiceConnection that stores the bound interface, and the service-state receiver.
     */
    private void initReceivers() {
        fadeAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setFillAfter(true);
        unSealConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                unSealService = UnSealInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Maps service state codes to actions: 5 stops the VPN; 6 stops it and schedules a restart
        // through startVpnTask after 5000 ms; 7 asks the handler to check the order (message 5).
        // Other codes are ignored.
        serviceStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // An intent without the extra reads as 5, so a bare broadcast stops the VPN.
                int state = intent.getIntExtra("service_state", 5);
                LogUtils.logDebug("onReceive state  =" + state);
                if (state == 5) {
                    stopVpn();
                } else if (state == 6) {
                    stopVpn();
                    if (uiHandler != null) {
                        uiHandler.postDelayed(startVpnTask, 5000);
                    }
                } else if (state == 7) {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(5);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceStateReceiver, new IntentFilter(getString(R.string.bc_service_state)));
    }


    /**
     * Rebuilds the pager cards for an account kind. Flag 2 gives one visitor card, 1 gives three
     * (trial, share, VIP rules), 3 gives two (VIP, income) and 4 gives two (expired, share); any
     * other flag leaves the list empty. The due date in the trial and VIP text is user_end_time
     * formatted by DateUtils. Each bean stores the flag, and onPagerClick reads it back.
     */
    private void updateBanners(int flag) {
        homeBanners.clear();
        long vipEndTime = (long) PrefsUtils.getValue(this, "user_end_time", 0L);
        String dueDate = DateUtils.formatSeconds(vipEndTime, DateUtils.DATE_PATTERN);
        if (flag == 2) {
            HomeBanerBean homeBanerBean1 = new HomeBanerBean(getString(R.string.home_visitor), getString(R.string.home_visitor_des1),
                    getString(R.string.home_visitor_des2), getString(R.string.home_visitor_btn), R.drawable.home_bg_visotr, flag);
            homeBanners.add(homeBanerBean1);
        } else if (flag == 1) {
            HomeBanerBean homeBanerBean1 = new HomeBanerBean(getString(R.string.home_try), getString(R.string.home_try_des1),
                    String.format(getString(R.string.home_try_des2), dueDate), getString(R.string.home_try_btn), R.drawable.home_bg_try, flag);
            HomeBanerBean homeBanerBean2 = new HomeBanerBean(getString(R.string.home_share), getString(R.string.home_share_des1),
                    getString(R.string.home_share_des2), getString(R.string.home_share_btn), R.drawable.home_bg_share, flag);
            HomeBanerBean homeBanerBean3 = new HomeBanerBean(getString(R.string.home_vip_rul),
                    getString(R.string.home_vip_rul_des1), getString(R.string.home_vip_rul_des2),
                    getString(R.string.home_vip_rul_btn), R.drawable.home_bg_vip, flag);
            homeBanners.add(homeBanerBean1);
            homeBanners.add(homeBanerBean2);
            homeBanners.add(homeBanerBean3);
        } else if (flag == 3) {
            HomeBanerBean homeBanerBean1 = new HomeBanerBean(getString(R.string.home_vip), getString(R.string.home_vip_des1),
                    String.format(getString(R.string.home_vip_des2), dueDate), getString(R.string.home_vip_btn), R.drawable.home_bg_vip, flag);
            HomeBanerBean homeBanerBean2 = new HomeBanerBean(getString(R.string.home_income), getString(R.string.home_income_des1),
                    getString(R.string.home_income_des2), getString(R.string.home_share_btn), R.drawable.home_bg_income, flag);
            homeBanners.add(homeBanerBean1);
            homeBanners.add(homeBanerBean2);
        } else if (flag == 4) {
            HomeBanerBean homeBanerBean1 = new HomeBanerBean(getString(R.string.home_try_end), getString(R.string.home_try_end_des1),
                    getString(R.string.home_try_end_des2), getString(R.string.home_try_end_btn), R.drawable.home_bg_end, flag);
            HomeBanerBean homeBanerBean2 = new HomeBanerBean(getString(R.string.home_share), getString(R.string.home_share_des1),
                    getString(R.string.home_share_des3), getString(R.string.home_share_btn), R.drawable.home_bg_share, flag);
            homeBanners.add(homeBanerBean1);
            homeBanners.add(homeBanerBean2);
        }
        // The adapter is told of the change before the dots are rebuilt, so both show the new
        // size. For example, flag 1 gives three pages and three dots, the first lit.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateIndicators(HomeActivity.this);

    }

    /**
     * Recreates one dot per card: the first lit and the rest dim, each 3 dp from its left
     * neighbour and aligned to the bottom. ovalViews is refilled in the same order for
     * onPageSelected.
     */
    private void updateIndicators(Context context) {
        ovalLin.removeAllViews();
        ovalViews.clear();
        for (int i = 0; i < homeBanners.size(); i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setImageResource(R.drawable.high_white);
                ovalViews.add(imageView);
            } else {
                imageView.setImageResource(R.drawable.low_white);
                ovalViews.add(imageView);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dpToPx(context, 3), 0, 0, 0);
            params.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(params);
            ovalLin.addView(imageView, params);
        }
    }

    /**
     * Sets up the drawer's slide effect, the pager's tap and page-change listeners, and the banner
     * click listener.
     */
    private void initDrawerAndPager() {
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@androidx.annotation.NonNull View drawerView, float slideOffset) {
                try {
                    View contentView = drawerLayout.getChildAt(0);
                    // offset runs from 1 (closed) to 0 (open). At half open, slideOffset 0.5 gives
                    // offset 0.5: the content scales to 0.7 + 0.15 = 0.85 and moves right by half
                    // the drawer width, and the drawer scales to 0.85 with alpha 0.8. Fully open
                    // gives content scale 0.7, drawer scale 1 and alpha 1. The content pivots on
                    // its left edge and vertical centre.
                    float offset = 1 - slideOffset;
                    float offsetScale = 0.7f + 0.3f * offset;
                    float leftScale = 1 - 0.3f * offset;
                    drawerView.setScaleX(leftScale);
                    drawerView.setScaleY(leftScale);
                    float rightScale = 0.6f + 0.4f * (1 - offset);
                    drawerView.setAlpha(rightScale);
                    contentView.setTranslationX(drawerView.getMeasuredWidth() * (1 - offset));
                    contentView.setPivotX(0);
                    contentView.setPivotY(contentView.getMeasuredHeight() / 2f);
                    contentView.invalidate();
                    contentView.setScaleX(offsetScale);
                    contentView.setScaleY(offsetScale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(@androidx.annotation.NonNull View drawerView) {

            }

            @Override
            public void onDrawerOpened(@androidx.annotation.NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // A single tap on the pager acts on the current card, not on whichever page view lies
        // under the finger.
        viewPager.setOnSingleTouchListener(() -> {
            onPagerClick();
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Lights the dot at the selected position; this relies on ovalViews matching the
                // page count.
                for (int i = 0; i < ovalViews.size(); i++) {
                    if (i == position) {
                        ovalViews.get(i).setImageResource(R.drawable.high_white);
                    } else {
                        ovalViews.get(i).setImageResource(R.drawable.low_white);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBanner.setOnBannerClickListener((view, position) -> {
            onBannerClicked(view, position);
        });

    }

    /**
     * Opens the screen for the tapped card. Quick repeat taps are dropped, and a current item
     * outside homeBanners is ignored.
     */
    private void onPagerClick() {
        if (AppUtils.isFastClick()) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        if (homeBanners.size() > currentItem) {
            if (currentItem < 0) {
                return;
            }
        } else {
            return;
        }
        int currentType = homeBanners.get(currentItem).getCurrentType();
        // The card's type and position choose the target. Type 1 sends item 0 to payment, item 1
        // to invite and later items to the VIP centre. Type 2 opens login and finishes this
        // activity. Types 3 and 4 send item 0 to payment and item 1 to invite; later items do
        // nothing.
        switch (currentType) {
            case 1:
                if (currentItem == 0) {
                    Intent intent = new Intent(this, PayVipNewActivity.class);
                    startActivity(intent);
                } else if (currentItem == 1) {
                    Intent intent = new Intent(this, InviteCodeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, VipCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case 2:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case 3:
            case 4:
                if (currentItem == 0) {
                    Intent intent = new Intent(this, PayVipNewActivity.class);
                    startActivity(intent);
                } else if (currentItem == 1) {
                    Intent intent = new Intent(this, InviteCodeActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the tapped banner's URL with ACTION_VIEW. The Banner position is one-based here, so
     * position 1 reads banners[0]; entries without a URL are ignored.
     */
    private void onBannerClicked(View view, int position) {
        if (AppUtils.isFastClick()) {
            return;
        }
        if (banners.size() <= position - 1) {
            return;
        }
        BannerBean bannerBean = banners.get(position - 1);
        if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getUrl())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(bannerBean.getUrl()));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }


    /**
     * Applies a proxy state on the main thread. 1 shows the connecting animation; 2 records the
     * network type and shows success with isClick true; 3 shows the animation in its stop form; 8
     * shows disconnected plus a failure toast; 4 or any other value shows disconnected. Every
     * state except 1 and 2 dismisses the closing dialog.
     */
    private void onVpnStatusChanged(int state) {
        vpnStatus = state;
        if (state == 1) {
            setConnectingUi(true);
        } else if (state == 2) {
            // net_status keeps the network type seen at the moment of connecting.
            PrefsUtils.saveValue(mContext, "net_status", NetworkUtils.getNetworkType(this));
            setConnectState(true, true);
        } else if (state == 3) {
            if (closingDialog != null) {
                closingDialog.dismiss();
            }
            setConnectingUi(false);
        } else if (state == 4) {
            if (closingDialog != null) {
                closingDialog.dismiss();
            }
            setConnectState(false, false);
        } else if (state == 8) {
            if (closingDialog != null) {
                closingDialog.dismiss();
            }
            setConnectState(false, false);
            ToastUtils.showCustomToastShort(getString(R.string.connect_failed));
        } else {
            if (closingDialog != null) {
                closingDialog.dismiss();
            }
            setConnectState(false, false);
        }
    }

    /**
     * Rereads the node from preferences each time the screen returns, then picks the card set. A
     * passed end time gives flag 4, a live trial (user_istry 1) flag 1, and anything else flag 3.
     * For example, an end time 100 seconds in the past shows the expired and share cards.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("onResumeonResumeonResumeonResume currentVPnStatus=" + vpnStatus);
        loadVpnState();
        long endTime = (long) PrefsUtils.getValue(this, "user_end_time", 0L);
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (nowSeconds > endTime) {
            updateBanners(4);
        } else {
            int isTry = (int) PrefsUtils.getValue(this, "user_istry", 0);
            if (isTry == 1) {
                updateBanners(1);
            } else {
                updateBanners(3);
            }
        }

    }

    /**
     * Downloads the IP list. The parameter map is signed with the stored key, and the same values
     * also go in the query string. The response is written to china_ip_new.txt only when its
     * status parses to 0, and only then does the location lookup run. Failures are only logged.
     */
    private void requestIpList(Context context) {
        // A TreeMap keeps the keys sorted, so mapToPlainString sees them in one fixed order
        // whatever order they were put in. The map that is sent must be the one that was signed.
        Map<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        params.put("t", System.currentTimeMillis() / 1000 + "");
        String url = ApiClient.baseUrl + "getIntelligentIp.do?identify=" + PrefsUtils.getWifiMac(context) + "&sessionid=" + PrefsUtils.getSessionId(context) + "&t=" + System.currentTimeMillis() / 1000;
        LogUtils.logDebug(" url =" + url);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(params).getBytes(), key);
        String urlEncodeSign = AppUtils.escapeUnicode(mySign);

        RequestDelegate.getInstance().request(url, urlEncodeSign, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {

                } else {
                    Gson gson = new Gson();
                    IpBean ipBean = gson.fromJson(data, IpBean.class);
                    if (ipBean != null && ipBean.getStatus() == 0) {
                        FileUtils.writeFile(data, "/data/data/com.landavo.vpn/china_ip_new.txt", false);
                        fetchLocationIp(context);
                    } else {
                        LogUtils.logDebug("requestIpList  data" + data);
                    }

                }
            }

            @Override
            public void onFailure(String error_msg) {
                if (!TextUtils.isEmpty(error_msg)) {
                    LogUtils.logDebug("result " + error_msg);
                }
            }

        });
    }


    /**
     * Refreshes the account and stores session id, balance, frozen balance, user id, trial flag
     * and expiry in preferences. Nothing is redrawn here; onResume and loadVpnState pick up the
     * new values later. Failures only toast the server's reason.
     */
    private void fetchUserInfo(Context context) {
        Map<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(params).getBytes(), key);
        String urlEncodeSign = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).getAccountInfo(urlEncodeSign, params)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<LoginUserInfo>(this, false) {
            @Override
            public void onSuccess(BaseBean<LoginUserInfo> data) {
                LoginUserInfo loginUserInfo = data.getData();
                if (loginUserInfo == null) {
                    return;
                }
                PrefsUtils.setSessionId(context, loginUserInfo.getSessionid());
                PrefsUtils.saveValue(context, "user_balance", loginUserInfo.getBalance());
                PrefsUtils.saveValue(context, "user_forbidden_money", loginUserInfo.getBalfrozen());
                PrefsUtils.setUserId(context, loginUserInfo.getId());
                PrefsUtils.saveValue(context, "user_istry", loginUserInfo.getIstry());

                long expireTime = loginUserInfo.getExpireDate();
                // The expiry is stored as a long under user_end_time, which onCreate, onResume and
                // updateBanners compare as seconds.
                PrefsUtils.saveValue(context, "user_end_time", expireTime);
            }

            @Override
            public void handleFailure(BaseBean<LoginUserInfo> data) {
                if (data != null && !TextUtils.isEmpty(data.getReason())) {
                    ToastUtils.showCustomToastLong(data.getReason());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Fetches the node list and settles on one node: the saved choice if the list still holds it,
     * otherwise the fastest for the current network. The chosen node's address, port, name, id,
     * speeds and free flag are written to preferences, and loadVpnState repaints from them. An
     * exception while choosing is caught and logged, and loadVpnState still runs.
     */
    private void fetchSelectNodes(Context context) {
        Map<String, String> srcmap = new TreeMap<>();
        srcmap.put("sessionid", PrefsUtils.getSessionId(context));
        srcmap.put("identify", PrefsUtils.getWifiMac(context));
        srcmap.put("t", System.currentTimeMillis() / 1000 + "");
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(srcmap).getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        String signStr = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).getCouriersList(signStr, srcmap)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<List<SelectNodeBean>>(this, false) {
            @Override
            public void onSuccess(BaseBean<List<SelectNodeBean>> data) {
                // Each completion hides the splash image, because the counter resets on reaching
                // 1.
                adLoadCount++;
                if (adLoadCount == 1) {
                    adLoadCount = 0;
                    if (bgIv != null) {
                        bgIv.setVisibility(View.GONE);
                    }
                }
                nodeList = data.getData();
                // An empty or missing list leaves the saved node untouched and skips the repaint.
                if (nodeList == null || nodeList.size() <= 0) {
                    return;
                }
                try {
                    SelectNodeBean selectedNodeBean = null;
                    int selNodeId = (int) PrefsUtils.getValue(HomeActivity.this.mContext, "select_node", 0);
                    // With no saved node (0), the fastest node is chosen and saved at once.
                    // is_china defaults to true until the location lookup has stored it.
                    if (selNodeId == 0) {
                        //如果没有本地针对用户做的节点记录，则匹配连接最快的Node
                        boolean isChinaNet = (boolean) PrefsUtils.getValue(context, "is_china", true);
                        selectedNodeBean = AppUtils.pickFastestNode(nodeList, isChinaNet);
                    }
                    //保存默认最优的节点信息
                    if (selectedNodeBean != null) {
                        // A node is saved under its ficid when that is non-zero, otherwise under
                        // its id; the loop below matches the saved value the same way. For
                        // example, a node with id 12 and ficid 0 is saved as 12, and one with
                        // ficid 7 is saved as 7 whatever its id.
                        if (selectedNodeBean.getFicid() == 0) {
                            PrefsUtils.saveValue(HomeActivity.this.mContext, "select_node", selectedNodeBean.getId());
                        } else {
                            PrefsUtils.saveValue(HomeActivity.this.mContext, "select_node", selectedNodeBean.getFicid());
                        }
                    }
                    // Finds the saved node by that same key rule; the first match wins.
                    for (SelectNodeBean nodeBean : nodeList) {
                        if (nodeBean.getFicid() == 0) {
                            if (nodeBean.getId() == selNodeId) {
                                selectedNodeBean = nodeBean;
                                break;
                            }
                        } else {
                            if (nodeBean.getFicid() == selNodeId) {
                                selectedNodeBean = nodeBean;
                                break;
                            }
                        }
                    }
                    // A saved node that the list no longer holds gives way to the fastest, as
                    // with no saved choice.
                    if (selectedNodeBean == null) {
                        boolean isChinaNet = (boolean) PrefsUtils.getValue(context, "is_china", true);
                        selectedNodeBean = AppUtils.pickFastestNode(nodeList, isChinaNet);
                        PrefsUtils.saveValue(HomeActivity.this.mContext, "select_node", selectedNodeBean.getFicid() == 0
                                ? selectedNodeBean.getId() : selectedNodeBean.getFicid());
                    }
                    // select_ficid is saved separately because requestVpnStart sends it as ficid.
                    PrefsUtils.saveValue(HomeActivity.this.mContext, "select_ficid", selectedNodeBean.getFicid());
                    vpnId = "" + selectedNodeBean.getId();
                    vpnName = selectedNodeBean.getArea();
                    vpnTcpPort = selectedNodeBean.getTcpport();
                    vpnIp = selectedNodeBean.getIp();
                    vpnDomain = selectedNodeBean.getDomain();
                    isFree = selectedNodeBean.getForfree();
                    PrefsUtils.saveValue(HomeActivity.this, "vpn_recv_speed", selectedNodeBean.getRecvSpeed());
                    PrefsUtils.saveValue(HomeActivity.this, "vpn_send_speed", selectedNodeBean.getSendSpeed());
                    PrefsUtils.saveValue(HomeActivity.this, "vpn_max_speed", selectedNodeBean.getMaxSpeed());
                    PrefsUtils.saveValue(HomeActivity.this, "vpn_is_free", isFree);
                    if (!TextUtils.isEmpty(vpnIp)) {
                        PrefsUtils.saveValue(HomeActivity.this, "vpn_ip", vpnIp);
                    }
                    if (!TextUtils.isEmpty(vpnDomain)) {
                        PrefsUtils.saveValue(HomeActivity.this, "vpn_domain", vpnDomain);
                    }
                    PrefsUtils.saveValue(HomeActivity.this, "vpn_tcp_port", vpnTcpPort);
                    if (!TextUtils.isEmpty(vpnName)) {
                        PrefsUtils.saveValue(HomeActivity.this, "vpn_name", vpnName);
                    }
                    if (!TextUtils.isEmpty(vpnId)) {
                        PrefsUtils.saveValue(HomeActivity.this, "vpn_id", vpnId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadVpnState();
                uiHandler.sendEmptyMessage(12);
            }

            // Server failures and errors also count toward the splash counter, so the splash hides
            // however the request ends.
            @Override
            public void handleFailure(BaseBean<List<SelectNodeBean>> data) {
                adLoadCount++;
                if (adLoadCount == 1) {
                    adLoadCount = 0;
                    if (bgIv != null) {
                        bgIv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                adLoadCount++;
                if (adLoadCount == 1) {
                    adLoadCount = 0;
                    if (bgIv != null) {
                        bgIv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Opens the left drawer when it is closed and closes it when open; if drawerLayout is not
     * bound yet, nothing happens.
     */
    private void toggleDrawer() {
        if (drawerLayout == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * One handler for every clickable view on the screen and in the drawer. Most branches open a
     * screen after the fast-click guard. The scan entry asks for camera permission through
     * HomePermissionHelper, the menu toggles the drawer, and the connect button starts or stops
     * the VPN.
     */
    @OnClick({R.id.home_layout_connect, R.id.home_lin_mine, R.id.home_tv_menu, R.id.left_rel_set,
            R.id.left_tv_vip, R.id.left_tv_wallet, R.id.left_rel_scan, R.id.left_tv_invite,
            R.id.content_select_node, R.id.left_tv_service, R.id.left_tv_help, R.id.left_tv_mine,
            R.id.left_tv_payrecord, R.id.left_tv_check})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.left_tv_mine:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(this, MineActivity.class));
                break;
            case R.id.left_tv_check:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(this, CheckNodeActivity.class));
                break;
            case R.id.content_select_node:
                if (AppUtils.isFastClick()) {
                    return;
                }
                // Sends the current node list to the picker with request code 5; onActivityResult
                // applies a node returned with result code 1.
                Intent selectNodeIntent = new Intent(HomeActivity.this, SelectNodeActivity.class);
                selectNodeIntent.putExtra("data_list", (Serializable) nodeList);
                startActivityForResult(selectNodeIntent, 5);
                break;
            case R.id.home_lin_mine:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(HomeActivity.this, MineActivity.class));
                break;
            case R.id.left_tv_help:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.home_tv_menu:
                toggleDrawer();
                break;
            case R.id.left_tv_payrecord:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(this, PayRecordActivity.class));
                break;
            case R.id.left_tv_vip:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(HomeActivity.this, VipCenterActivity.class));
                break;
            case R.id.left_tv_wallet:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(HomeActivity.this, MyWalletActivity.class));
                break;
            case R.id.left_rel_set:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                break;
            case R.id.left_rel_scan:
                HomePermissionHelper.requestCameraPermission(HomeActivity.this);
                break;
            case R.id.left_tv_invite:
                if (AppUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(HomeActivity.this, InviteCodeActivity.class));
                break;
            case R.id.left_tv_service:
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent serviceCenterIntent = new Intent(HomeActivity.this, ServiceCenterActivity.class);
                serviceCenterIntent.putExtra("data_list", (Serializable) serviceCenters);
                startActivity(serviceCenterIntent);
                break;
            // Connecting needs a node id and a network. The fast-click guard comes after these two
            // checks, so their toasts show on every tap. A restart still waiting from a state-6
            // broadcast is cancelled before the choice below.
            case R.id.home_layout_connect:
                if (TextUtils.isEmpty(vpnId)) {
                    ToastUtils.showToast(getString(R.string.please_select_node));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(HomeActivity.this)) {
                    ToastUtils.showToast(getString(R.string.chek_net));
                    return;
                }
                if (AppUtils.isFastClick()) {
                    return;
                }
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(startVpnTask);
                }
                // Connected means the system reports an active VPN and vpnStatus is 2. In that
                // case the close is marked as user-made, which stops the periodic check from
                // reconnecting, and the server is told to stop. Otherwise an analytics event is
                // sent and a start request begins.
                if (NetworkUtils.isVpnActive() && vpnStatus == 2) {
                    MyApplication.isMeClose = true;
                    PrefsUtils.saveValue(HomeActivity.this, "is_me_close", true);
                    setConnectingUi(false);
                    requestVpnStop(this, vpnId);
                } else {
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("id", vpnId);
                    eventMap.put("name", vpnName);
                    MobclickAgent.onEvent(this, "connect_note", eventMap);
                    setConnectingUi(true);
                    requestVpnStart(this, vpnId);
                }
                break;
        }
    }

    /**
     * Loads a drawable resource into the view with centre crop and an error icon. The listener
     * returns false in both callbacks, so Glide still sets the image or the error drawable itself.
     */
    private void loadImageRes(ImageView targetView, int resId) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(resId).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

        }).apply(options).into(targetView);
    }

    /**
     * Binds UnSealService and also starts it, as a foreground service from Android O on, so it
     * stays started after this activity unbinds.
     */
    private void bindUnSealService() {
        Intent unsealIntent = new Intent(HomeActivity.this, UnSealService.class);
        bindService(unsealIntent, unSealConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(unsealIntent);
        } else {
            startService(unsealIntent);
        }
    }

    /**
     * Drops the interface and unbinds; called from onDestroy.
     */
    private void unbindUnSealService() {
        if (unSealService != null) {
            unSealService = null;
        }
        unbindService(unSealConnection);
    }

    /**
     * Hands the session id, MAC, stored private key and the two keys from the last start response
     * to the unseal service. It does nothing while the service is unbound, and a remote failure is
     * only logged.
     */
    private void sendVpnStart() {
        if (unSealService != null) {
            String sessionId = PrefsUtils.getSessionId(this);
            String mac = PrefsUtils.getWifiMac(this);
            String prv = (String) PrefsUtils.getValue(this, "private_key", "");
            LogUtils.logDebug("vpnService. start = " + vpnIp);
            try {
                unSealService.unseal("www.unseal-gateway.example", sessionId, mac, prv, xorKey, encKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives proxy state changes, which may arrive on a binder thread. It only records the state
     * and forwards it as message 1, with the state in arg1, so onVpnStatusChanged runs on the main
     * thread.
     */
    VpnStatusCallBack.Stub vpnCallback = new VpnStatusCallBack.Stub() {

        @Override
        public void onStatusChanged(int state, String msg) throws RemoteException {
            vpnStatus = state;
            LogUtils.logDebug("callback stateChanged  " + state);
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = state;
            uiHandler.sendMessage(message);
        }
    };

    //绑定vpn service
    private void attachVpnService() {
        // Binds to ProxyService and starts it. Called on create, after a disconnect, after binder
        // death, and from startVpn when no live binder exists.
        LogUtils.logDebug("  attachVPNService  ");
        Intent vpnIntent = new Intent(HomeActivity.this, ProxyService.class);
        bindService(vpnIntent,
                proxyConnection, BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(vpnIntent);
        } else {
            startService(vpnIntent);
        }
    }

    //vpn服务进程死亡时重新绑定
    private IBinder.DeathRecipient binderDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // When the proxy process dies, the callback is unregistered only if the binder still
            // answers. Then the death link is removed, the field is cleared and the service is
            // bound again.
            LogUtils.logDebug("---------binderDied--------" + (proxyService == null));
            if (proxyService == null) {
                return;
            }
            try {
                if (proxyService.asBinder().isBinderAlive()) {
                    proxyService.unregisterCallback(vpnCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            proxyService.asBinder().unlinkToDeath(binderDeathRecipient, 0);
            proxyService = null;
            attachVpnService();
        }
    };

    /**
     * On connect, the binder gets a death link and this activity's callback, and vpnStatus is
     * seeded from getStatus so the UI has a state before any callback arrives. If startVpn was
     * waiting for the binding, the start continues through prepareVpn.
     */
    ServiceConnection proxyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logDebug("  onServiceConnected  ");
            proxyService = VpnStatusAidlInterface.Stub.asInterface(service);
            try {
                proxyService.asBinder().linkToDeath(binderDeathRecipient, 0);
                proxyService.registerCallback(vpnCallback);
                vpnStatus = proxyService.getStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // startVpnPending is set by startVpn when the binder was missing, and cleared by
            // startVpn and stopVpn.
            if (proxyService != null && startVpnPending) {
                LogUtils.logDebug("onServiceConnected startvpn");
                prepareVpn();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the proxy and rebinds at once, so a later connect has a binder again.
            LogUtils.logDebug(" onServiceDisconnected ");
            try {
                if (proxyService != null && proxyService.asBinder().isBinderAlive()) {
                    proxyService.unregisterCallback(vpnCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            proxyService = null;
            attachVpnService();
        }
    };

    //解绑vpn服务
    private void detachVpnService() {
        // Runs on destroy. The callback is removed only while the binder answers, and the
        // connection is unbound whether or not the proxy ever connected.
        if (proxyService != null) {
            // A service that dies after this activity is gone must not rebind to it.
            proxyService.asBinder().unlinkToDeath(binderDeathRecipient, 0);
            if (proxyService.asBinder().isBinderAlive()) {
                try {
                    proxyService.unregisterCallback(vpnCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        unbindService(proxyConnection);
    }


    /**
     * Starts the timeout poller, first tick after 1000 ms, then asks for system VPN consent. If
     * consent is already held, prepare returns null and onActivityResult is called directly with
     * RESULT_OK. Either way startVpn is reached through request code 1985.
     */
    private void prepareVpn() {
        if (uiHandler != null) {
            // Removing the poller first keeps only one running when prepareVpn is called again.
            uiHandler.removeCallbacks(statusPoller);
            uiHandler.postDelayed(statusPoller, 1000);
        }
        Intent intent = VpnService.prepare(HomeActivity.this);
        LogUtils.logDebug(" startVPNPrepareService intent == null " + (intent == null));
        if (intent != null) {
            startActivityForResult(intent, 1985);
        } else {
            onActivityResult(1985, Activity.RESULT_OK, null);
        }
    }

    /**
     * The activity's main-thread message switch. It holds the activity weakly, so delayed messages
     * do not keep a destroyed activity alive, and it drops messages once the activity is gone.
     * Codes: 1 state change, 2 reconnect through prepareVpn, 3 periodic check, 4 poller tick, 5
     * order check, 10 and -10 finish the connect or disconnect animation.
     */
    private static class HomeHandler extends Handler {
        WeakReference<HomeActivity> activityWeakReference;

        HomeHandler(HomeActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    int vpnState = msg.arg1;
                    activity.onVpnStatusChanged(vpnState);
                    break;
                case 3:
                    // Keeps the MAC in preferences and in a key file in step. An empty preference
                    // is restored from the file if the file exists; a known MAC is written to the
                    // file when the file is missing.
                    String wifiMac = PrefsUtils.getWifiMac(activity);
                    if (TextUtils.isEmpty(wifiMac)) {
                        if (FileUtils.fileExists(FileUtils.keyDir, FileUtils.macFileName)) {
                            String localMacContent = FileUtils.readFile(FileUtils.keyDir, FileUtils.macFileName);
                            PrefsUtils.setWifiMac(activity, localMacContent);
                        }
                    } else {
                        if (!FileUtils.fileExists(FileUtils.keyDir, FileUtils.macFileName)) {
                            FileUtils.writeFile(wifiMac, FileUtils.keyDir + File.separator + FileUtils.macFileName, false);
                        }
                    }
                    // Auto-reconnect rule: reconnect only when the system reports no active VPN,
                    // the user did not close it and the auto-reconnect switch is on. "is_me_close"
                    // defaults to true, so without a saved value nothing restarts. The restart
                    // waits 3 s after stopVpn and goes through message 2.
                    if (!NetworkUtils.isVpnActive()
                            && !(boolean) PrefsUtils.getValue(activity, "is_me_close", true)
                            && (boolean) PrefsUtils.getValue(activity, "is_self_connect", true)) {
                        activity.stopVpn();
                        activity.uiHandler.postDelayed(() -> requestVpnRestart(activity), 3000);
                    }
                    // Reposts the check, so it repeats every 300000 ms until onDestroy clears the
                    // handler.
                    activity.uiHandler.postDelayed(activity.periodicCheckTask, activity.checkIntervalMs);
                    break;
                case 2://重新连接
                    activity.prepareVpn();
                    break;
                case 5://查询订单状态
                    activity.checkOrderStatus(activity);
                    break;
                // Timeout for a connect attempt. The poller posts this every second until
                // setConnectState removes it. When the count reaches 8, it resets, the poller is
                // removed and the VPN is stopped and shown as disconnected; from a count of 0 that
                // happens about 8 s after the first tick.
                case 4:
                    activity.statusCheckCount++;
                    if (activity.statusCheckCount >= 8) {
                        activity.statusCheckCount = 0;
                        if (activity.statusPoller != null) {
                            removeCallbacks(activity.statusPoller);
                        }
                        activity.stopVpn();
                        activity.setConnectState(false, false);
                    }
                    break;
                // Runs 1200 ms after a success transition begins. It shows the node dot and name,
                // hides the animation, sets the success background, removes the node text icons,
                // and makes the connect button and node picker clickable again.
                case 10://连接成功
                    if (activity.nodeFrom != null) {
                        activity.nodeFrom.setVisibility(View.VISIBLE);
                    }
                    if (activity.nodeTv != null) {
                        activity.nodeTv.setText(activity.vpnName);
                    }
                    if (activity.connectIvGif != null) {
                        activity.connectIvGif.setVisibility(View.GONE);
                    }
                    if (activity.connectBg != null) {
                        activity.connectBg.setImageResource(R.drawable.connect_bg_success);
                    }
                    if (activity.connectRelayout != null) {
                        activity.connectRelayout.setClickable(true);
                    }
                    if (activity.selectNodeLayout != null) {
                        activity.selectNodeLayout.setClickable(true);
                    }
                    if (activity.nodeTv != null) {
                        activity.nodeTv.setCompoundDrawables(null, null, null, null);
                    }
                    break;
                // Runs 1200 ms after a disconnect transition begins. It hides the animation,
                // restores clicks and sets the idle background by isFree. When is_self_select is
                // true (the default), it also swaps the node name for the self-select prompt with
                // its two icons.
                case -10://断开连接成功
                    if (activity.connectIvGif != null) {
                        activity.connectIvGif.setVisibility(View.GONE);
                    }
                    if (activity.connectRelayout != null) {
                        activity.connectRelayout.setClickable(true);
                    }
                    if (activity.selectNodeLayout != null) {
                        activity.selectNodeLayout.setClickable(true);
                    }
                    if (activity.connectBg != null) {
                        if (activity.isFree == 1) {
                            activity.connectBg.setImageResource(R.drawable.connect_bg_low);
                        } else {
                            activity.connectBg.setImageResource(R.drawable.connect_bg_high);
                        }
                    }
                    boolean isSelfSelect = (boolean) PrefsUtils.getValue(activity, "is_self_select", true);
                    if (isSelfSelect) {
                        if (activity.nodeFrom != null) {
                            activity.nodeFrom.setVisibility(View.GONE);
                        }
                        if (activity.nodeTv != null) {
                            activity.nodeTv.setText(activity.getString(R.string.self_select_node));
                        }
                        if (activity.nodeTv != null) {
                            Drawable left = activity.getResources().getDrawable(R.drawable.note_icon);
                            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                            Drawable right = activity.getResources().getDrawable(R.drawable.note_right);
                            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                            activity.nodeTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(activity, 5));
                            activity.nodeTv.setCompoundDrawables(left, null, right, null);
                        }
                    }
                    break;
            }
        }

        /**
         * Goes through message 2, so the reconnect runs as its own handler step after the delayed
         * stop.
         */
        private static void requestVpnRestart(HomeActivity activity) {
            activity.uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Posts message 4 every 1000 ms. prepareVpn starts it; setConnectState or the eighth tick
     * stops it.
     */
    private Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4);
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Posts message 3 once; that handler case reposts this runnable, which makes the check
     * periodic.
     */
    private Runnable periodicCheckTask = new Runnable() {
        @Override
        public void run() {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(3);
            }
        }
    };
    /**
     * Posted 5000 ms after a state-6 broadcast and cancelled when the user taps connect; it
     * reconnects through message 2.
     */
    private Runnable startVpnTask = new Runnable() {
        @Override
        public void run() {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Final step of a connect. Without a live binder, it marks the start as pending and rebinds,
     * and onServiceConnected resumes through prepareVpn. Otherwise it reads the node address,
     * port, location flag and UDP flag from preferences and calls connect on the proxy; a remote
     * failure is only logged.
     */
    private void startVpn() {
        LogUtils.logDebug(" startVpn vpnService == null  " + (proxyService == null));
        if (proxyService == null || !proxyService.asBinder().isBinderAlive()) {
            startVpnPending = true;
            attachVpnService();
        } else {
            startVpnPending = false;
            try {
                // Preferences, not fields, are the source here, so a node chosen anywhere must be
                // saved before connecting.
                vpnIp = (String) PrefsUtils.getValue(this, "vpn_ip", "");
                vpnDomain = (String) PrefsUtils.getValue(this, "vpn_domain", "");
                vpnTcpPort = (int) PrefsUtils.getValue(this, "vpn_tcp_port", 0);
                // fetchLocationIp writes app_vpn_znfl and is_use_udp; before it has stored them,
                // both read false.
                boolean isChina = (boolean) PrefsUtils.getValue(this, "app_vpn_znfl", false);
                boolean isUseUdp = (boolean) PrefsUtils.getValue(this, "is_use_udp", false);
                String sessionId = PrefsUtils.getSessionId(HomeActivity.this);
                LogUtils.logDebug("vpnService. start = " + vpnIp);
                proxyService.connect(sessionId, vpnDomain, vpnIp, vpnTcpPort, isChina, isUseUdp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears any pending start, asks the proxy to disconnect if its binder answers, and shows the
     * disconnected state. vpnStatus is set to 4 without waiting for the callback, so the click
     * handler sees the VPN as not connected at once.
     */
    private void stopVpn() {
        startVpnPending = false;
        LogUtils.logDebug("stopVpn  --------" + (proxyService != null));
        try {
            if (proxyService != null) {
                if (proxyService.asBinder().isBinderAlive()) {
                    proxyService.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setConnectState(false, false);
        vpnStatus = 4;
    }

    //设置连接的ui
    private void setConnectingUi(boolean isStart) {
        // Shows the busy animation and blocks the connect button and node picker until message 10
        // or -10 makes them clickable again. The animation matches isFree.
        if (connectRelayout != null) {
            connectRelayout.setClickable(false);
        }
        if (selectNodeLayout != null) {
            selectNodeLayout.setClickable(false);
        }
        if (connectIvGif != null) {
            connectIvGif.setVisibility(View.VISIBLE);
            if (isFree == 1) {
                loadImageRes(connectIvGif, R.drawable.low_gif);
            } else {
                loadImageRes(connectIvGif, R.drawable.high_gif);
            }
        }
        // Both branches hide the centre text and clear the status line; the stop branch (false)
        // also clears the button background.
        if (isStart) {
            if (connectCenterRelText != null) {
                connectCenterRelText.setVisibility(View.GONE);
            }
            if (connectDes != null) {
                connectDes.setText("");
            }
        } else {
            if (connectCenterRelText != null) {
                connectCenterRelText.setVisibility(View.GONE);
            }
            if (connectDes != null) {
                connectDes.setText("");
            }
            if (connectBg != null) {
                connectBg.setImageResource(0);
            }
        }
    }

    /**
     * Reloads the node fields from preferences and repaints the button, the speed dot and the node
     * label, so it must run after any change to the node's preferences. It also writes the
     * device's current IP address to ipAddress.txt on each call.
     */
    void loadVpnState() {
        vpnIp = (String) PrefsUtils.getValue(HomeActivity.this, "vpn_ip", "");
        vpnDomain = (String) PrefsUtils.getValue(HomeActivity.this, "vpn_domain", "");
        vpnTcpPort = (int) PrefsUtils.getValue(HomeActivity.this, "vpn_tcp_port", 0);
        vpnName = (String) PrefsUtils.getValue(HomeActivity.this, "vpn_name", "");
        vpnId = (String) PrefsUtils.getValue(HomeActivity.this, "vpn_id", "");
        long recvSpeed = (long) PrefsUtils.getValue(HomeActivity.this, "vpn_recv_speed", 0L);
        long sendSpeed = (long) PrefsUtils.getValue(HomeActivity.this, "vpn_send_speed", 0L);
        long maxSpeed = (long) PrefsUtils.getValue(HomeActivity.this, "vpn_max_speed", 0L);
        isFree = (int) PrefsUtils.getValue(HomeActivity.this, "vpn_is_free", 0);
        // The success background shows only when the system reports an active VPN and vpnStatus is
        // 2; otherwise the idle background is chosen by isFree.
        if (connectBg != null) {
            if (isFree == 1) {
                connectBg.setImageResource(R.drawable.connect_bg_low);
            } else {
                connectBg.setImageResource(R.drawable.connect_bg_high);
            }
            if (NetworkUtils.isVpnActive() && vpnStatus == 2) {
                connectBg.setImageResource(R.drawable.connect_bg_success);
            }
        }
        if (connectIvGif != null) {
            connectIvGif.setImageResource(0);
        }
        // The load colour compares the larger of receive and send speed with thirds of the max.
        // With a max of 900, each third is 300: 250 shows green, 500 orange and 700 red. A max of
        // 0 makes the third 0, so only 0 shows green and anything above shows red.
        if (nodeFrom != null) {
            long size = Math.max(recvSpeed, sendSpeed);
            long n = maxSpeed / 3;
            if (size <= n) {
                nodeFrom.setBackgroundResource(R.drawable.status_green);
            } else if (size <= 2 * n) {
                nodeFrom.setBackgroundResource(R.drawable.status_orange);
            } else {
                nodeFrom.setBackgroundResource(R.drawable.status_red);
            }
        }
        String vpnDirStr = "/data/data/com.landavo.vpn/";
        FileUtils.writeFile(AddressUtils.getIpAddress(HomeActivity.this), vpnDirStr + "ipAddress.txt", false);

        // With self-select off, the chosen node's name is shown. With it on (the default), the
        // name shows only while connected; otherwise the prompt with icons appears.
        boolean isSelfSelect = (boolean) PrefsUtils.getValue(HomeActivity.this, "is_self_select", true);
        if (!isSelfSelect) {
            nodeFrom.setVisibility(View.VISIBLE);
            if (nodeTv != null) {
                nodeTv.setText(vpnName);
            }
            if (nodeTv != null) {
                nodeTv.setCompoundDrawables(null, null, null, null);
            }
        } else {
            if (NetworkUtils.isVpnActive() && vpnStatus == 2) {
                nodeFrom.setVisibility(View.VISIBLE);
                if (nodeTv != null) {
                    nodeTv.setText(vpnName);
                }
                if (nodeTv != null) {
                    nodeTv.setCompoundDrawables(null, null, null, null);
                }
            } else {
                nodeFrom.setVisibility(View.GONE);
                if (nodeTv != null) {
                    nodeTv.setText(getString(R.string.self_select_node));
                }
                if (nodeTv != null) {
                    Drawable left = mContext.getResources().getDrawable(R.drawable.note_icon);
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    Drawable right = mContext.getResources().getDrawable(R.drawable.note_right);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    nodeTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(HomeActivity.this, 5));
                    nodeTv.setCompoundDrawables(left, null, right, null);
                }
            }
        }
    }

    /**
     * Ends a connect attempt on screen. It shows the centre text, stops the timeout poller, and
     * crossfades the button image from the animation to the final background over 1500 ms. At 1200
     * ms it posts message 10 or -10 to finish the views. isClick true, passed only for state 2,
     * also records that the user has not closed the VPN, which allows auto-reconnect again.
     */
    private void setConnectState(boolean isSuccess, boolean isClick) {
        if (connectCenterRelText != null) {
            connectCenterRelText.setVisibility(View.VISIBLE);
        }
        if (uiHandler != null && statusPoller != null) {
            uiHandler.removeCallbacks(statusPoller);
        }
        if (isSuccess) {

            if (isClick) {
                PrefsUtils.saveValue(HomeActivity.this, "is_me_close", false);
                MyApplication.isMeClose = false;
            }
            if (connectIvGif != null) {
                connectIvGif.setImageResource(0);
            }
            Drawable[] drawables;
            if (isFree == 1) {
                drawables = new Drawable[]{getResources().getDrawable(R.drawable.low_gif)
                        , getResources().getDrawable(R.drawable.connect_bg_success)};
            } else {
                drawables = new Drawable[]{getResources().getDrawable(R.drawable.high_gif)
                        , getResources().getDrawable(R.drawable.connect_bg_success)};
            }
            TransitionDrawable td = new TransitionDrawable(drawables);
            td.startTransition(1500);
            connectIvGif.setImageDrawable(td);
            // This delayed step is dropped in onDestroy along with the rest of the handler's
            // queue.
            uiHandler.postDelayed(() -> onConnectDone(), 1200);
            if (connectDes != null) {
                connectDes.clearAnimation();
                connectDes.setVisibility(View.VISIBLE);
                connectDes.setText(getString(R.string.connect_success));
                Drawable right = mContext.getResources().getDrawable(R.drawable.already_connect);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                connectDes.setCompoundDrawablePadding(ScreenUtils.dpToPx(HomeActivity.this, 10));
                connectDes.setCompoundDrawables(right, null, null, null);
                if (fadeAnimation != null) {
                    connectDes.startAnimation(fadeAnimation);
                }
            }
        } else {
            Drawable[] drawables;
            if (isFree == 1) {
                drawables = new Drawable[]{getResources().getDrawable(R.drawable.low_gif)
                        , getResources().getDrawable(R.drawable.connect_bg_low)};
            } else {
                drawables = new Drawable[]{getResources().getDrawable(R.drawable.high_gif)
                        , getResources().getDrawable(R.drawable.connect_bg_high)};
            }
            if (connectIvGif != null) {
                connectIvGif.setImageResource(0);
            }
            TransitionDrawable td = new TransitionDrawable(drawables);
            td.startTransition(1500);
            connectIvGif.setImageDrawable(td);
            uiHandler.postDelayed(() -> onDisconnectDone(), 1200);
            if (connectDes != null) {
                connectDes.clearAnimation();
                connectDes.setVisibility(View.VISIBLE);
                connectDes.setText(getString(R.string.no_connect));
                Drawable right = mContext.getResources().getDrawable(R.drawable.connect_icon);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                connectDes.setCompoundDrawablePadding(ScreenUtils.dpToPx(HomeActivity.this, 10));
                connectDes.setCompoundDrawables(right, null, null, null);
                if (fadeAnimation != null) {
                    connectDes.startAnimation(fadeAnimation);
                }
            }
        }
    }

    private void onConnectDone() {
        uiHandler.sendEmptyMessage(10);
    }

    private void onDisconnectDone() {
        uiHandler.sendEmptyMessage(-10);
    }

    /**
     * Asks the server to start a session on node vpnId. On success, the base64 keys field is
     * decrypted with the stored private key into JSON holding enckey and kxor. Then prepareVpn
     * begins the consent and connect path, and sendVpnStart passes the keys on. Any decryption or
     * parsing error wipes the stored key material, closes every activity and tells the user.
     */
    private void requestVpnStart(Context context, String vpnId) {
        //连接服务器
        Map<String, String> body = new TreeMap<>();
        body.put("sessionid", PrefsUtils.getSessionId(context));
        body.put("identify", PrefsUtils.getWifiMac(context));
        body.put("t", System.currentTimeMillis() / 1000 + "");
        body.put("vpnid", vpnId);
        // ficid comes from select_ficid, saved by the node fetch; it is 0 when never saved.
        int selectedFicid = (int) PrefsUtils.getValue(mContext, "select_ficid", 0);
        body.put("ficid", "" + selectedFicid);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(body).getBytes(), key);
        String signStr = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).startVpn(signStr, body).compose(SchedulerTransformer.create()).subscribe(
                new DefaultObserver<VpnStartBean>(HomeActivity.this, false) {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(BaseBean<VpnStartBean> data) {
                        // failed_count is reset on every successful start response.
                        PrefsUtils.saveValue(context, "failed_count", 0);
                        try {
                            byte[] headResp = Base64.decode(data.getData().getKeys(), Base64.DEFAULT);
                            byte[] decryptedKeys = RsaUtils.decrypt(headResp, RsaUtils.loadPrivateKey(key));
                            String result = new String(decryptedKeys);
                            JSONObject jsonObject = new JSONObject(result);
                            encKey = jsonObject.getInt("enckey");
                            xorKey = jsonObject.getInt("kxor");
                            // This local shadows the field and holds the stored key. When it is 0,
                            // the new pair is saved; otherwise the pair is saved only while
                            // new_come is true, which is its default.
                            int encKey = (int) PrefsUtils.getValue(context, "vpn_encky", 0);
                            if (encKey == 0) {
                                PrefsUtils.saveValue(context, "vpn_encky", HomeActivity.this.encKey);
                                PrefsUtils.saveValue(context, "vpn_kxor", HomeActivity.this.xorKey);
                            } else {
                                boolean isNewCome = (boolean) PrefsUtils.getValue(context, "new_come", true);
                                if (isNewCome) {
                                    PrefsUtils.saveValue(context, "vpn_encky", HomeActivity.this.encKey);
                                    PrefsUtils.saveValue(context, "vpn_kxor", HomeActivity.this.xorKey);
                                }
                            }
                            LogUtils.logDebug("enckey and kxor loaded");
                        } catch (Exception e) {
                            LogUtils.logDebug("e   " + e.toString());
                            e.printStackTrace();
                            LogUtils.logDebug(e.toString());
                            setConnectState(false, false);
                            PrefsUtils.saveValue(HomeActivity.this.mContext, "cert", "");
                            PrefsUtils.saveValue(HomeActivity.this.mContext, "pub", "");
                            PrefsUtils.saveValue(HomeActivity.this, "private_key", "");
                            PrefsUtils.saveValue(HomeActivity.this, "private_no_head_key", "");
                            MyApplication.getInstance().finishAllActivities();
                            ToastUtils.showToast(getString(R.string.private_key_failed));
                            return;
                        }
                        // sendVpnStart runs right after prepareVpn returns, which may be before
                        // the user has answered the consent dialog.
                        prepareVpn();
                        sendVpnStart();
                    }

                    // Failure status -39 marks the VPN as user-closed, which holds off
                    // auto-reconnect, and shows the expiry dialog; -12 adds a toast. Every failure
                    // and error returns the button to the disconnected state.
                    @Override
                    public void handleFailure(BaseBean<VpnStartBean> data) {
                        if (data != null && !TextUtils.isEmpty(data.getReason())) {
                            ToastUtils.showCustomToastShort(data.getReason());
                        }
                        if (data != null && data.getStatus() == -39) {
                            PrefsUtils.saveValue(MyApplication.getAppContext(), "is_me_close", true);
                            MyApplication.isMeClose = true;
                            showVipEndDialog(HomeActivity.this);
                        } else if (data != null && data.getStatus() == -12) {
                            ToastUtils.showCustomToastShort(getString(R.string.exit_re_in));
                        }

                        setConnectState(false, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setConnectState(false, false);
                    }
                });
    }


    /**
     * Tells the server the session on vpnId is over. The local VPN is stopped on success, failure
     * and error alike, so disconnecting does not depend on reaching the server.
     */
    private void requestVpnStop(Context context, String vpnId) {
        Map<String, String> body = new TreeMap<>();
        body.put("sessionid", PrefsUtils.getSessionId(context));
        body.put("identify", PrefsUtils.getWifiMac(context));
        body.put("t", System.currentTimeMillis() / 1000 + "");
        body.put("vpnid", vpnId);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(body).getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        String signStr = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).stopVpn(signStr, body).compose(SchedulerTransformer.create()).subscribe(
                new DefaultObserver<Object>(HomeActivity.this, false) {
                    @Override
                    public void onSuccess(BaseBean<Object> data) {
                        stopVpn();
                    }

                    @Override
                    public void handleFailure(BaseBean<Object> data) {
                        LogUtils.logDebug("onFail==");
                        if (data != null && !TextUtils.isEmpty(data.getReason())) {
                            ToastUtils.showCustomToastLong(data.getReason());
                        }
                        stopVpn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopVpn();
                        LogUtils.logDebug("onError==");
                    }
                });
    }


    /**
     * Links this account to the id from a scanned code. When the server reports added time
     * (isaddtime 1), the account info is fetched again so the new expiry is stored.
     */
    private void bindAccount(Context context, String tid) {
        Map<String, String> body = new TreeMap<>();
        body.put("sessionid", PrefsUtils.getSessionId(context));
        body.put("identify", PrefsUtils.getWifiMac(context));
        body.put("tid", tid);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(body).getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        String signStr = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).bindTeacherPupil(signStr, body).compose(SchedulerTransformer.create()).subscribe(
                new DefaultObserver<String>(HomeActivity.this, true) {

                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        if (data.getIsaddtime() == 1) {
                            ToastUtils.showCustomToastLong(getString(R.string.bind_result));
                            fetchUserInfo(context);
                        } else {
                            ToastUtils.showCustomToastShort(getString(R.string.bind_success));
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<String> data) {
                        if (data != null && !TextUtils.isEmpty(data.getReason())) {
                            ToastUtils.showCustomToastLong(data.getReason());
                        }
                    }
                });
    }

    /**
     * The expiry dialog is created once and reused. vipDialogShowing tracks whether it is on
     * screen, and the dialog's dismiss listener clears it.
     */
    private VipEndDialog vipEndDialog;
    boolean vipDialogShowing;

    /**
     * Toggles the expiry dialog. The first call creates and shows it; later calls show it again
     * when hidden or dismiss it when showing. Both listeners are attached again on each call.
     */
    private void showVipEndDialog(Activity activity) {
        if (vipEndDialog == null && !activity.isFinishing()) {
            try {
                vipEndDialog = new VipEndDialog();
                vipEndDialog.show(getSupportFragmentManager(), "pay");
                vipDialogShowing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!vipDialogShowing) {
            if (!activity.isFinishing()) {
                vipEndDialog.show(getSupportFragmentManager(), "pay");
                vipDialogShowing = true;
            }
        } else {
            vipEndDialog.dismiss();
            vipDialogShowing = false;
        }
        vipEndDialog.setOnPayClickListener((item, position) -> {
            onVipDialogPay(activity, item, position);
        });
        vipEndDialog.setOnDismissListener(dialog -> {
            onVipDialogDismiss(dialog);
        });
    }

    /**
     * The pay button closes the dialog and opens the payment screen.
     */
    private void onVipDialogPay(Activity activity, View v, int position) {
        vipEndDialog.dismiss();
        startActivity(new Intent(activity, PayVipNewActivity.class));
    }


    private void onVipDialogDismiss(DialogInterface dialog) {
        vipDialogShowing = false;
    }

    /**
     * Fetches the image banner list and hands the picture URLs to the Banner widget. The time of
     * the attempt is recorded in getAd_time on success or server failure.
     */
    private void fetchBanners(Context context) {
        Map<String, String> srcmap = new TreeMap<>();
        srcmap.put("sessionid", PrefsUtils.getSessionId(context));
        srcmap.put("identify", PrefsUtils.getWifiMac(context));
        srcmap.put("t", System.currentTimeMillis() / 1000 + "");
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(srcmap).getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        String signStr = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).getBannerList(signStr, srcmap)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<List<BannerBean>>(this, false) {
            @Override
            public void onSuccess(BaseBean<List<BannerBean>> data) {
                PrefsUtils.saveValue(context, "getAd_time", System.currentTimeMillis());
                banners.clear();
                if (data == null || data.getData() == null) {
                    return;
                }
                banners.addAll(data.getData());
                for (BannerBean bannerBean : banners) {
                    bannerUrls.add(bannerBean.getPicurl());
                }
                mBanner.setImages(bannerUrls);
            }

            @Override
            public void handleFailure(BaseBean<List<BannerBean>> data) {
                PrefsUtils.saveValue(context, "getAd_time", System.currentTimeMillis());
            }

            @Override
            public void onError(Throwable e) {
            }
        });

    }


    /**
     * Approves a login for another device. A JSON body holding the session, time, identity and,
     * under data, the udid is signed as raw JSON bytes rather than as a sorted map string, and
     * sent as the request body.
     */
    private void loginByScanCode(Context context, String udid) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("sessionid", PrefsUtils.getSessionId(context));
            object.put("t", System.currentTimeMillis() / 1000);
            object.put("identify", PrefsUtils.getWifiMac(context));
            JSONObject data = new JSONObject();
            object.put("data", data);
            data.put("udid", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonData = object.toString();
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(jsonData.getBytes(), key);
        LogUtils.logDebug("mySign==" + mySign);
        String signStr = AppUtils.escapeUnicode(mySign);
        RequestBody requestBody = AppUtils.buildJsonRequestBody(jsonData);
        ApiClient.getInstance().createService(ApiService.class).allowCodeLogin(signStr, requestBody)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<String>(this, true) {
            @Override
            public void onSuccess(BaseBean<String> data) {
                ToastUtils.showCustomToastShort("登录成功");
            }

            @Override
            public void handleFailure(BaseBean<String> data) {
                if (!TextUtils.isEmpty(data.getReason())) {
                    ToastUtils.showCustomToastShort(data.getReason());
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });


    }


    //permission
    void showCameraDeniedTip() {
        // Toast shown when camera access for the scanner is refused.
        ToastUtils.showToast(getString(R.string.camera_open_des));
    }

    /**
     * Passes the result to HomePermissionHelper, which handles the camera request started from the
     * drawer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Opens the scanner; its text comes back to onActivityResult under request code 6.
     */
    void startScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Asks whether to open the app's system settings. The dialog is not cancelable, so the user
     * must pick one of its buttons.
     */
    void showSkipSettingDialog() {
        CommonDialog commonDialog = new CommonDialog(mContext, R.style.common_dialog, getString(R.string.is_skip_setting),
                (dialog, confirm) -> {
                    onSkipSettingResult(dialog, confirm);
                });
        commonDialog.setTitleText(getString(R.string.point));
        commonDialog.setCancelable(false);
        commonDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return onSkipSettingKey(dialog, keyCode, event);
        });
        commonDialog.show();
    }

    /**
     * Returning false leaves every key to the dialog's default handling.
     */
    private static boolean onSkipSettingKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    private void onSkipSettingResult(Dialog dialog, boolean confirm) {
        if (confirm) {
            new AppSettingsLauncher(HomeActivity.this).launch();
        }
    }

    /**
     * Widens the left drawer's edge-drag zone, by reflection, to at least 70% of the screen width,
     * so a swipe from most of the screen opens it. For example, a 1080 px wide display gives 756
     * px. A reflection failure is logged and the default edge stays.
     */
    private void relaxDrawerEdge(Activity activity, DrawerLayout drawerLayout) {
        if (activity == null || drawerLayout == null) {
            return;
        }
        try {
            Field leftDragger = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDragger.setAccessible(true);
            ViewDragHelper leftDraggerObj = (ViewDragHelper) leftDragger.get(drawerLayout);
            Field edgeSize = leftDraggerObj.getClass().getDeclaredField("mEdgeSize");
            edgeSize.setAccessible(true);
            int edgeSizeObj = edgeSize.getInt(leftDraggerObj);
            Point displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            edgeSize.setInt(leftDraggerObj, Math.max(edgeSizeObj, (int) (displaySize.x * 0.7f)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check order
    public void checkOrderStatus(Context context) {
        // Polls the last order saved in preferences; without an order number and date it does
        // nothing. A server status of 0 retries after 3000 ms through orderCheckTask. Status 1
        // broadcasts a successful pay state and any other status a failed one. Server failures and
        // errors end the polling silently.
        String orderNo = String.valueOf(PrefsUtils.getValue(context, "order_no", ""));
        String orderData = String.valueOf(PrefsUtils.getValue(context, "order_time", ""));
        LogUtils.logDebug(" orderno = " + orderNo + " = orderdata " + orderData);
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(orderData)) {
            return;
        }
        Map<String, String> srcmap = new TreeMap<>();
        srcmap.put("sessionid", PrefsUtils.getSessionId(context));
        srcmap.put("identify", PrefsUtils.getWifiMac(context));
        srcmap.put("t", System.currentTimeMillis() / 1000 + "");
        srcmap.put("orderno", orderNo);
        srcmap.put("orderdate", orderData);
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(srcmap).getBytes(), key);
        String signStr = AppUtils.escapeUnicode(mySign);
        ApiClient.getInstance().createService(ApiService.class).queryOrder(signStr, srcmap)
                .compose(SchedulerTransformer.create()).subscribe(new DefaultObserver<OrderStatusBean>(this, false) {
            @Override
            public void onSuccess(BaseBean<OrderStatusBean> data) {
                if (data == null || data.getData() == null) {
                    return;
                }
                OrderStatusBean orderStatusBean = data.getData();
                if (orderStatusBean.getStatus() == 0) {
                    uiHandler.postDelayed(orderCheckTask, 3000);
                } else {
                    if (orderStatusBean.getStatus() == 1) {
                        AppUtils.sendPayStateBroadcast(context, true);
                    } else {
                        AppUtils.sendPayStateBroadcast(context, false);
                    }
                }
            }

            @Override
            public void handleFailure(BaseBean<OrderStatusBean> data) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }


    /**
     * Routes results by request code. 1985 is VPN consent, which prepareVpn also calls directly; 6
     * is the scanner; 5 with result code 1 is the node picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("requestCode==" + requestCode + "  resultCode =" + resultCode);
        // Consent granted goes on to startVpn; consent refused stops the VPN and shows
        // disconnected.
        if (requestCode == 1985) {
            if (resultCode == Activity.RESULT_OK) {
                startVpn();
            } else {
                stopVpn();
                setConnectState(false, false);
            }
        } else if (requestCode == 6) {
            // 代表扫码跳转过来
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("scan_code");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            LogUtils.logDebug("scanCode=" + result);
            // A login code must carry udid in its first &-separated part. "udid=abc&cmd=codeLogin"
            // gives the part "udid=abc", which splits on "udid=" into "" and "abc", so udid is
            // "abc". "cmd=codeLogin&udid=abc" finds no udid and sends nothing.
            if (result.contains("cmd=codeLogin")) {
                //登录操作
                String udid = "";
                if (result.contains("udid")) {
                    String[] mArrData = result.split("&");
                    if (mArrData.length > 0) {
                        LogUtils.logDebug(" " + mArrData[0]);
                        String[] mArrUdid = mArrData[0].split("udid=");
                        LogUtils.logDebug(" mArrUdid length =" + mArrUdid.length + " " + mArrUdid[0]);
                        if (mArrUdid.length > 1) {
                            udid = mArrUdid[1];
                        }
                    }
                }
                if (!TextUtils.isEmpty(udid)) {
                    loginByScanCode(HomeActivity.this, udid);
                }

            } else {
                //绑定操作
                String tid = "";
                // A binding code must contain both "tid" and "&". "a=1&tid=42" gives the part
                // "tid=42" and tid "42". Each part containing tid overwrites the last, so the
                // final one wins; if no tid is found, a toast is shown.
                if (result.contains("tid") && result.contains("&")) {
                    String[] mArrData = result.split("&");
                    for (String s : mArrData) {
                        if (s.contains("tid")) {
                            String[] mArrTid = s.split("=");
                            if (mArrTid.length > 1) {
                                tid = mArrTid[1];
                                LogUtils.logDebug("tid == " + tid);
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(tid)) {
                    ToastUtils.showCustomToastShort(getString(R.string.can_not_find_id));
                    return;
                }
                bindAccount(HomeActivity.this, tid);
            }
        } else if (requestCode == 5 && resultCode == 1) {
            if (data == null) {
                return;
            }
            SelectNodeBean selectedNodeBean = (SelectNodeBean) data.getSerializableExtra("node_bean");
            if (selectedNodeBean != null) {
                //判断是否连接了VPn
                MyApplication.isMeClose = true;
                PrefsUtils.saveValue(mContext, "is_me_close", true);
                if (vpnStatus == 2) {//已经连接了
                    stopVpn();
                }
                vpnId = "" + selectedNodeBean.getId();
                vpnName = selectedNodeBean.getArea();
                vpnTcpPort = selectedNodeBean.getTcpport();
                vpnIp = selectedNodeBean.getIp();
                vpnDomain = selectedNodeBean.getDomain();
                isFree = selectedNodeBean.getForfree();
                PrefsUtils.saveValue(HomeActivity.this, "vpn_recv_speed", selectedNodeBean.getRecvSpeed());
                PrefsUtils.saveValue(HomeActivity.this, "vpn_send_speed", selectedNodeBean.getSendSpeed());
                PrefsUtils.saveValue(HomeActivity.this, "vpn_max_speed", selectedNodeBean.getMaxSpeed());
                PrefsUtils.saveValue(HomeActivity.this, "vpn_is_free", isFree);
            }
            // These saves also run when no node came back; they then rewrite the current field
            // values.
            if (!TextUtils.isEmpty(vpnIp)) {
                PrefsUtils.saveValue(HomeActivity.this, "vpn_ip", vpnIp);
            }
            if (!TextUtils.isEmpty(vpnDomain)) {
                PrefsUtils.saveValue(HomeActivity.this, "vpn_domain", vpnDomain);
            }
            PrefsUtils.saveValue(HomeActivity.this, "vpn_tcp_port", vpnTcpPort);
            if (!TextUtils.isEmpty(vpnName)) {
                PrefsUtils.saveValue(HomeActivity.this, "vpn_name", vpnName);
            }
            if (!TextUtils.isEmpty(vpnId)) {
                PrefsUtils.saveValue(HomeActivity.this, "vpn_id", vpnId);
            }
            loadVpnState();
        }
    }

    /**
     * Looks up the public IP from an external service and stores it in pub_ip and public_ip.txt.
     * JNIHelper classifies a found IP into is_china, is_use_udp and app_vpn_znfl; an empty IP only
     * sets app_vpn_znfl to false.
     */
    private void fetchLocationIp(Context context) {
        RequestDelegate.getInstance().request("https://pv.sohu.com/cityjson?ie=utf-8", "", null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                LogUtils.logDebug("getCommon ip =" + data);
                try {
                    // The JSON object is cut from the first "{" to the first "}". A body without
                    // braces throws inside the try, and the exception is only logged.
                    int indexOfNeed = data.indexOf("{");
                    int lastIndexOfNeed = data.indexOf("}");
                    String subString = data.substring(indexOfNeed, lastIndexOfNeed + 1);
                    JSONObject jsonObject = new JSONObject(subString);
                    String ip = jsonObject.optString("cip");
                    LogUtils.logDebug("getCommon ip =" + ip);
                    PrefsUtils.saveValue(HomeActivity.this, "pub_ip", ip);
                    String vpnDirStr = "/data/data/com.landavo.vpn/";
                    FileUtils.writeFile(ip, vpnDirStr + "public_ip.txt", false);
                    if (TextUtils.isEmpty(ip)) {
                        PrefsUtils.saveValue(context, "app_vpn_znfl", false);
                    } else {
                        boolean isChina = JNIHelper.isChinaIp(ip);
                        PrefsUtils.saveValue(context, "is_china", isChina);
                        boolean isAlqIp = JNIHelper.isAlqIp(ip);
                        PrefsUtils.saveValue(context, "is_use_udp", isAlqIp);
                        LogUtils.logDebug(" is china = " + isChina + " isalq =" + isAlqIp);
                        PrefsUtils.saveValue(context, "app_vpn_znfl", isChina);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                LogUtils.logDebug("ipBean onFailed " + error_msg);
            }
        });
    }

    /**
     * The first back press hides the splash image if it is still showing. After that, back sends
     * the user to the home screen instead of finishing, so this activity and its bindings stay
     * alive.
     */
    @Override
    public void onBackPressed() {
        if (bgIv.getVisibility() == View.VISIBLE) {
            bgIv.setVisibility(View.GONE);
        } else {
            Intent backIntent = new Intent();
            backIntent.setAction(Intent.ACTION_MAIN);
            backIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(backIntent);
        }
    }

    /**
     * Unbinds the views, then detaches from the proxy so its death no longer triggers a rebind. It
     * then unbinds the unseal service, removes the receiver and drops every queued message and
     * runnable, so no delayed UI step runs after destruction.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        detachVpnService();
        unbindUnSealService();
        if (serviceStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceStateReceiver);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
