/*
 * Walks a referrer's wallet screens under Robolectric. All money is produced by the stub's
 * accounting. referredUserPays signs in a second account with this phone's key, binds it to the
 * signed-in user and buys yearly plans, each marked paid. One plan gives the referrer 26 and four
 * plans give 104. Screens are opened with InviteScanTest's shared helpers. Each screen is built on
 * its own, so results are handed back by hand with receiveResult.
 */
package com.landavo.vpn.wallet;

import static com.landavo.vpn.wallet.InviteScanTest.count;
import static com.landavo.vpn.wallet.InviteScanTest.home;
import static com.landavo.vpn.wallet.InviteScanTest.open;
import static com.landavo.vpn.wallet.InviteScanTest.tap;
import static com.landavo.vpn.wallet.InviteScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landavo.stub.StubServer;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.ui.CardMangerActivity;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reward rates, referred users, balance, withdraw cards, withdraw, withdraw records, income
 * history, one income record. Money comes only from the
 * stub's accounting: a referred user's yearly plan (HK$268) paid through StubServer.markOrderPaid
 * gives the referrer 10%, HK$26.
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @Test
    public void rewardRulesShowTheServersRates() throws Exception {
        // Sets the stub's rates for this test only. The finally restores 10 and 5, so later tests
        // see the usual rates even if this one fails.
        StubServer.setRewardRates(20, 8);
        try {
            Activity wallet = open(home("j30@wallet.test"), R.id.left_tv_wallet);
            Activity rules = open(wallet, R.id.wallet_tv_welcome_code);
            // Formats the app's own string with "20%" and "8%", so the check depends only on the
            // rates coming from the server and not on the wording.
            String expected = rules.getString(R.string.rule_income_des2, "20%", "8%");
            waitFor("the server's rates", () -> expected.equals(text(rules, R.id.tv_precent)));
        } finally {
            StubServer.setRewardRates(10, 5);
        }
    }

    @Test
    public void referredUsersListShowsWhomIInvitedAndWhatTheyBrought() throws Exception {
        HomeActivity home = home("j31a@wallet.test");
        // One paid plan, so the referrer's income from this user must read 26.
        referredUserPays(home, "j31b@wallet.test", 1);
        Activity lower = open(open(home, R.id.left_tv_wallet), R.id.wallet_tv_lower);
        View row = row(lower, R.id.lower_listview, 0);
        assertEquals("j31b@wallet.test", text(row, R.id.lower_tv_user));
        assertEquals("26", text(row, R.id.lower_tv_income));
        assertEquals("0", text(row, R.id.lower_tv_count));
    }

    @Test
    public void walletRefreshesTheBalanceFromTheServer() throws Exception {
        HomeActivity home = home("j32a@wallet.test");
        referredUserPays(home, "j32b@wallet.test", 1); // after log-in: the stored balance is still 0
        Activity wallet = open(home, R.id.left_tv_wallet);
        // Waits until the wallet has fetched and shown 26, then checks the same value was stored
        // under "user_balance".
        waitFor("the new balance", () -> "26".equals(text(wallet, R.id.wallet_tv_money)));
        assertEquals(26, PrefsUtils.getValue(wallet, "user_balance", 0));
    }

    @Test
    public void cardsAreAddedEditedAndDeleted() throws Exception {
        Activity cards = open(open(home("j33@wallet.test"), R.id.left_tv_wallet), R.id.wallet_tv_my_Card);
        // A visible tv_reload marks an empty list in every list screen. Waiting for it ensures the
        // first load is done before a card is added.
        waitFor("the empty list", () -> cards.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
        addCard(cards, "Li Lei", "6222020200112233", "ICBC");
        View row = row(cards, R.id.lower_listview, 0);
        assertEquals("ICBC", text(row, R.id.item_card_tv_name));
        // The number is masked to its first three and last four digits. For example,
        // 6222020200112233 shows as 622****2233.
        assertEquals("622****2233", text(row, R.id.item_card_tv_number));

        Activity edit = openRow(row.findViewById(R.id.item_card_rel));
        // The edit screen is filled with the full, unmasked number.
        assertEquals("6222020200112233", text(edit, R.id.add_card_et_card_num));
        ((EditText) edit.findViewById(R.id.add_card_et_card_place)).setText("CCB");
        tap(edit.findViewById(R.id.add_card_btn_ok));
        // The edit must finish with exactly one edit_success toast, and its result goes back to
        // the list, which then shows the new bank name.
        returnResult(edit, cards, R.string.edit_success, 1);
        RecyclerView list = cards.findViewById(R.id.lower_listview);
        waitFor("the edited card", () -> "CCB".equals(text(list.getChildAt(0), R.id.item_card_tv_name)));

        row(cards, R.id.lower_listview, 0).findViewById(R.id.item_card_iv_delete).performClick();
        // add_submit confirms the delete in the dialog. The list must then be empty and the delete
        // toast counted exactly once.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_submit).performClick();
        waitFor("the empty list", () -> cards.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
        assertEquals(1, count("删除成功"));

        // the list reloads while the delete dialog is open, without the card above the chosen one
        addCard(cards, "Li Lei", "6222020200112233", "ICBC");
        addCard(cards, "Li Lei", "6222020200445566", "ICBC");
        // Opens and keeps the delete dialog for the second card. A second copy of the screen then
        // deletes the first card.
        row(cards, R.id.lower_listview, 1).findViewById(R.id.item_card_iv_delete).performClick();
        Dialog chosen = ShadowDialog.getLatestDialog();
        Activity elsewhere = Robolectric.buildActivity(CardMangerActivity.class, cards.getIntent()).setup().get();
        row(elsewhere, R.id.lower_listview, 0).findViewById(R.id.item_card_iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_submit).performClick();
        waitFor("one card left", () -> count("删除成功") == 2);
        // After the refresh the list holds one card. Confirming the dialog opened earlier must
        // still delete the chosen card and leave the list empty.
        TestEnv.pullToRefresh(cards.findViewById(R.id.lower_swipeRefresh));
        waitFor("the reloaded list", () -> list.getAdapter().getItemCount() == 1);
        chosen.findViewById(R.id.add_submit).performClick();
        waitFor("the chosen card deleted", () -> cards.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cardChecks() throws Exception {
        Activity cards = open(open(home("cards@wallet.test"), R.id.left_tv_wallet), R.id.wallet_tv_my_Card);
        Activity add = open(cards, R.id.tv_add_card);
        // Submitting an empty form must show input_all_msg.
        tap(add.findViewById(R.id.add_card_btn_ok));
        assertEquals(1, count(add.getString(R.string.input_all_msg)));
        fill(add, "Han Meimei", "12345678901", "ICBC"); // 11 digits
        tap(add.findViewById(R.id.add_card_btn_ok));
        assertEquals(1, count(add.getString(R.string.input_right_num)));
        // Twelve digits pass and bring up the confirmation dialog. Cancelling closes the dialog
        // and leaves the add screen open.
        fill(add, "Han Meimei", "123456789012", "ICBC");
        tap(add.findViewById(R.id.add_card_btn_ok));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.add_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void withdrawToACardThenCancelTheRequest() throws Exception {
        Activity withdraw = withdrawScreen("j36");
        // Four plans give an available balance of 104.
        assertEquals(withdraw.getString(R.string.can_use_money, "104"), text(withdraw, R.id.withdraw_tv_free));
        pickNewCard(withdraw, "6222020200445566");
        ((EditText) withdraw.findViewById(R.id.withdraw_et_input)).setText("100");
        tap(withdraw.findViewById(R.id.withdraw_btn_ok));
        // Checked by simple name, because that screen's class is not imported here.
        assertEquals("WithDrawOkActivity", TestEnv.activityClass(TestEnv.nextStartedActivity(5000)).getSimpleName());

        Activity records = open(withdraw, R.id.tv_withdraw_record);
        View row = row(records, R.id.withdraw_record_listview, 0);
        // The single record must show the already_commit status, the amount and the full card
        // number. Cancelling it empties the list with one cancle_success toast.
        assertEquals(records.getString(R.string.withdraw_status, records.getString(R.string.already_commit)),
                text(row, R.id.withdraw_record_tv_status));
        assertEquals("HK$100", text(row, R.id.withdraw_record_tv_money));
        assertEquals(records.getString(R.string.withdraw_card, "6222020200445566"), text(row, R.id.withdraw_record_tv_num));
        row.findViewById(R.id.withdraw_record_tv_cancle).performClick();
        waitFor("the empty list", () -> records.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
        assertEquals(1, count(records.getString(R.string.cancle_success)));
    }

    @Test
    public void withdrawChecks() throws Exception {
        Activity withdraw = withdrawScreen("wd");
        // Each tap fixes the previous problem, so each toast matches one rule: an empty amount
        // gives gold_not_null, a missing card gives please_select_card, and 99 gives lowest_draw,
        // while 100 passes in the test above.
        tap(withdraw.findViewById(R.id.withdraw_btn_ok));
        assertEquals(1, count(withdraw.getString(R.string.gold_not_null)));
        EditText amount = withdraw.findViewById(R.id.withdraw_et_input);
        amount.setText("99");
        tap(withdraw.findViewById(R.id.withdraw_btn_ok));
        assertEquals(1, count(withdraw.getString(R.string.please_select_card)));
        pickNewCard(withdraw, "6222020200778899");
        tap(withdraw.findViewById(R.id.withdraw_btn_ok));
        assertEquals(1, count(withdraw.getString(R.string.lowest_draw)));
        // The field caps input at the 104 balance as it is typed.
        amount.setText("500");
        assertEquals("104", amount.getText().toString()); // capped to the balance
        amount.setText("."); // not a number yet: refused on submit
        tap(withdraw.findViewById(R.id.withdraw_btn_ok));
        assertEquals(1, count(withdraw.getString(R.string.input_int_num)));
    }

    @Test
    public void incomeHistoryRowOpensItsDetail() throws Exception {
        HomeActivity home = home("j38a@wallet.test");
        referredUserPays(home, "j38b@wallet.test", 1);
        Activity income = open(open(home, R.id.left_tv_wallet), R.id.wallet_tv_income);
        View row = row(income, R.id.incoming_type_listview, 0);
        // The only income row is the reward for the referred user's plan: type low_income, amount
        // +26.
        assertEquals(income.getString(R.string.low_income), text(row, R.id.item_tv_type));
        assertEquals("+26", text(row, R.id.item_incoming_withdraw));

        Activity detail = openRow(row);
        // The detail shows the amount without a sign, names the referred account in its remark,
        // and repeats the row's time exactly.
        assertEquals("26", text(detail, R.id.incoming_tv_money));
        assertTrue(text(detail, R.id.incoming_tv_remark).contains("j38b@wallet.test"));
        assertEquals(text(row, R.id.item_tv_time), text(detail, R.id.incoming_tv_time));

        tap(income.findViewById(R.id.incmoe_tv_check)); // a range that ends yesterday
        View picker = shadowOf(TestEnv.app()).getLatestPopupWindow().getContentView();
        picker.findViewById(R.id.date_tv_end).performClick();
        // The income was made today, so a range ending yesterday must leave the list empty.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.date_tv_confirm).performClick();
        waitFor("no rows", () -> income.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
    }

    /** The withdraw screen of a referrer whose referred user paid for 4 yearly plans: balance 104. */
    private static Activity withdrawScreen(String name) throws Exception {
        // One name gives two accounts. For example, "j36" gives j36a as referrer and j36b as the
        // referred user.
        HomeActivity home = home(name + "a@wallet.test");
        // Four plans at 26 each give the 104 that the wallet is expected to show.
        referredUserPays(home, name + "b@wallet.test", 4);
        Activity wallet = open(home, R.id.left_tv_wallet);
        waitFor("the balance", () -> "104".equals(text(wallet, R.id.wallet_tv_money)));
        return open(wallet, R.id.wallet_tv_withdraw);
    }

    /** From the screen that chooses a card (skip_type 3): adds one there and picks it. */
    private static void pickNewCard(Activity withdraw, String number) throws Exception {
        // Opens card choice from the withdraw screen. Tapping a card row there finishes with the
        // chosen card as its result, which is handed back to the withdraw screen by hand.
        Activity cards = open(withdraw, R.id.withdraw_tv_selectCard);
        addCard(cards, "Li Lei", number, "ICBC");
        row(cards, R.id.lower_listview, 0).findViewById(R.id.item_card_rel).performClick();
        shadowOf(withdraw).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals(number, text(withdraw, R.id.withdraw_tv_selectCard));
    }

    private static void addCard(Activity cards, String name, String number, String bank) throws Exception {
        // Counts earlier add_success toasts first. addCard may run several times on one screen, so
        // the expected count afterwards is one more.
        int added = count(cards.getString(R.string.add_success));
        Activity add = open(cards, R.id.tv_add_card);
        fill(add, name, number, bank);
        tap(add.findViewById(R.id.add_card_btn_ok));
        // add_submit confirms the add in the dialog that follows the OK tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_submit).performClick();
        returnResult(add, cards, R.string.add_success, added + 1);
    }

    private static void fill(Activity add, String name, String number, String bank) {
        ((EditText) add.findViewById(R.id.add_card_et_card_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_card_et_card_num)).setText(number);
        ((EditText) add.findViewById(R.id.add_card_et_card_place)).setText(bank);
    }

    /** Waits for the screen to finish with its toast (shown so far that often) and hands its result on. */
    private static void returnResult(Activity from, Activity to, int toast, int shown) throws Exception {
        // The screen finishes only after the server has answered, so its toast and result are
        // ready once isFinishing is true.
        waitFor("the answer", from::isFinishing);
        assertEquals(shown, count(from.getString(toast)));
        // Passes the finished screen's result code and data to the screen that opened it, under
        // the intent that started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps a row and builds the screen it starts. */
    private static Activity openRow(View row) throws Exception {
        tap(row);
        Intent next = TestEnv.nextStartedActivity(5000);
        return Robolectric.buildActivity(TestEnv.activityClass(next), next).setup().get();
    }

    private static View row(Activity screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // is scrolled to its top, as it is here.
        waitFor("row " + position, () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        // Same as the Activity overload, but looks inside one list row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Another account, through the app's own calls with this phone's key: logs in, takes the
     * signed-in user as its inviter (the id of that user's invite code), buys yearly plans by web
     * checkout, and the stub's billing marks each paid.
     */
    private static void referredUserPays(Context phone, String mailbox, int plans) {
        // The account is created on the stub with the same password used for the login below.
        StubServer.addAccount(mailbox, "password1");
        ApiService api = ApiClient.getInstance().createService(ApiService.class);
        // The login carries no session, so params leaves out sessionid.
        Map<String, String> login = params(phone, null);
        login.put("mailbox", mailbox);
        login.put("password", "password1");
        String json = AppUtils.mapToJsonString(login);
        // The login signs the JSON text it sends. Bind and order sign mapToPlainString of the map
        // and send the map, so each signature covers the form that call sends.
        String session = api.login(sign(phone, json), AppUtils.buildJsonRequestBody(json)).blockingFirst()
                .getData().getSessionid();
        Map<String, String> bind = params(phone, session);
        // tid is the referrer's stored user_id, the same id that the invite URL carries.
        bind.put("tid", "" + PrefsUtils.getValue(phone, "user_id", 0));
        assertEquals(0, api.bindTeacherPupil(sign(phone, AppUtils.mapToPlainString(bind)), bind).blockingFirst().getStatus());
        for (int i = 0; i < plans; i++) {
            Map<String, String> order = params(phone, session);
            order.put("chargetype", "4");
            order.put("paytype", "1");
            order.put("cardid", "");
            order.put("pwd", "");
            // Each created order's number goes straight to markOrderPaid, so the stub credits the
            // referrer once per plan.
            StubServer.markOrderPaid(api.rechargePay(sign(phone, AppUtils.mapToPlainString(order)), order)
                    .blockingFirst().getData().getOrderno());
        }
    }

    private static Map<String, String> params(Context phone, String session) {
        // Sorted keys keep the signed text the same for equal values. "t" is in seconds, and
        // sessionid is added only when a session is given.
        Map<String, String> params = new TreeMap<>();
        params.put("identify", PrefsUtils.getWifiMac(phone));
        params.put("t", "" + System.currentTimeMillis() / 1000);
        if (session != null) {
            params.put("sessionid", session);
        }
        return params;
    }

    private static String sign(Context phone, String text) {
        // Signs with the stored key and then applies escapeUnicode, the same steps as the register
        // call in the splash test.
        return AppUtils.escapeUnicode(AppUtils.signWithRsa(text.getBytes(),
                (String) PrefsUtils.getValue(phone, "private_no_head_key", "")));
    }
}
