/*
 * Shows the session's card accounts, fetched from the server, in a pull-to-refresh list and lets
 * the user add, edit, pick or delete one. onCreate binds the views, builds the adapter over the
 * cards list and starts loadCards. After that the list and the empty/reload views change only in
 * the network callbacks, which refill the list in place. A row tap either hands the card back to
 * the caller or opens AddCardActivity to edit it. Add and edit both use request code 1, and a
 * result code of 11 triggers another load. Delete goes through a confirm dialog and a signed
 * delete request, then reloads on success.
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
import com.landavo.vpn.adapter.CardMangerAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CardMangerActivity extends BaseActivity {

    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    @Bind(R.id.title_layout)
    View titleLayout;
    @Bind(R.id.title_iv_left)
    ImageView titleIvLeft;
    @Bind(R.id.tv_add_card)
    TextView addCardTv;
    @Bind(R.id.lower_listview)
    RecyclerView mListview;
    @Bind(R.id.lower_swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.btn_reload)
    Button reloadBtn;
    @Bind(R.id.tv_reload)
    TextView reloadTv;


    private CardMangerAdapter cardAdapter;
    /**
     * The load callbacks clear and refill this same instance and then notify the adapter built
     * with it, so the list must not be reassigned.
     */
    private List<CardBean> cards = new ArrayList<>();
    /**
     * Holds the delete dialog shown most recently. dismissDialog and onConfirmDelete dismiss
     * whatever this refers to.
     */
    private Dialog deleteDialog;
    /**
     * Comes from the "skip_type" extra, which defaults to 0. Only the value 3 changes what a row
     * tap does.
     */
    private int skipType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_card_manger);
        MyApplication.getInstance().addActivity(this);
        // Binding has to follow setContentView, since the views are found in the inflated layout.
        // It also has to come before viewStatus and mSwipeRefresh are used just below.
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
        skipType = getIntent().getIntExtra("skip_type",0);
        mSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // The adapter is created before loadCards starts, so the success callback always has an
        // adapter to notify.
        cardAdapter = new CardMangerAdapter(this, cards);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListview.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 27)));
        mListview.setLayoutManager(manager);
        mListview.setAdapter(cardAdapter);
        loadCards(this);
        initListeners();
    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(this::reloadCards);
        cardAdapter.setCardClickListener(this::onCardClick);
        cardAdapter.setDeleteListener(this::onDeleteClick);
    }

    private void reloadCards() {
        loadCards(this);
    }

    private void onCardClick(View itemView, int pos) {
        // Drops positions outside the current list, for example a tap that arrives after a reload
        // made the list shorter.
        if (pos >= cards.size() || pos < 0) {
            return;
        }
        CardBean curCard = cards.get(pos);
        // skip_type 3: return the chosen card to the caller instead of editing it
        if (skipType == 3){
            Intent intent = new Intent();
            intent.putExtra("card_name",curCard.getAccount());
            intent.putExtra("card_id",curCard.getId());
            intent.putExtra("card_bank",curCard.getBank());
            intent.putExtra("card_num",curCard.getCardno());
            // Result code 11 plus the card's name, id, bank and number go back to the activity
            // that started this one.
            setResult(11,intent);
            finish();
        }else {
            Intent intent = new Intent(this, AddCardActivity.class);
            intent.putExtra("card_bean", curCard);
            // Type 1 opens AddCardActivity with an existing card. The add button uses type 2 and
            // no card.
            intent.putExtra("type", 1);
            // Request code 1 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 1);
        }
    }

    private void onDeleteClick(View view, int pos) {
        showDeleteDialog(this, pos);
    }

    /**
     * The position is resolved to a card id now, so a reload while the dialog is open cannot
     * change which card is deleted.
     */
    private void showDeleteDialog(Context context, int pos) {
        int cardId = cards.get(pos).getId();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_card, null);
        builder.setView(dialogView);
        TextView cancelTV = dialogView.findViewById(R.id.add_cancel);
        TextView confirmTV = dialogView.findViewById(R.id.add_submit);
        TextView contentTV = dialogView.findViewById(R.id.tv_content);
        cancelTV.setText(R.string.confirm_not);
        confirmTV.setText(R.string.confirm_delete);
        contentTV.setText(R.string.delete_card);
        confirmTV.setBackgroundResource(R.drawable.dialog_card_right_red);
        // builder.show() creates and shows the dialog in one step. Its window is styled
        // afterwards, so the transparent background and width apply to the dialog already on
        // screen.
        deleteDialog = builder.show();
        Window window = deleteDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes 80% of the screen width; a 1080 px wide screen gives 864 px.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
            window.setAttributes(params);
        }
        cancelTV.setOnClickListener(this::dismissDialog);
        // The lambda captures cardId rather than pos, so confirming deletes the id read when the
        // dialog opened.
        confirmTV.setOnClickListener(v -> onConfirmDelete(cardId, v));
    }

    private void dismissDialog(View v) {
        deleteDialog.dismiss();
    }

    private void onConfirmDelete(int id, View v) {
        deleteDialog.dismiss();
        // id is the card shown when the dialog opened.
        deleteCard(this, id);
    }

    @OnClick({R.id.btn_reload, R.id.title_tv_right, R.id.title_iv_left, R.id.tv_add_card})
    public void onViewClicked(View view) {
        // title_tv_right is wired to this method but reaches the default branch, so tapping it
        // does nothing here.
        switch (view.getId()) {
            case R.id.btn_reload:
                // The reload button hides itself at once. loadCards shows it again only if the
                // load fails while the list is empty.
                reloadBtn.setVisibility(View.GONE);
                loadCards(this);
                break;
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.tv_add_card:
                // When AppUtils.isFastClick reports a quick repeat tap, the add screen is not
                // opened.
                if (AppUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void deleteCard(Context context, int cardId) {
        // The TreeMap keeps keys in sorted order, here "id", "identify", "sessionid", and that
        // order feeds the string that gets signed. The card id is sent as text, so 42 becomes
        // "42".
        Map prms = new TreeMap<>();
        prms.put("sessionid", PrefsUtils.getSessionId(context));
        prms.put("identify", PrefsUtils.getWifiMac(context));
        prms.put("id", cardId + "");
        // sign the sorted request parameters with the stored private key
        String private_no_head_key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(prms).getBytes(), private_no_head_key);
        LogUtils.logDebug("mySign==" + mySign);
        // The signature travels as its own argument, after escapeUnicode, next to the same
        // parameter map that was signed.
        ApiClient.getInstance().createService(ApiService.class)
                .deleteWithdrawAccount(AppUtils.escapeUnicode(mySign), prms)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<String>(this, true) {
                    @Override
                    public void onSuccess(BaseBean<String> baseBean) {
                        ToastUtils.showCustomToastShort("删除成功");
                        // After a successful delete the whole list is fetched again instead of
                        // removing the row locally.
                        loadCards(CardMangerActivity.this);
                    }

                    @Override
                    public void handleFailure(BaseBean<String> baseBean) {
                        // A failure shows a toast only when the server gave a non-empty reason.
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                    }

                });
    }

    /**
     * Starts the spinner and hides both the empty-list text and the reload button before the
     * request. Each outcome then decides which of them, if either, to show.
     */
    private void loadCards(Context context) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(true);
        }
        reloadTv.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        Map<String, String> prms = new TreeMap<>();
        prms.put("sessionid", PrefsUtils.getSessionId(context));
        // The public identifier is read through mContext, while the session id and key use the
        // context argument.
        prms.put("identify", PrefsUtils.getWifiMac(mContext));
        String private_no_head_key = (String) PrefsUtils.getValue(context, "private_no_head_key", "");
        String mySign = AppUtils.signWithRsa(AppUtils.mapToPlainString(prms).getBytes(), private_no_head_key);
        LogUtils.logDebug("mySign==" + mySign);
        ApiClient.getInstance().createService(ApiService.class)
                .getWithdrawAccountList(AppUtils.escapeUnicode(mySign), prms)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultObserver<List<CardBean>>(this, false) {
                    @Override
                    public void onSuccess(BaseBean<List<CardBean>> baseBean) {
                        // The list is cleared before the null check, so a reply with no data
                        // empties the list, and then the empty-list text is shown.
                        cards.clear();
                        if (baseBean != null && baseBean.getData() != null) {
                            cards.addAll(baseBean.getData());
                        }
                        if (cardAdapter != null) {
                            cardAdapter.notifyDataSetChanged();
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // With zero cards the empty-list text appears. The reload button stays
                        // hidden because the request itself succeeded.
                        if (cards.size() <= 0 && reloadTv != null) {
                            reloadTv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFailure(BaseBean<List<CardBean>> baseBean) {
                        if (baseBean != null && !TextUtils.isEmpty(baseBean.getReason())) {
                            ToastUtils.showCustomToastLong(baseBean.getReason());
                        }
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // The reload button appears only when no cards are shown, so a failed
                        // refresh leaves an earlier list visible as it was.
                        if (cards.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so DefaultObserver's own error handling happens
                        // before the spinner and button are updated.
                        super.onError(e);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (cards.size() <= 0 && reloadBtn != null) {
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 11 reloads. A cancelled or otherwise finished add or edit
        // screen leaves the list as it is.
        if (requestCode == 1 && resultCode == 11) {
            loadCards(this);
        }
    }
}
