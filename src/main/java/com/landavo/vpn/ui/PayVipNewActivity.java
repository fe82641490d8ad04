/*
 * Shows the VIP plans fetched from the server in a swipeable pager and runs the purchase of the
 * chosen plan. onCreate sets up the pager and calls requestPayTypes, which fills vipList, the
 * indicator dots and payTypes; swiping then updates selectedVip, which the pay button needs before
 * it opens the pay-type dialog. The chosen pay type either checks the stored balance, opens a card
 * dialog, or goes straight to submitPay, whose reply updates stored account values, shows a result
 * dialog or opens a payment web page. That page reports back through onActivityResult with request
 * code 222, which can trigger refreshUserInfo. Boolean flags track each open dialog so repeated
 * taps do not stack dialogs.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.landavo.vpn.MyView.CardPayDialog;
import com.landavo.vpn.MyView.LoadingDialog;
import com.landavo.vpn.MyView.PayResultDialog;
import com.landavo.vpn.MyView.SelectPayTypeDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.PayVipPagerAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.bean.PayBaseBean;
import com.landavo.vpn.bean.PayReturnBean;
import com.landavo.vpn.bean.PayTypeBean;
import com.landavo.vpn.bean.PayVipBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.http.bridge.RequestDelegate;
import com.landavo.vpn.http.bridge.ResponseCallback;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PayVipNewActivity extends BaseActivity {

    /**
     * Fields are package-visible so the generated ViewBinder in the same package can assign and
     * clear them.
     */
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.pay_vip_btn_pay)
    Button payBtn;
    @Bind(R.id.pay_viewpager)
    ViewPager mViewPager;
    /**
     * Frame around the pager; initListeners forwards any touch that lands on it to the pager.
     */
    @Bind(R.id.pager_layout)
    FrameLayout mVpFrame;

    /**
     * Row that initBanner fills with one indicator dot per plan.
     */
    @Bind(R.id.vip_banner_lin)
    LinearLayout bannerLin;

    /**
     * Shown when the plan request starts and dismissed in both of its callbacks.
     */
    private LoadingDialog loadingDialog;

    /**
     * Handed to the adapter in onCreate and later filled with addAll rather than reassigned.
     */
    private List<PayVipBean> vipList = new ArrayList<>();
    /**
     * Empty until the plan request succeeds, then replaced by the server's list; the pay-type
     * dialog is built from it.
     */
    private List<PayTypeBean> payTypes = new ArrayList<>();
    /**
     * Dots in plan order, so dot i belongs to page i, which onPageSelected relies on.
     */
    private List<ImageView> bannerImages = new ArrayList<>();

    private SelectPayTypeDialog payTypeDialog;
    PayResultDialog payResultDialog;

    private PayVipPagerAdapter vipPagerAdapter;
    /**
     * Plan the pay button buys; null until the plan list arrives, and while null the pay button
     * does nothing.
     */
    private PayVipBean selectedVip;
    /**
     * Set in showPayTypeDialog and cleared by that dialog's dismiss listener.
     */
    boolean payTypeDialogShowing;
    /**
     * Set in showPayResult and cleared when the result dialog is dismissed.
     */
    boolean resultDialogShowing;

    /**
     * Set when the card dialog opens and cleared by its dismiss listener.
     */
    boolean cardDialogShowing;
    CardPayDialog cardPayDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_pay_vip_new);
        MyApplication.getInstance().addActivity(this);

        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, 1);
        vipPagerAdapter = new PayVipPagerAdapter(this, vipList);
        // The pager keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(vipPagerAdapter);
        // Gap between neighbouring pages, from 30 dp through ScreenUtils.dpToPx.
        int space = ScreenUtils.dpToPx(this, 30.0F);
        mViewPager.setPageMargin(space);

        // Starts the plan request; the pager stays empty until its success callback fills vipList.
        requestPayTypes(this);

        initListeners();
    }

    /**
     * 设置滑动点
     *
     * @param context
     */
    private void initBanner(Context context) {
        // Old dots are removed first; dot 0 starts highlighted because the pager opens on page 0.
        bannerLin.removeAllViews();
        for (int i = 0; i < vipList.size(); i++) {
            ImageView item = new ImageView(context);
            if (i == 0) {
                item.setImageResource(R.drawable.high_black);
                bannerImages.add(item);
            } else {
                item.setImageResource(R.drawable.low_black);
                bannerImages.add(item);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 3 dp left margin spaces the dots apart, and bottom gravity lines them up along the
            // row's base.
            layoutParams.setMargins(ScreenUtils.dpToPx(context, 3.0F), 0, 0, 0);
            layoutParams.gravity = Gravity.BOTTOM;
            item.setLayoutParams(layoutParams);
            bannerLin.addView(item, layoutParams);
        }
    }

    private void initListeners() {
        // The pager's own result is returned, so the frame reports the touch as handled whenever
        // the pager does.
        mVpFrame.setOnTouchListener((v, event) -> dispatchPagerTouch(v, event));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips any position outside the loaded plans before it is used with vipList.get.
                if (position >= vipList.size() || position < 0) return;
                // Only the dot at the new position is highlighted; e.g. moving to page 2 of 4 sets
                // dot 2 high and dots 0, 1 and 3 low.
                for (int i = 0; i < bannerImages.size(); i++) {
                    if (i == position) {
                        bannerImages.get(i).setImageResource(R.drawable.high_black);
                    } else {
                        bannerImages.get(i).setImageResource(R.drawable.low_black);
                    }
                }

                // The page now shown decides which plan the pay button will buy.
                selectedVip = vipList.get(position);

                // Passes the index to the adapter, then notifies it so the pages are rebuilt with
                // the new selection.
                vipPagerAdapter.setSelectedIndex(position);
                vipPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        payBtn.setOnClickListener(v -> showPayTypeDialog(v));
        titleIvLeft.setOnClickListener(v -> onBackClick(v));
    }

    private boolean dispatchPagerTouch(View v, MotionEvent event) {
        return mViewPager.dispatchTouchEvent(event);
    }

    private void showPayTypeDialog(View v) {
        // Does nothing before a plan is selected or while the dialog is already open, so repeated
        // taps open a single dialog.
        if (selectedVip == null) return;
        if (payTypeDialogShowing) return;
        // The dialog receives the plan's price as a string and the pay types from the plan
        // request.
        payTypeDialog = new SelectPayTypeDialog(selectedVip.getMoneyforcharge() + "", payTypes);
        payTypeDialog.show(getSupportFragmentManager(), "pay_type");
        // The flag is raised right after show; the dismiss listener set below lowers it again.
        payTypeDialogShowing = true;
        payTypeDialog.setDismissListener(dialog -> onPayTypeDialogDismiss(dialog));
        payTypeDialog.setTypeSelectListener((view, type) -> onPayTypeSelected(view, type));
    }

    private void onPayTypeDialogDismiss(DialogInterface dialog) {
        payTypeDialogShowing = false;
    }

    private void onPayTypeSelected(View view, int payType) {
        // Dismissed before any branch, so the pay-type dialog closes even when payment stops
        // early.
        payTypeDialog.dismiss();
        // Type 0 pays from the balance kept in preferences; a plan costing more stops here with a
        // toast, e.g. price 30 against a balance of 20.
        if (payType == 0) {
            //余额支付
            if (selectedVip.getMoneyforcharge() > (int) PrefsUtils.getValue(this, "user_balance", 0)) {
                //余额不足
                ToastUtils.showToast(getString(R.string.no_much_money));
                return;
            }
        } else if (payType == 3) {
            if (cardDialogShowing) return;
            cardPayDialog = new CardPayDialog(0);
            cardPayDialog.show(getSupportFragmentManager(), "card_pay");
            cardDialogShowing = true;
            cardPayDialog.setDismissListener(dialog -> onCardDialogDismiss(dialog));
            cardPayDialog.setItemClickListener((view1, cardNum, cardPw) -> onCardConfirmed(view1, cardNum, cardPw));
            return;
        }

        // Reached by type 0 with enough balance and by every type other than 3, with the plan type
        // as chargetype and empty card fields.
        submitPay(this, selectedVip.getType() + "", payType, selectedVip.getMoneyforcharge(), "", "");
    }

    private void onCardDialogDismiss(DialogInterface dialog) {
        cardDialogShowing = false;
    }

    private void onCardConfirmed(View view, String number, String pwd) {
        // Both card fields must be non-empty; otherwise a toast is shown and the card dialog stays
        // open.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showCustomToastShort(getString(R.string.pamer_not_empty));
            return;
        }

        cardPayDialog.dismiss();
        // Card payments go out as pay type 6, which the submitPay callbacks handle separately from
        // the other types.
        submitPay(this, selectedVip.getType() + "", 6, selectedVip.getMoneyforcharge(), number, pwd);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * @param result 1 成功  -1 失败 2卡密支付成功 -2卡密支付失败
     */
    private void showPayResult(int result, int money) {
        // A new result is ignored while a result dialog is still showing.
        if (resultDialogShowing) return;
        payResultDialog = new PayResultDialog(result, money + "");
        payResultDialog.show(getSupportFragmentManager(), "result");
        resultDialogShowing = true;
        payResultDialog.setDismissListener(dialog -> onResultDialogDismiss(dialog));
    }

    private void onResultDialogDismiss(DialogInterface dialog) {
        resultDialogShowing = false;
    }

    private void requestPayTypes(Context context) {
        // Shown here and dismissed in both onSuccess and onFailure.
        loadingDialog.show();
        // TreeMap iterates its keys in sorted order, which gives a fixed order to the map that is
        // turned into the signed string.
        Map<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        params.put("systemName", "Android");

        // The same identify, sessionid and systemName values are also sent in the query string of
        // the URL.
        String url = ApiClient.baseUrl + "getchargetype.do?" + "identify=" + PrefsUtils.getWifiMac(context) + "&sessionid=" + PrefsUtils.getSessionId(context) + "&systemName=Android";
        LogUtils.logDebug(" url =" + ApiClient.baseUrl + "getchargetype.do");

        // The signing key comes from preferences; the signature is escaped before it is passed
        // with the request.
        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String sign = AppUtils.signWithRsa(AppUtils.mapToPlainString(params).getBytes(), key);
        String signUrl = AppUtils.escapeUnicode(sign);
        RequestDelegate.getInstance().request(url, signUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logDebug("result " + result);
                try {
                    if (loadingDialog != null) loadingDialog.dismiss();

                    Gson gson = new Gson();
                    PayBaseBean vipBean = gson.fromJson(result, PayBaseBean.class);
                    // Status 0 is success: the first plan's price is stored as first_price, the
                    // plans are appended to the shared list, the first plan is selected and the
                    // dots are built.
                    if (vipBean.getStatus() == 0) {
                        if (vipBean.getData().size() > 0)
                            PrefsUtils.saveValue(PayVipNewActivity.this, "first_price", vipBean.getData().get(0).getMoneyforcharge());
                        vipList.addAll(vipBean.getData());
                        vipPagerAdapter.notifyDataSetChanged();
                        // Matches page 0, which the pager shows first.
                        selectedVip = vipList.get(0);
                        initBanner(context);

                        // Replaces the pay-type list rather than merging into it; the pay-type
                        // dialog is built from this list.
                        payTypes = vipBean.getPayTypes();

                    } else if (vipBean.getStatus() == -31 || vipBean.getStatus() == -32) {
                        PrefsUtils.setSessionId(MyApplication.getAppContext(), "");
                        AppUtils.sendServiceStateBroadcast(MyApplication.getAppContext(), 5);
                        PrefsUtils.saveValue(MyApplication.getAppContext(), "is_me_close", true);
                        MyApplication.isMeClose = true;
                        new Handler().postDelayed(() -> redirectToLogin(), 1000 * 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logDebug("result " + e.toString());
                }
            }

            @Override
            public void onFailure(String reason) {
                // Only a non-empty reason is logged and shown as a toast; the loading dialog is
                // dismissed either way.
                if (!TextUtils.isEmpty(reason)) {
                    LogUtils.logDebug("result " + reason);
                    ToastUtils.showCustomToastLong(reason);
                }
                try {
                    if (loadingDialog != null) loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Uses only the application context: every tracked activity is finished, and NEW_TASK is
     * required to start an activity from a context that is not an activity.
     */
    private static void redirectToLogin() {
        //返回登录界面
        MyApplication.getInstance().finishAllActivities();
        Intent intent = new Intent(MyApplication.getAppContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * @param type chargetype
     */
    private void submitPay(Context context, String type, int payType, int money, String cardId, String cardPw) {
        // Keys are put into a TreeMap for signing, as in requestPayTypes; cardid and pwd stay
        // empty strings for non-card payments.
        Map<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));
        params.put("chargetype", type);
        // Current time in whole seconds, e.g. 1234567 ms becomes "1234".
        params.put("t", System.currentTimeMillis() / 1000 + "");
        params.put("paytype", String.valueOf(payType));
        params.put("cardid", cardId);
        params.put("pwd", cardPw);

        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String sign = AppUtils.signWithRsa(AppUtils.mapToPlainString(params).getBytes(), key);
        String signUrl = AppUtils.escapeUnicode(sign);
        ApiClient.getInstance().createService(ApiService.class)
                .rechargePay(signUrl, params)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<PayReturnBean>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<PayReturnBean> bean) {
                        // A reply without data changes nothing; otherwise each pay type has its
                        // own handling.
                        if (bean != null && bean.getData() != null) {
                            PayReturnBean data = bean.getData();
                            // Balance payment: the new expiry is shown and stored, and the price
                            // is subtracted from the stored balance on the device, e.g. 50 minus
                            // 30 leaves 20, before result 1 is shown.
                            if (payType == 0) {
                                long endTime = bean.getData().getExpireDate();
                                String startTimeStr = DateUtils.formatSeconds(endTime, DateUtils.DATE_PATTERN);
                                ToastUtils.showToast(String.format(getString(R.string.end_time), startTimeStr));
                                PrefsUtils.saveValue(PayVipNewActivity.this, "user_end_time", endTime);

                                int oldMoney = (int) PrefsUtils.getValue(PayVipNewActivity.this, "user_balance", 0);
                                PrefsUtils.saveValue(PayVipNewActivity.this, "user_balance", oldMoney - money);
                                showPayResult(1, money);
                            } else if (payType == 1) {
                                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                                    HashMap<String, String> umeng = new HashMap<>();
                                    umeng.put("money", String.valueOf(money));
                                    MobclickAgent.onEvent(PayVipNewActivity.this, "pay_vip", umeng);

                                    Intent intent = new Intent(PayVipNewActivity.this, CommonWebView.class);
                                    intent.putExtra("order_no", data.getOrderno());
                                    intent.putExtra("web_url", data.getUrl());
                                    intent.putExtra("order_data", data.getOrderdate());

                                    PrefsUtils.saveValue(PayVipNewActivity.this, "order_no", data.getOrderno());
                                    PrefsUtils.saveValue(PayVipNewActivity.this, "order_time", data.getOrderdate());

                                    startActivityForResult(intent, 222);
                                }
                            } else if (payType == 2) {
                                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                                    HashMap<String, String> umeng = new HashMap<>();
                                    umeng.put("money", String.valueOf(money));
                                    MobclickAgent.onEvent(PayVipNewActivity.this, "pay_vip", umeng);
                                    PrefsUtils.saveValue(PayVipNewActivity.this, "order_no", data.getOrderno());
                                    PrefsUtils.saveValue(PayVipNewActivity.this, "order_time", data.getOrderdate());
                                    Intent intent = new Intent(PayVipNewActivity.this, CommonWebView.class);
                                    intent.putExtra("web_url", data.getUrl());
                                    intent.putExtra("order_no", data.getOrderno());
                                    intent.putExtra("order_data", data.getOrderdate());
                                    startActivityForResult(intent, 222);
                                }
                            } else if (payType == 6) {
                                long endTime = bean.getData().getExpireDate();
                                String startTimeStr = DateUtils.formatSeconds(endTime, DateUtils.DATE_PATTERN);
                                ToastUtils.showToast(String.format(getString(R.string.end_time), startTimeStr));
                                PrefsUtils.saveValue(PayVipNewActivity.this, "user_end_time", endTime);
                                showPayResult(2, money);
                            }
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<PayReturnBean> bean) {

                        // Card payments fail with result -2 and every other type with -1; the
                        // amount passed is 0.
                        if (payType == 6) {
                            showPayResult(-2, 0);
                        } else {
                            showPayResult(-1, 0);
                        }
                        // When the server gives a reason, it is also shown as a toast after the
                        // result dialog.
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.getReason()))
                                ToastUtils.showCustomToastLong(bean.getReason());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Error handling is left to DefaultObserver.
                        super.onError(t);
                    }
                });
    }

    /**
     * Reloads the account after a web payment and stores the session id, balance, frozen amount,
     * user id, trial flag and expiry in preferences.
     */
    private void refreshUserInfo(Context context) {
        Map<String, String> params = new TreeMap<>();
        params.put("sessionid", PrefsUtils.getSessionId(context));
        params.put("identify", PrefsUtils.getWifiMac(context));

        String key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String sign = AppUtils.signWithRsa(AppUtils.mapToPlainString(params).getBytes(), key);
        String signUrl = AppUtils.escapeUnicode(sign);

        ApiClient.getInstance().createService(ApiService.class)
                .getAccountInfo(signUrl, params)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<LoginUserInfo>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<LoginUserInfo> bean) {
                        LoginUserInfo user = bean.getData();
                        // A reply without data leaves the stored values untouched.
                        if (user == null) {
                            return;
                        }
                        PrefsUtils.setSessionId(context, user.getSessionid());
                        PrefsUtils.saveValue(context, "user_balance", user.getBalance());
                        PrefsUtils.saveValue(context, "user_forbidden_money", user.getBalfrozen());
                        PrefsUtils.setUserId(context, user.getId());
                        PrefsUtils.saveValue(context, "user_istry", user.getIstry());

                        long endTime = user.getExpireDate();
                        PrefsUtils.saveValue(context, "user_end_time", endTime);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    // Failures are ignored, so the values stored earlier remain.
                    @Override
                    public void handleFailure(BaseBean<LoginUserInfo> bean) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the request code of the payment web page; result 100 shows the success text and
        // refreshes the account, -100 shows the failure text, and any other code does nothing.
        if (requestCode == 222) {
            if (resultCode == 100) {
                ToastUtils.showToast(getResources().getString(R.string.pay_success));
                refreshUserInfo(this);
            } else if (resultCode == -100) {
                ToastUtils.showToast(getResources().getString(R.string.pay_failed));
            }
        }
    }
}
