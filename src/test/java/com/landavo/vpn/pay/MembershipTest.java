/*
 * Drives the membership screens the way a user would, through Robolectric, against a StubServer
 * that answers the app's calls and lets a test mark orders paid, add recharge cards and add
 * accounts. Each test logs a fresh account in through home() and then reaches other screens by
 * taps. The intents those taps start are built into new activities by open(). Every tap passes one
 * guard that waits out the app's fast-click window on the real clock and then idles the main
 * looper, so a click's effects are visible once it returns. Asynchronous answers are awaited with
 * waitFor, and timed polling is run with runFor, both backed by TestEnv.
 */
package com.landavo.vpn.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landavo.stub.StubServer;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.MyView.Banner;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.codescan.CaptureActivity;
import com.landavo.vpn.ui.CommonWebView;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.ui.InviteCodeActivity;
import com.landavo.vpn.ui.MineActivity;
import com.landavo.vpn.ui.PayRecordActivity;
import com.landavo.vpn.ui.PayVipNewActivity;
import com.landavo.vpn.ui.SplashActivity;
import com.landavo.vpn.ui.VipCenterActivity;
import com.landavo.vpn.ui.setting.DrawBackActivity;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Membership from Home against the stub's billing: Home's pages and banners, Mine and VipCenter,
 * log-out, web checkout and its follow-up with the account refresh, balance, recharge card,
 * payment records and refunds.
 */
@RunWith(AppTestRunner.class)
public class MembershipTest {
    /**
     * One password for every account the tests create; it is used both to sign in and to add
     * accounts to the stub.
     */
    private static final String PASSWORD = "password1";
    /**
     * Seconds in a day. End times are stored in seconds, so expiry checks compare against now()
     * plus whole days, leaving one day of slack for time already passed.
     */
    private static final long DAY = 86400L;
    /**
     * Real-clock time of the last tap, shared by all taps in the run so that the next tap can wait
     * until 550 ms after it.
     */
    private static long lastTap;

    @Test
    public void expiredAccountPagesLeadToPayAndInvite() throws Exception {
        // A new account's membership has already ended, so Home shows the try-end page and the
        // share page.
        ActivityController<HomeActivity> controller = home("expired-pages@example.com");
        HomeActivity home = controller.get();
        assertEquals(Arrays.asList(home.getString(R.string.home_try_end), home.getString(R.string.home_share)), pageTitles(home));
        assertEquals(PayVipNewActivity.class.getName(), tapPage(home, 0).getComponent().getClassName());

        controller.pause().stop().restart().start().resume(); // back on Home: the pages are set again
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        // There is one dot per page, and after moving to page 1 that dot uses high_white while the
        // other uses low_white.
        ViewGroup dots = home.findViewById(R.id.home_banner_lin);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.low_white, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.high_white, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(InviteCodeActivity.class.getName(), tapPage(home, 1).getComponent().getClassName());
    }

