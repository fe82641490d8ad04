/*
 * Lets the user withdraw balance to a chosen card. The balance is read from preferences at
 * creation and shown, and a text watcher caps the typed amount at it. The card comes back from
 * CardMangerActivity through onActivityResult. The confirm click validates the amount and card,
 * then submitWithdraw posts a signed JSON request. On success the local balance drops, the shared
 * is_refresh flag is set and WithDrawOkActivity opens; leaving by the back icon or back key turns
 * that flag into result code 22 for the caller and clears it.
 */
package com.landavo.vpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity {
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.withdraw_et_input)
    EditText etInput;
    @Bind(R.id.withdraw_tv_free)
    TextView tvFree;
    @Bind(R.id.withdraw_btn_ok)
    Button btnOk;
    @Bind(R.id.withdraw_tv_selectCard)
    TextView tvSelectCard;


    /**
     * Available balance in whole units. It starts from user_balance in onCreate and is lowered
     * locally after each accepted withdrawal, so onResume shows the new value when the user comes
     * back from the success screen.
     */
    private int balance = 0;
    /**
     * Details of the last card picked in onActivityResult. All three stay empty until a pick, and
     * an empty cardNo blocks submission.
     */
    private String cardNo = "";
    private String account = "";
    private String bankName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_with_draw);
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView because it looks up views in the inflated layout. The
        // placeholder call and the watcher below use the bound fields.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        setupAmountWatcher();
        balance = (int) PrefsUtils.getValue(this, "user_balance", 0);
        // can_use_money is a format string, and the balance is passed to it as text.
        tvFree.setText(String.format(getResources().getString(R.string.can_use_money), "" + balance));
    }

    @OnClick({R.id.title_iv_left, R.id.withdraw_btn_ok, R.id.tv_withdraw_record, R.id.withdraw_tv_selectCard})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                // is_refresh is set only by a successful withdrawal. Result 22 tells the opener to
                // reload, and clearing the flag keeps a later visit from reporting it again.
                boolean refresh = (boolean) PrefsUtils.getValue(this, "is_refresh", false);
                if (refresh) {
                    setResult(22, new Intent());
                    PrefsUtils.saveValue(this, "is_refresh", false);
                }
                finish();
                break;
            case R.id.tv_withdraw_record:
                if (AppUtils.isFastClick()) {
                    break;
                }
                startActivity(new Intent(this, WithDrawRecordActivity.class));
                break;
            // Checks run in order: empty amount, no card, not numeric, below 100. Only the first
            // failure is shown. Example: "50" with a card picked passes the first three checks and
            // stops at the minimum of 100.
            case R.id.withdraw_btn_ok:
                String numStr = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(numStr)) {
                    ToastUtils.showCustomToastShort(getString(R.string.gold_not_null));
                    break;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtils.showCustomToastShort(getString(R.string.please_select_card));
                    break;
                }
                if (!AppUtils.isNumeric(numStr)) {
                    ToastUtils.showCustomToastShort(getString(R.string.input_int_num));
                    break;
                }
                if (Integer.parseInt(numStr) < 100) {
                    ToastUtils.showCustomToastShort(getString(R.string.lowest_draw));
                    break;
                }
                if (AppUtils.isFastClick()) {
                    break;
                }
                submitWithdraw(this, cardNo, account, bankName, Integer.parseInt(numStr));
                break;
            case R.id.withdraw_tv_selectCard:
                if (AppUtils.isFastClick()) {
                    break;
                }
                Intent intent = new Intent(WithDrawActivity.this, CardMangerActivity.class);
                // Request code 10 pairs with onActivityResult, which reads the chosen card from
                // the returned extras.
                intent.putExtra("skip_type", 3);
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the label so that a balance lowered by submitWithdraw shows after returning from
        // WithDrawOkActivity.
        if (tvFree != null) {
            tvFree.setText(String.format(getResources().getString(R.string.can_use_money), "" + balance));
        }
    }

    /**
     * Caps the entered amount at the available balance.
     */
    private void setupAmountWatcher() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Replacing the text runs this method again, but the new text equals balance, so the
            // cap does not fire a second time. Example: with balance 300, typing "450" becomes
            // "300".
            @Override
            public void afterTextChanged(Editable s) {
                String amountString = s.toString();
                if (!TextUtils.isEmpty(amountString)) {
                    float amountFloat;
                    try {
                        amountFloat = Float.parseFloat(amountString);
                    } catch (NumberFormatException e) {
                        // Not a number yet, e.g. a lone "." or "-": the submit check refuses it.
                        return;
                    }
                    if (amountFloat > balance) {
                        etInput.setText(String.valueOf(balance));
                    }
                }
            }
        });
    }

    /**
     * Builds {sessionid, t in epoch seconds, identify, data:{cardno, account, bank, ammount}}. It
     * signs that exact JSON string, which also becomes the request body, and sends the escaped
     * signature with it. The body must not be rebuilt after signing, or it would differ from the
     * signed bytes.
     */
    private void submitWithdraw(Context context, String cardNo, String account, String bankName, int amount) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionid", PrefsUtils.getSessionId(context));
            jsonObject.put("t", System.currentTimeMillis() / 1000);
            jsonObject.put("identify", PrefsUtils.getWifiMac(context));
            JSONObject dataObj = new JSONObject();
            // data is attached before it is filled. JSONObject keeps the reference, so the later
            // puts still appear in the serialized output.
            jsonObject.put("data", dataObj);
            dataObj.put("cardno", cardNo);
            dataObj.put("account", account);
            dataObj.put("bank", bankName);
            dataObj.put("ammount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        String privateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(jsonStr.getBytes(), privateKey);
        RequestBody requestBody = AppUtils.buildJsonRequestBody(jsonStr);
        ApiClient.getInstance().createService(ApiService.class)
                .withdraw(AppUtils.escapeUnicode(mySign), requestBody)
                .compose(SchedulerTransformer.<BaseBean<String>>create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> basebean) {
                        // The local balance drops by the sent amount; for example, 300 - 100
                        // leaves 200 for onResume to show. The stored user_balance is not written
                        // here.
                        balance = balance - amount;
                        // Read by both back handlers, which turn it into result 22.
                        PrefsUtils.saveValue(WithDrawActivity.this, "is_refresh", true);
                        Intent intent = new Intent(WithDrawActivity.this, WithDrawOkActivity.class);
                        intent.putExtra("num", cardNo);
                        startActivity(intent);
                    }

                    @Override
                    public void handleFailure(BaseBean<String> baseBean) {
                        // A failure with no reason shows nothing.
                        if (baseBean == null || TextUtils.isEmpty(baseBean.getReason())) {
                            return;
                        } else {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                    }
                });
    }

    /**
     * Same exit as the back icon: report result 22 once if a withdrawal succeeded, then close.
     */
    @Override
    public void onBackPressed() {
        boolean refresh = (boolean) PrefsUtils.getValue(this, "is_refresh", false);
        if (refresh) {
            PrefsUtils.saveValue(this, "is_refresh", false);
            setResult(22, new Intent());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // With no returned Intent, the previous card stays selected.
            if (data != null) {
                bankName = data.getStringExtra("card_bank");
                // card_name is stored as account and sent as the account field of the withdrawal.
                account = data.getStringExtra("card_name");
                cardNo = data.getStringExtra("card_num");
                tvSelectCard.setText(cardNo);
            }
        }
    }
}
