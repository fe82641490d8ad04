/*
 * Shows the signed-in user's profile screen: a masked account name, and a header whose background,
 * avatar and caption depend on whether the stored membership end time has passed and whether it is
 * a trial. Views are bound in onCreate before any of them are touched, and all clickable rows feed
 * one onViewClicked switch that opens the matching screen or starts logout. logout sends a signed
 * request carrying the session id and device identifier; on a server success or a server-reported
 * failure it clears the local session, flags the app as closed by the user and opens
 * LoginActivity.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.ui.setting.ServiceCenterActivity;
import com.landavo.vpn.ui.setting.SettingActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import java.util.Map;
import java.util.TreeMap;

public class MineActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.mine_loginout)
    TextView loginOutTv;
    @Bind(R.id.mine_iv_head)
    ImageView headIv;
    @Bind(R.id.mine_tv_set)
    TextView setTv;
    @Bind(R.id.mine_question)
    TextView questionTv;
    @Bind(R.id.mine_service_center)
    TextView serviceTv;
    @Bind(R.id.mine_pay_record)
    TextView recordTv;
    @Bind(R.id.mine_tv_vip_des)
    TextView vipDesTv;
    @Bind(R.id.mine_tv_time)
    TextView endTimeTv;
    @Bind(R.id.mine_tvPay)
    TextView payTv;
    @Bind(R.id.mine_tv_account)
    TextView accountTv;
    @Bind(R.id.mine_top_rel)
    RelativeLayout topRel;
    @Bind(R.id.mine_invite_lin)
    LinearLayout inviteLin;
    @Bind(R.id.mine_center_lin)
    LinearLayout vipCenterLin;
    @Bind(R.id.mine_my_wallet)
    LinearLayout walletLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent before setContentView, and the placeholder is sized
        // only after ButterKnife.bind has filled viewStatus; binding later would hand a null view
        // to setStatusBarPlaceholder.
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_mine);
        // Registering with MyApplication lets logout's finishAllActivities close this screen
        // together with the rest of the stack.
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        String accountstr = PrefsUtils.getUserAccount(this );

        String user_account_before =(String) PrefsUtils.getValue(this, "user_account_before", "");
        // Only an all-numeric account gets the stored user_account_before prefix put in front of
        // its masked form; any other account is shown masked with no prefix.
        if(AppUtils.isNumeric(accountstr)){
            accountTv.setText(user_account_before+AppUtils.maskAccountNumber(accountstr));
        }else{
            accountTv.setText(AppUtils.maskAccountNumber(accountstr));
        }


        // end_time is in seconds, hence the division by 1000 below; with no stored value it
        // defaults to 0, so a user with no record lands in the expired branch.
        final long end_time =  (Long)PrefsUtils.getValue(this, "user_end_time",  0L);
        String timeString1 = DateUtils.formatSeconds(end_time, DateUtils.DATE_PATTERN);

        // Example: end_time 1000 and a clock of 1,000,500 ms gives 1000, which is not greater, so
        // the membership still counts as active; at 1,001,000 ms it gives 1001 and the expired
        // look is used.
        if (System.currentTimeMillis() / 1000 > end_time) { //vip已过期
            topRel.setBackgroundResource(R.drawable.mine_vip_bg_un);
            vipDesTv.setText(getString(R.string.vip_end));
            endTimeTv.setText(String.format(getString(R.string.vip_time), timeString1));
            headIv.setImageResource(R.drawable.mine_head_un);
        } else {
            // user_istry equal to 1 marks a trial; any other value, including the default 0, is
            // treated as a paid membership. Both active branches share background and avatar and
            // differ only in the caption.
            int istry=(Integer) PrefsUtils.getValue(this, "user_istry",0);
            if(istry==1){ //Vip是体验vip
                topRel.setBackgroundResource(R.drawable.mine_vip_bg);
                vipDesTv.setText(getString(R.string.vip_try));
                endTimeTv.setText(String.format(getString(R.string.vip_time), timeString1));
                headIv.setImageResource(R.drawable.mine_head);
            }else{
                topRel.setBackgroundResource(R.drawable.mine_vip_bg);
                vipDesTv.setText(getString(R.string.vip_true));
                endTimeTv.setText(String.format(getString(R.string.vip_time), timeString1));
                headIv.setImageResource(R.drawable.mine_head);
            }
        }

    }

    @OnClick({R.id.mine_tvPay, R.id.title_iv_left, R.id.mine_tv_set, R.id.mine_invite_lin, R.id.mine_center_lin,
              R.id.mine_loginout, R.id.mine_question, R.id.mine_service_center,R.id.mine_my_wallet, R.id.mine_pay_record})
    public void onViewClicked(View view) {
        // Every branch except the back arrow first returns early when AppUtils.isFastClick reports
        // a too-quick repeat, so a double tap opens one screen rather than two.
        switch (view.getId()) {
            case R.id.mine_tvPay://升级会员
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentPayNew = new Intent(this, PayVipNewActivity.class);
                startActivity(intentPayNew);
                break;
            // The back arrow has no repeat guard and simply closes this screen.
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.mine_my_wallet:
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentMyWallet = new Intent(this, MyWalletActivity.class);
                startActivity(intentMyWallet );
                break;
            case R.id.mine_pay_record://交易记录
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentRecord = new Intent(this, PayRecordActivity.class);
                // Only the payment record screen is started for a result, with request code 222.
                startActivityForResult(intentRecord,222);
                break;
            case R.id.mine_tv_set:
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_invite_lin://邀请码
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentInvite = new Intent(this, InviteCodeActivity.class);
                startActivity(intentInvite);
                break;
            case R.id.mine_center_lin://vip中心
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentCenter = new Intent(this, VipCenterActivity.class);
                startActivity(intentCenter);
                break;
            case R.id.mine_loginout ://登出
                if (AppUtils.isFastClick()) {
                    return;
                }
                // logout does the navigation itself once the request finishes; nothing else
                // happens here.
                logout(this);

                break;
            case R.id.mine_question://帮助
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentHelp = new Intent(this, HelpActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.mine_service_center:
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intentService = new Intent(this, ServiceCenterActivity.class);
                startActivity(intentService);
                break;
            default:
                break;
        }
    }

    /**
     * 登出sessionid到服务器
     */
    private void logout(final Context context) {
        // A TreeMap keeps keys in sorted order, so the plain string built from it lists identify
        // before sessionid and the signed bytes are the same for the same values.
        Map<String, String> mapParams = new TreeMap<>();
        mapParams.put("sessionid", PrefsUtils.getSessionId(context));
        mapParams.put("identify", PrefsUtils.getWifiMac(context));
        String privateuNoHeadKey= (String)PrefsUtils.getValue(context,"private_no_head_key","");
        String mapDataString = AppUtils.mapToPlainString(mapParams);
        byte[] databyte = mapDataString.getBytes();

        // The signature over those bytes uses the key stored under private_no_head_key and is
        // sent, Unicode-escaped, alongside the same parameter map.
        String mySign = AppUtils.signWithRsa(databyte, privateuNoHeadKey);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .logout(AppUtils.escapeUnicode(mySign),
                        mapParams)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> bean) {
                        // Teardown order: the closed-by-user flag is set in preferences and in
                        // MyApplication.isMeClose, a service state broadcast with code 5 goes out,
                        // and the session id is blanked before every registered activity is
                        // finished and LoginActivity is opened.
                        PrefsUtils.saveValue(context, "is_me_close", true);
                        MyApplication.isMeClose = true;
                        AppUtils.sendServiceStateBroadcast(MineActivity.this, 5);

                        PrefsUtils.setSessionId(context, "");
                        MyApplication.getInstance().finishAllActivities();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void handleFailure(BaseBean<String> info) {
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.getReason())) {
                                ToastUtils.showCustomToastLong(info.getReason());
                            }
                        }
                        AppUtils.sendServiceStateBroadcast(MineActivity.this, 5);
                        MyApplication.isMeClose = true;
                        PrefsUtils.saveValue(context, "is_me_close", true);
                        PrefsUtils.setSessionId(context, "");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