    @Test
    public void bannersShowTheStubsImagesAndOpenTheirPage() throws Exception {
        HomeActivity home = home("banners@example.com").get();
        Banner banner = home.findViewById(R.id.banner_mainRecommend);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The Banner's pager holds one extra page at each end for looping, so three images give a
        // count of 5.
        waitFor("three banners (and two loop pages)", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 5);
        waitFor("images from the stub", () -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (((ImageView) pages.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        // The expected link ends in /page/banner followed by the pager's current item, so that
        // index is read before the tap.
        int shown = pages.getCurrentItem();
        // A real touch at the centre of the banner, since its page is opened from touch handling
        // rather than from a click listener.
        tap(banner, banner.getWidth() / 2f, banner.getHeight() / 2f);
        Intent browser = TestEnv.nextStartedActivity(2000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://" + StubServer.start().hostPort() + "/page/banner" + shown, browser.getDataString());
    }

    @Test
    public void mineShowsTheAccountAndLogsOut() throws Exception {
        // A phone-number account. Mine masks it as +86, then the first three digits, four stars
        // and the last four: 13800138000 becomes +86138****8000.
        HomeActivity home = home("13800138000").get();
        String expired = home.getString(R.string.vip_end);
        MineActivity mine = open(MineActivity.class, opens(home.findViewById(R.id.home_lin_mine)));
        assertEquals("+86138****8000", text(mine, R.id.mine_tv_account));
        assertEquals(expired, text(mine, R.id.mine_tv_vip_des));
        // The expiry line is the stored end, in seconds, formatted with DATE_PATTERN into the
        // vip_time string.
        assertEquals(mine.getString(R.string.vip_time, DateUtils.formatSeconds(end(mine), DateUtils.DATE_PATTERN)),
                text(mine, R.id.mine_tv_time));
        VipCenterActivity center = open(VipCenterActivity.class, opens(mine.findViewById(R.id.mine_center_lin)));
        assertEquals("+86138****8000", text(center, R.id.mine_tv_account));
        assertEquals(expired, text(center, R.id.tv_end_time));

        // Logging out opens LoginActivity and clears the stored session id.
        Intent login = opens(mine.findViewById(R.id.mine_loginout));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", PrefsUtils.getSessionId(mine));
        assertTrue("logout.do answered: every screen closes", home.isFinishing() && center.isFinishing());
    }

    @Test
    public void webCheckoutStaysUnpaidUntilPaidThenShowsMember() throws Exception {
        ActivityController<HomeActivity> home = home("web-pay@example.com");
        PayVipNewActivity pay = payScreen(home.get());
        // The dialog_rel_wx row is chosen. The pay call's answer opens CommonWebView with the
        // extras web_url and order_no.
        Intent checkout = checkout(pay, R.id.dialog_rel_wx);
        CommonWebView web = open(CommonWebView.class, checkout);
        // Robolectric's WebView loads nothing, so pageLoaded checks the requested URL and reports
        // the page as finished by hand.
        pageLoaded(web, checkout);

        runFor(7000); // queryOrder.do every 3 s
        assertFalse("an unpaid order keeps the checkout open", web.isFinishing());

        // Once the stub marks this order paid, the checkout's next query sees it and CommonWebView
        // finishes with result code 100.
        StubServer.markOrderPaid(checkout.getStringExtra("order_no"));
        waitFor("the paid order closes the checkout", web::isFinishing);
        assertEquals(100, shadowOf(web).getResultCode());
        // Robolectric does not pass the result back by itself, so code 100 is handed to the pay
        // screen. The pay screen then shows pay_success and refreshes the account.
        shadowOf(pay).receiveResult(checkout, 100, null);
        assertTrue(ShadowToast.showedToast(pay.getString(R.string.pay_success)));
        // The stored end must move more than 29 days past now, which leaves room for the seconds
        // spent since the order.
        waitFor("the account refresh brings the new expiry", () -> end(pay) > now() + 29 * DAY);

        // Coming back to Home rebuilds its pages from the new membership, so the vip and income
        // titles replace try-end and share.
        home.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(pay.getString(R.string.home_vip), pay.getString(R.string.home_income)), pageTitles(home.get()));
        MineActivity mine = open(MineActivity.class, opens(home.get().findViewById(R.id.home_lin_mine)));
        assertEquals(mine.getString(R.string.vip_true), text(mine, R.id.mine_tv_vip_des));
    }

    @Test
    public void leavingCheckoutEarlyHomeFollowsTheOrderUp() throws Exception {
        ActivityController<HomeActivity> home = home("left-checkout@example.com");
        PayVipNewActivity pay = payScreen(home.get());
        Intent checkout = checkout(pay, 0); // Alipay, the dialog's default
        ActivityController<CommonWebView> web = Robolectric.buildActivity(CommonWebView.class, checkout).setup();
        pageLoaded(web.get(), checkout);
        // The title's back arrow leaves the checkout unpaid with result code 22. The web screen is
        // then destroyed, so any follow-up has to come from the screens still alive.
        click(web.get().findViewById(R.id.title_iv_left));
        assertEquals(22, shadowOf(web.get()).getResultCode());
        web.pause().stop().destroy();

        String paid = pay.getString(R.string.pay_success_refresh);
        // Seven seconds of follow-up on the unpaid order must show neither the paid toast nor the
        // fail toast.
        runFor(7000);
        assertEquals(0, customToasts(paid) + customToasts(pay.getString(R.string.pay_fail)));
        // Paying only now shows that Home keeps following the order after the checkout has closed.
        StubServer.markOrderPaid(checkout.getStringExtra("order_no"));
        // every live screen shows it: Home, PayVipNew (and the finished ones Robolectric keeps alive)
        waitFor("Home follows the order up", () -> customToasts(paid) >= 2);

        // the app started again: Home's own account refresh brings the membership
        Robolectric.buildActivity(SplashActivity.class, TestEnv.launcherIntent()).setup();
        // The splash leads to a new Home, whose own account refresh has to bring in the paid
        // membership.
        HomeActivity again = open(HomeActivity.class, TestEnv.nextStartedActivity(20000));
        waitFor("account refresh on Home", () -> end(again) > now() + 29 * DAY);
    }

    @Test
    public void balancePaysWhatReferralsEarnedAndACardDoesNotSpendIt() throws Exception {
        ActivityController<HomeActivity> inviter = home("inviter@example.com");
        // The inviter's user id goes into the scanned invite link below as tid.
        int inviterId = (int) PrefsUtils.getValue(inviter.get(), "user_id", 0);
        PayVipNewActivity pay = payScreen(inviter.get());
        // A new account has no balance, so paying from balance shows no_much_money and never opens
        // the result dialog.
        payWith(pay, R.id.dialog_rel_free);
        assertTrue(ShadowToast.showedToast(pay.getString(R.string.no_much_money)));
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("result"));

        // the invitee scans the inviter's code and buys the 365-day plan (268) twice: 10% each
        HomeActivity invitee = logInAgain(inviter.get(), "invitee@example.com");
        // Scan opens CaptureActivity. Its answer is handed back with result code 5 and the scanned
        // text under scan_code.
        Intent scan = opens(invitee.findViewById(R.id.left_rel_scan));
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(invitee).receiveResult(scan, 5, new Intent().putExtra("scan_code",
                "https://" + StubServer.start().hostPort() + "/invite?tid=" + inviterId + "&from=qr"));
        waitFor("bound", () -> customToasts(invitee.getString(R.string.bind_success)) == 1);
        PayVipNewActivity inviteePay = payScreen(invitee);
        ViewPager plans = inviteePay.findViewById(R.id.pay_viewpager);
        // On the last page the pager keeps that page and its neighbour as children, so both the
        // half-year and the year pages can be read.
        plans.setCurrentItem(3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            View page = plans.getChildAt(i);
            shown.add(((TextView) page.findViewById(R.id.pager_tv_title)).getText() + " "
                    + ((TextView) page.findViewById(R.id.pager_btn_buy)).getText());
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                inviteePay.getString(R.string.half_year_package) + " HK$148", inviteePay.getString(R.string.year_package) + " HK$268")));
        // Both orders are placed with the pager still on the year plan at 268. The balance of 52
        // checked later means 26 per order, the whole part of 10% of 268.
        StubServer.markOrderPaid(checkout(inviteePay, R.id.dialog_rel_wx).getStringExtra("order_no"));
        StubServer.markOrderPaid(checkout(inviteePay, R.id.dialog_rel_wx).getStringExtra("order_no"));

        // Logging back in as the inviter reloads the stored user_balance.
        HomeActivity back = logInAgain(invitee, "inviter@example.com");
        assertEquals(52, (int) PrefsUtils.getValue(back, "user_balance", 0));
        pay = payScreen(back);
        // The stub learns this card only now. Redeeming it through the card dialog adds membership
        // without touching the balance.
        StubServer.addRechargeCard("card-for-inviter", "pw-1");
        payWith(pay, R.id.dialog_rel_card);
        DialogFragment card = fragment(pay, "card_pay");
        ((EditText) card.requireView().findViewById(R.id.dialog_et_input)).setText("card-for-inviter");
        ((EditText) card.requireView().findViewById(R.id.dialog_et_input_psw)).setText("pw-1");
        click(card.requireView().findViewById(R.id.dialog__btn_ok));
        assertEquals(pay.getString(R.string.exchange_success), result(pay));
        assertTrue(end(pay) > now() + 29 * DAY);
        // The card's result dialog is dismissed first, so that result() below cannot pick up that
        // dialog instead of the new one.
        click(fragment(pay, "result").requireView().findViewById(R.id.dialog__btn_sure));

        // Paying from balance spends 30 of the 52, leaving 22, and adds another 30 days, so the
        // end now lies more than 59 days ahead.
        payWith(pay, R.id.dialog_rel_free);
        assertEquals(pay.getString(R.string.success_pay_vip, "30"), result(pay));
        assertTrue(end(pay) > now() + 59 * DAY);
        assertEquals(22, (int) PrefsUtils.getValue(pay, "user_balance", 0));
    }

