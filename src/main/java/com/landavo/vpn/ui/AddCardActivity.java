/*
 * Form screen that collects an account name, card number and bank, then creates or updates a
 * withdrawal account on the server. The launching intent picks the mode through its "type" extra
 * and may supply a CardBean that prefills the fields and provides the id used for edits. Pressing
 * OK validates the input; in add mode a confirmation dialog must be submitted before addCard runs,
 * while edit mode calls editCard directly. Both requests build the same signed JSON envelope and,
 * on success, set result code 11 and close the screen.
 */
package com.landavo.vpn.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.CardBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.http.DefaultObserver;
import com.landavo.vpn.http.SchedulerTransformer;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;
import com.landavo.vpn.utils.ToastUtils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.add_card_et_card_name)
    EditText etCardName;
    @Bind(R.id.add_card_et_card_num)
    EditText etCardNum;
    @Bind(R.id.add_card_et_card_place)
    EditText etCardPlace;
    @Bind(R.id.add_card_btn_ok)
    Button btnOk;
    /**
     * Holds the dialog opened by showAddDialog so the cancel and submit handlers can dismiss it;
     * it is null until the first add attempt.
     */
    private Dialog addDialog;
    @Bind(R.id.tv_title)
    TextView titleTv;

    /**
     * Trimmed field values captured when OK passes validation; onSubmitClick reads these later
     * rather than the EditTexts.
     */
    private String cardName;
    private String cardNumber;
    private String cardPlace;
    private int type = 0;//1编辑,2添加
    /**
     * Server id of the card being edited; stays 0 when no CardBean was passed.
     */
    private int cardId = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_add_card);
        MyApplication.getInstance().addActivity(this);
        // Must run before any use of the @Bind fields, which are null until this call, including
        // viewStatus on the next line.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        // Prefill does not depend on type; a CardBean passed in add mode also fills the fields,
        // but its id is only sent by editCard.
        CardBean cardBean = (CardBean) getIntent().getSerializableExtra("card_bean");
        if (cardBean != null) {
            cardId = cardBean.getId();
            etCardName.setText(cardBean.getAccount());
            etCardNum.setText(cardBean.getCardno());
            etCardPlace.setText(cardBean.getBank());
        }

        // With no extra the default 0 leaves the title as laid out, and OK then does nothing after
        // validation since neither branch below matches.
        type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            titleTv.setText(getString(R.string.add_card));
        } else if (type == 1) {
            titleTv.setText(getString(R.string.edit_card));
        }

    }

    @OnClick({R.id.title_iv_left, R.id.add_card_btn_ok, R.id.title_tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.add_card_btn_ok:
                // Values are trimmed, so a field holding only spaces counts as empty.
                cardName = etCardName.getText().toString().trim();
                cardNumber = etCardNum.getText().toString().trim();
                cardPlace = etCardPlace.getText().toString().trim();
                if (TextUtils.isEmpty(cardName) || TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardPlace)) {
                    ToastUtils.showCustomToastShort(getString(R.string.input_all_msg));
                    return;
                }
                // The number must pass AppUtils.isNumeric and have at least 12 characters; an
                // 11-digit entry is rejected here even though it is numeric.
                if (!AppUtils.isNumeric(cardNumber) || cardNumber.length() < 12) {
                    ToastUtils.showCustomToastShort(getString(R.string.input_right_num));
                    return;
                }
                // Checked only after validation, so invalid input shows its toast on every tap
                // while only a valid submission is throttled.
                if (AppUtils.isFastClick()) {
                    return;
                }
                if (type == 2) {
                    showAddDialog(this);
                } else if (type == 1) {
                    editCard(this, cardId, cardNumber, cardName, cardPlace);
                }
                break;
            case R.id.title_tv_right:
                startActivity(new Intent());
                break;
        }
    }

    /**
     * Builds the confirmation dialog from dialog_add_card and shows it at 80% of the screen width,
     * so a width of 1080 gives 864. The window background is made transparent so the layout's own
     * background gives the dialog its shape.
     */
    private void showAddDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_card, null);
        builder.setView(dialogView);

        TextView cancel = dialogView.findViewById(R.id.add_cancel);
        TextView submit = dialogView.findViewById(R.id.add_submit);

        // show() both creates and displays the dialog; its window can only be adjusted after this,
        // so the sizing follows the call.
        addDialog = builder.show();
        Window dialogWindow = addDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
            dialogWindow.setAttributes(attributes);
        }

        cancel.setOnClickListener(v -> onCancelClick(v));

        submit.setOnClickListener(v -> onSubmitClick(v));
    }

    private void onCancelClick(View view) {
        addDialog.dismiss();
    }

    private void onSubmitClick(View view) {
        // Sends the values captured when OK was pressed, not a fresh read of the fields.
        addDialog.dismiss();
        addCard(this, cardNumber, cardName, cardPlace);
    }

    //编辑银行卡
    private void editCard(Context context, int id, String cardNumber, String cardName, String cardPlace) {
        // Envelope holds sessionid, "t" as whole seconds (12345678 ms becomes 12345), identify,
        // and a nested data object with id, account, cardno and bank. datas is put into object
        // before it is filled, which still works because object keeps the reference and the later
        // puts show up when serialized.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("sessionid", PrefsUtils.getSessionId(context));
            object.put("t", System.currentTimeMillis() / 1000);
            object.put("identify", PrefsUtils.getWifiMac(context));
            JSONObject datas = new JSONObject();
            object.put("data", datas);
            datas.put("id", id);
            datas.put("account", cardName);
            datas.put("cardno", cardNumber);
            datas.put("bank", cardPlace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signed string and the body both come from this one rawData, so the signature matches
        // the exact bytes sent.
        String rawData = object.toString();
        String myPrivateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        // The signature travels as the first argument of modifyWithdrawAccount after
        // escapeUnicode, separate from the JSON body.
        String mySign = AppUtils.signWithRsa(rawData.getBytes(), myPrivateKey);
        LogUtils.logDebug("mySign==" + mySign);
        RequestBody body = AppUtils.buildJsonRequestBody(rawData);

        ApiClient.getInstance()
                .createService(ApiService.class)
                .modifyWithdrawAccount(AppUtils.escapeUnicode(mySign), body)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> t) {
                        ToastUtils.showCustomToastShort(getString(R.string.edit_success));
                        // Result code 11 tells the launching screen a card was changed; finish
                        // returns control there.
                        setResult(11);
                        finish();
                    }

                    @Override
                    public void handleFailure(BaseBean<String> t) {
                        // A failure without reason text shows nothing to the user.
                        if (t != null && !TextUtils.isEmpty(t.getReason())) {
                            ToastUtils.showCustomToastLong(t.getReason());
                        }
                    }
                });
    }

    //添加银行卡
    private void addCard(Context context, String cardNumber, String cardName, String cardPlace) {
        // Same envelope and signing flow as editCard, except the data object carries no id and the
        // call is addWithdrawAccount.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("sessionid", PrefsUtils.getSessionId(context));
            object.put("t", System.currentTimeMillis() / 1000);
            object.put("identify", PrefsUtils.getWifiMac(mContext));
            JSONObject datas = new JSONObject();
            object.put("data", datas);
            datas.put("cardno", cardNumber);
            datas.put("account", cardName);
            datas.put("bank", cardPlace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String rawData = object.toString();
        String myPrivateKey = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(rawData.getBytes(), myPrivateKey);
        LogUtils.logDebug("mySign==" + mySign);
        RequestBody body = AppUtils.buildJsonRequestBody(rawData);

        ApiClient.getInstance()
                .createService(ApiService.class)
                .addWithdrawAccount(AppUtils.escapeUnicode(mySign), body)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> t) {
                        ToastUtils.showCustomToastShort(getString(R.string.add_success));
                        // Same result code as editCard, so the caller cannot tell an add from an
                        // edit by the code alone.
                        setResult(11);
                        finish();
                    }

                    @Override
                    public void handleFailure(BaseBean<String> t) {
                        if (t != null && !TextUtils.isEmpty(t.getReason())) {
                            ToastUtils.showCustomToastLong(t.getReason());
                        }
                    }
                });
    }
}