    @Test
    public void cardNeedsBothFieldsAndAKnownCard() throws Exception {
        PayVipNewActivity pay = payScreen(home("card@example.com").get());
        payWith(pay, R.id.dialog_rel_card);
        DialogFragment card = fragment(pay, "card_pay");
        ((EditText) card.requireView().findViewById(R.id.dialog_et_input)).setText("no-such-card");
        // With the password still empty, only the pamer_not_empty toast shows and the card dialog
        // stays open.
        click(card.requireView().findViewById(R.id.dialog__btn_ok));
        assertEquals(1, customToasts(pay.getString(R.string.pamer_not_empty)));
        assertTrue(card.getDialog().isShowing());

        ((EditText) card.requireView().findViewById(R.id.dialog_et_input_psw)).setText("guess");
        click(card.requireView().findViewById(R.id.dialog__btn_ok));
        // An unknown card gets exchange_failed in the result dialog and the stub's own error text
        // as a custom toast, and the membership stays ended.
        assertEquals(pay.getString(R.string.exchange_failed), result(pay));
        assertEquals(1, customToasts("卡号或密码错误"));
        assertTrue(end(pay) <= now());
    }

    /** A turned screen (or a process brought back) re-creates the pay screen with its open dialog. */
    @Test
    public void payDialogsOutliveRecreation() throws Exception {
        // The activity is built here rather than through open(), because recreate() needs the
        // controller.
        ActivityController<PayVipNewActivity> pay = Robolectric.buildActivity(PayVipNewActivity.class,
                tapPage(home("recreate@example.com").get(), 0)).setup();
        payWith(plansShown(pay.get()), R.id.dialog_rel_card);
        DialogFragment card = fragment(pay.get(), "card_pay");
        ((EditText) card.requireView().findViewById(R.id.dialog_et_input)).setText("no-such-card");
        ((EditText) card.requireView().findViewById(R.id.dialog_et_input_psw)).setText("guess");
        click(card.requireView().findViewById(R.id.dialog__btn_ok));
        assertEquals(pay.get().getString(R.string.exchange_failed), result(pay.get()));
        // recreate() runs the save-and-restore path. The result dialog and its text have to come
        // back from saved state, not from a new request.
        pay.recreate();
        assertEquals(pay.get().getString(R.string.exchange_failed), result(pay.get()));
        fragment(pay.get(), "result").dismiss();

        payWith(plansShown(pay.get()), R.id.dialog_rel_card);
        pay.recreate();
        // The re-created card dialog must still show its input row.
        assertEquals(View.VISIBLE, fragment(pay.get(), "card_pay").requireView().findViewById(R.id.dialog_rel_input).getVisibility());
        fragment(pay.get(), "card_pay").dismiss();

        // The pay_type dialog's price must also survive re-creation.
        click(plansShown(pay.get()).findViewById(R.id.pay_vip_btn_pay));
        String price = text(fragment(pay.get(), "pay_type").requireView(), R.id.dialog_tv_price);
        pay.recreate();
        assertEquals(price, text(fragment(pay.get(), "pay_type").requireView(), R.id.dialog_tv_price));
    }

    @Test
    public void recordsByDateAndRefundOfThePaidOrder() throws Exception {
        HomeActivity home = home("records@example.com").get();
        PayVipNewActivity pay = payScreen(home);
        // Two orders: the one made through dialog_rel_wx gets paid, and the one made through
        // dialog_rel_zfb is left unpaid.
        String paid = checkout(pay, R.id.dialog_rel_wx).getStringExtra("order_no");
        String unpaid = checkout(pay, R.id.dialog_rel_zfb).getStringExtra("order_no");
        StubServer.markOrderPaid(paid);

        PayRecordActivity records = open(PayRecordActivity.class, opens(home.findViewById(R.id.left_tv_payrecord)));
        RecyclerView list = records.findViewById(R.id.pay_record_listview);
        waitFor("two orders", () -> list.getChildCount() == 2);
        // The later order sits in row 0, still paying and with its refund link gone. The paid
        // order shows pay_sucess and a visible refund link.
        assertEquals(Arrays.asList(unpaid, records.getString(R.string.paying), "GONE"), row(list, 0));
        assertEquals(Arrays.asList(paid, records.getString(R.string.pay_sucess), "VISIBLE"), row(list, 1));

        // the wheel starts at the date of the field it sets: opened on the start (yesterday), it
        // ends the range before today's orders; opened on the end (today), it takes both back in
        PopupWindow picker = datePicker(records);
        click(picker.getContentView().findViewById(R.id.date_tv_end));
        click(picker.getContentView().findViewById(R.id.date_tv_confirm));
        // An empty range shows the reload view instead of rows.
        waitFor("empty range", () -> records.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
        click(datePicker(records).getContentView().findViewById(R.id.date_tv_confirm));
        waitFor("both again", () -> list.getChildCount() == 2);

        // The refund link on the paid row opens DrawBackActivity with the order number under
        // orderNo.
        click(list.getChildAt(1).findViewById(R.id.item_tv_out_money));
        Intent refund = TestEnv.nextStartedActivity(1000);
        assertEquals(paid, refund.getStringExtra("orderNo"));
        DrawBackActivity drawBack = open(DrawBackActivity.class, refund);
        EditText content = drawBack.findViewById(R.id.drawback_iv_content);
        // An empty reason is refused with input_not_null.
        click(drawBack.findViewById(R.id.drawback_btn_ok));
        assertTrue(ShadowToast.showedToast(drawBack.getString(R.string.input_not_null)));
        // Typing 250 characters leaves 200 in the field, and the counter then reads 0/200.
        content.setText(new String(new char[250]).replace('\0', 'x'));
        assertEquals(200, content.length());
        assertEquals("0/200", text(drawBack, R.id.drawback_tv_content_count));
        content.setText("");
        // Tapping reason 1, reason 2 and then reason 1 again leaves the two joined by a full-width
        // comma in first-picked order. The repeated tap adds nothing and removes nothing.
        click(drawBack.findViewById(R.id.draw_back_tv_reason1));
        click(drawBack.findViewById(R.id.draw_back_tv_reason2));
        click(drawBack.findViewById(R.id.draw_back_tv_reason1));
        assertEquals(text(drawBack, R.id.draw_back_tv_reason1) + "，" + text(drawBack, R.id.draw_back_tv_reason2),
                content.getText().toString());
        // Submitting shows the rules dialog, whose add_submit button sends the refund and closes
        // the screen.
        click(drawBack.findViewById(R.id.drawback_btn_ok));
        waitFor("rules dialog", () -> rulesDialogButton() != null);
        click(rulesDialogButton());
        assertTrue(drawBack.isFinishing());

        // Confirming the picker again reloads the list, where the paid row's status now reads
        // withdraw_sumbit.
        click(datePicker(records).getContentView().findViewById(R.id.date_tv_confirm));
        waitFor("refund submitted", () -> list.getChildCount() == 2
                && row(list, 1).get(1).equals(records.getString(R.string.withdraw_sumbit)));
    }

    // ---- the app's screens as a person uses them; the host's part where Robolectric lacks it

    /** Logs a new account in from the launcher and opens Home. */
    private static ActivityController<HomeActivity> home(String account) throws Exception {
        // The sleep below waits until the first millisecond after the end second. For example, an
        // end of 100 s waits until 101000 ms, or not at all if that time has passed.
        Intent intent = TestEnv.signIn(account, PASSWORD);
        // a new account's membership ends the second it is made: Home opens past that second
        Thread.sleep(Math.max(0, (end(TestEnv.app()) + 1) * 1000 - System.currentTimeMillis()));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Mine → log out → LoginActivity → log in as another account (made in the stub). */
    private static HomeActivity logInAgain(HomeActivity home, String account) throws Exception {
        MineActivity mine = open(MineActivity.class, opens(home.findViewById(R.id.home_lin_mine)));
        LoginActivity login = open(LoginActivity.class, opens(mine.findViewById(R.id.mine_loginout)));
        // The account is added to the stub only now, just before LoginActivity logs in with it.
        StubServer.addAccount(account, PASSWORD);
        TestEnv.logIn(login, account, PASSWORD);
        TestEnv.serveBindings();
        return open(HomeActivity.class, TestEnv.nextStartedActivity(20000));
    }

    /** Home's first page (PayVipNew on every set) with the plans loaded. */
    private static PayVipNewActivity payScreen(HomeActivity home) throws Exception {
        return plansShown(open(PayVipNewActivity.class, tapPage(home, 0)));
    }

    private static PayVipNewActivity plansShown(PayVipNewActivity pay) throws Exception {
        ViewPager plans = pay.findViewById(R.id.pay_viewpager);
        // The plans have arrived once the adapter count reaches 4.
        waitFor("plans", () -> plans.getAdapter().getCount() == 4);
        return pay;
    }

    /** A tap on Home's pager (MyViewPager takes every touch) at the given page. */
    private static Intent tapPage(HomeActivity home, int page) throws Exception {
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        pager.setCurrentItem(page);
        // Home's pager takes every touch, so performClick would not reach its page, but a touch at
        // any point inside it does.
        tap(pager, 10, 10);
        return TestEnv.nextStartedActivity(20000);
    }

    /** Pay button, a row of SelectPayTypeDialog (0: the default), confirm. */
    private static void payWith(PayVipNewActivity pay, int row) throws Exception {
        click(pay.findViewById(R.id.pay_vip_btn_pay));
        View dialog = fragment(pay, "pay_type").requireView();
        // Row 0 keeps the dialog's default selection. Any other value is the view id of the row to
        // tap first.
        if (row != 0) {
            click(dialog.findViewById(row));
        }
        click(dialog.findViewById(R.id.dialog__btn_sure_pay));
    }

    /** A web-checkout order: the CommonWebView intent rechargePay.do's answer opens. */
    private static Intent checkout(PayVipNewActivity pay, int row) throws Exception {
        payWith(pay, row);
        // The 20 s limit covers the round trip to the stub before CommonWebView starts.
        Intent web = TestEnv.nextStartedActivity(20000);
        assertEquals(CommonWebView.class.getName(), web.getComponent().getClassName());
        return web;
    }

    /** The web engine's part: the checkout page the stub serves has loaded. */
    private static void pageLoaded(CommonWebView web, Intent checkout) {
        WebView page = web.findViewById(R.id.commonm_wb);
        // The loaded URL must equal web_url before onPageFinished is sent for it.
        assertEquals(checkout.getStringExtra("web_url"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    private static PopupWindow datePicker(PayRecordActivity records) throws Exception {
        click(records.findViewById(R.id.pay_record_tv_check));
        // The picker is a PopupWindow, so it is found as the app's latest popup rather than in the
        // view tree. Every call opens a new one.
        return shadowOf(TestEnv.app()).getLatestPopupWindow();
    }

    private static View rulesDialogButton() {
        // Looks for a dialog that is still showing and holds add_submit, and returns null until
        // one appears, which is what waitFor polls.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.add_submit) != null) {
                return dialog.findViewById(R.id.add_submit);
            }
        }
        return null;
    }

    private static List<String> row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // Returns the order number, the status text, and the refund link's visibility as VISIBLE
        // or GONE, so that rows compare as plain lists.
        return Arrays.asList(((TextView) row.findViewById(R.id.item_tv_pay_num)).getText().toString(),
                ((TextView) row.findViewById(R.id.item_pay_tv_status)).getText().toString(),
                row.findViewById(R.id.item_lin_out_money).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
    }

    private static List<String> pageTitles(HomeActivity home) {
        ViewGroup pager = home.findViewById(R.id.home_viewpager);
        List<String> titles = new ArrayList<>();
        // Only the pager's current children are read, so the list holds the pages it has laid out,
        // in child order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.pager_tv_title)).getText().toString());
        }
        return titles;
    }

    private static String result(FragmentActivity activity) throws Exception {
        // Waits for the result tag first, because the dialog is added after an answer arrives.
        waitFor("result dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("result") != null);
        return ((TextView) fragment(activity, "result").requireView().findViewById(R.id.dialog_tv_result)).getText().toString();
    }

    private static DialogFragment fragment(FragmentActivity activity, String tag) throws Exception {
        // Waits up to 15 s for the tag. The cast holds for every tag this class uses.
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks that the intent targets cls before building it, so a wrong screen fails here with
        // both class names.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps and returns the intent of the screen that the tap starts. */
    private static Intent opens(View view) throws InterruptedException {
        click(view);
        return TestEnv.nextStartedActivity(20000);
    }

    private static void click(View view) throws InterruptedException {
        // performClick must return true, meaning a click listener handled it. The tap guard also
        // spaces it from the previous tap.
        tap(() -> assertTrue(view.performClick()));
    }

    /** A finger down and up at one point (a view's touch handling, not only its click listener). */
    private static void tap(View view, float x, float y) throws InterruptedException {
        // Both events share the down time t, and the up is stamped 50 ms later so the pair reads
        // as one short tap at one point.
        long t = SystemClock.uptimeMillis();
        tap(() -> {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        });
    }

    /** Taps after the app's fast-click guard: 500 ms on the real clock, which the app's code reads. */
    private static void tap(Runnable touch) throws InterruptedException {
        // Waits until 550 ms after the last tap, 50 ms past the app's 500 ms guard. For example, a
        // tap 200 ms after the last one sleeps 350 ms first.
        Thread.sleep(Math.max(0, lastTap + 550 - System.currentTimeMillis()));
        touch.run();
        // Idling runs everything the touch posted to the main looper before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // The time is stamped after idling, so time spent handling the tap counts toward the gap.
        lastTap = System.currentTimeMillis();
    }

    private static long end(Context activity) {
        // Returns the end in seconds on the same clock as now(), or 0 when nothing is stored yet.
        return (long) PrefsUtils.getValue(activity, "user_end_time", 0L);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int customToasts(String text) {
        int n = 0;
        for (Toast toast : shadowOf(TestEnv.app()).getShownToasts()) {
            // Only toasts with a custom view are counted, matched on their toast_tv text. Plain
            // toasts have no view and are skipped, which is why those are checked with showedToast
            // instead.
            if (toast.getView() != null && text.equals(((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString())) {
                n++;
            }
        }
        return n;
    }

    private static void runFor(long ms) throws InterruptedException {
        TestEnv.runFor(ms);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Every wait in this class gets the same 15 s limit, and the description names the awaited
        // state for TestEnv.waitFor.
        TestEnv.waitFor(what, done, 15000);
    }
}
