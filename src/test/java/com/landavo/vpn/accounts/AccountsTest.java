/*
 * Drives the account screens end to end under Robolectric, as a person would use them. Each test
 * starts from a fresh TestEnv and the stub server, taps views, and then checks toasts, saved
 * preferences and the activities the app starts. Most tests enter through openLogin, which runs
 * the splash screen so the device is registered before the log-in screen is built. Each screen the
 * app starts is then built from its recorded intent, through next or TestEnv.nextStartedActivity.
 * Every tap idles the main looper so click work and results land before the next assertion.
 * lastToast reads the app's custom toast layout when it has one.
 */
package com.landavo.vpn.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.landavo.stub.StubServer;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.ui.SplashActivity;
import com.landavo.vpn.ui.setting.CheckCodeActivity;
import com.landavo.vpn.ui.setting.EditPswActivity;
import com.landavo.vpn.ui.setting.FindPswActivity;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.ui.setting.RegistActivity;
import com.landavo.vpn.ui.setting.SelectCountryActivity;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Log-in, Google log-in, install referrer, calling code, registration, password
 * reset and change, session end; each screen's error paths. From the launcher, against the stub.
 */
@RunWith(AppTestRunner.class)
public class AccountsTest {

    @Test
    public void phoneLogInSavesAccountAndOpensHome() throws Exception {
        // signIn hands back the intent the app started after logging in. The number is given
        // without its calling code, and the code is saved on its own under user_account_before.
        Intent home = TestEnv.signIn("13911110001", "secret123");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Context c = TestEnv.app();
        assertEquals("13911110001", PrefsUtils.getUserAccount(c));
        assertEquals("+86", PrefsUtils.getValue(c, "user_account_before", ""));
        assertEquals("secret123", PrefsUtils.getUserPassword(c));
        // A non-empty session id shows that the server's log-in answer was stored, not only the
        // typed fields.
        assertFalse(PrefsUtils.getSessionId(c).isEmpty());
        // read back with the casts SelectNode and the wallet use (a new account has no money)
        assertTrue((long) PrefsUtils.getValue(c, "user_end_time", 0L) > 0);
        assertEquals(0, (int) PrefsUtils.getValue(c, "user_balance", -1));
    }

    @Test
    public void logInChecksWrongPasswordAndGoogleFailure() throws Exception {
        LoginActivity login = openLogin();

        // These inputs are refused before any request is made, so logIn's looper idle is enough
        // for the toast to be there when lastToast reads it.
        logIn(login, "", "");
        assertEquals(login.getString(R.string.login_not_null), lastToast());
        // Both forms go through the same field: 139abc gets the phone error and someone@mail the
        // e-mail error, so the input is sorted into phone or e-mail before it is checked.
        logIn(login, "139abc", "secret123");
        assertEquals(login.getString(R.string.phone_error), lastToast());
        logIn(login, "someone@mail", "secret123");
        assertEquals(login.getString(R.string.email_error), lastToast());

        // The account exists on the stub, so this error comes back from the server. The answer
        // arrives off the main thread, so the toast is polled, and a 300 ms check confirms that no
        // screen opened.
        StubServer.addAccount("wrongpsw@example.com", "right-password");
        logIn(login, "wrongpsw@example.com", "bad-password");
        waitForToast("账号或密码错误");
        assertNull(TestEnv.nextStartedActivity(300));

        // the person cancels Google's sign-in screen: no account comes back
        tap(login.findViewById(R.id.login_btn_google));
        // The intent the Google button started is answered with RESULT_CANCELED and no data, the
        // case the log-in screen reports as login_failed.
        shadowOf(login).receiveResult(TestEnv.nextStartedActivity(1000), Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.login_failed), lastToast());
    }

    @Test
    public void googleSignInResultLogsIn() throws Exception {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_btn_google));
        Intent signIn = TestEnv.nextStartedActivity(1000);

        // what Google's sign-in activity hands back: the account with the ID token for the backend
        Intent result = new Intent().putExtra("googleSignInAccount",
                googleAccount("stub-google:gmail.user@example.com", "gmail.user@example.com"));
        // The result intent carries the account under the googleSignInAccount extra; its ID token
        // is what goes to the stub, and the saved account is the e-mail.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);

        // Up to 20 seconds for the backend round trip before Home is started.
        Intent home = TestEnv.nextStartedActivity(20000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("gmail.user@example.com", PrefsUtils.getUserAccount(login));
        assertFalse(PrefsUtils.getSessionId(login).isEmpty());
    }

    @Test
    public void firstLogInBindsInstallReferrer() throws Exception {
        // installed from the inviter's link: the install SDK hands on its parameters to the splash
        int inviterId = StubServer.addAccount("inviter@example.com", "secret123");
        // The property is read while openLogin runs the splash. It is cleared in finally so that
        // no later test sees a referrer, even if openLogin throws.
        System.setProperty("openinstall.installData", "{\"tid\":\"" + inviterId + "\"}");
        LoginActivity login;
        try {
            login = openLogin();
        } finally {
            System.clearProperty("openinstall.installData");
        }
        // The stub stores the full number with +86, while the screen is given only the local
        // digits.
        StubServer.addAccount("+8613911110004", "secret123");
        TestEnv.logIn(login, "13911110004", "secret123");
        assertEquals(HomeActivity.class.getName(), TestEnv.nextStartedActivity(20000).getComponent().getClassName());
        // The bind happens during this first log-in, as the toast shows, and is_first is cleared
        // so it is not tried again.
        assertEquals(login.getString(R.string.bind_success), lastToast());
        assertFalse((boolean) PrefsUtils.getValue(login, "is_first", true));

        // installed again from the same link: already bound (-22), and no more tries after it
        PrefsUtils.saveValue(login, "is_first", true);
        logInAgain("13911110004");
        assertEquals("已绑定过邀请人", lastToast());
        assertFalse((boolean) PrefsUtils.getValue(login, "is_first", true));
    }

    @Test
    public void pickedCallingCodeIsUsedForPhoneLogIn() throws Exception {
        LoginActivity login = openLogin();
        // The calling-code view opens the country picker for a result. The picker is built from
        // that intent so its answer can be handed back below.
        tap(login.findViewById(R.id.login_tv_quhao));
        Intent pick = TestEnv.nextStartedActivity(1000);
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, pick)
                .setup().visible().get();
        // Idling lays out the list's rows. Only rows attached to the RecyclerView are scanned, so
        // +44 must be among the rows laid out first.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = select.findViewById(R.id.select_country_lv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("+44".equals(((TextView) row.findViewById(R.id.item_country_code)).getText().toString())) {
                tap(row.findViewById(R.id.item_card_rel));
            }
        }
        // Picking a row finishes the picker. receiveResult then delivers its code and intent to
        // the log-in screen as the system would.
        assertTrue(select.isFinishing());
        shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("+44", ((TextView) login.findViewById(R.id.login_tv_quhao)).getText().toString());

        // The stub knows this number only with +44, so the log-in succeeds only if the picked code
        // is used.
        StubServer.addAccount("+447700900005", "secret123");
        TestEnv.logIn(login, "7700900005", "secret123");
        Intent home = TestEnv.nextStartedActivity(20000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void unknownDeviceRestartsSplash() throws Exception {
        // the backend does not know this device (its key was never registered): status -5
        TestEnv.setUp();
        // Unlike openLogin, no splash runs: the log-in screen is built straight after setUp,
        // without a launcher intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StubServer.addAccount("+8613911110006", "secret123");
        TestEnv.logIn(login, "13911110006", "secret123");

        Intent next = TestEnv.nextStartedActivity(20000);
        // The app answers the status by opening the splash again and finishing the log-in screen.
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithCodeThenSetPasswordAndLogIn() throws Exception {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_tv_regist));
        RegistActivity regist = next(RegistActivity.class);
        ((EditText) regist.findViewById(R.id.edit_account_et)).setText("13922220001");
        tap(regist.findViewById(R.id.edit_btn_ok));

        // This first code screen is kept as a controller so it can be paused, stopped and
        // destroyed like a screen left with back.
        ActivityController<CheckCodeActivity> first =
                Robolectric.buildActivity(CheckCodeActivity.class, TestEnv.nextStartedActivity(20000)).setup();
        waitForToast(first.get().getString(R.string.code_send_success));
        // The stub keeps the last code sent for each full number. It is remembered here to show
        // that reopening sends no new one.
        String code = StubServer.lastCode("+8613922220001");
        // back and on again within the minute: the countdown goes on, no second code is sent
        tap(first.get().findViewById(R.id.title_iv_left));
        first.pause().stop().destroy();
        // Ok opens a fresh code screen, so the running countdown it shows does not live in the
        // destroyed screen.
        tap(regist.findViewById(R.id.edit_btn_ok));
        CheckCodeActivity check = next(CheckCodeActivity.class);
        View resend = check.findViewById(R.id.resend_tv);
        assertFalse(resend.isClickable());
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_time).getVisibility());
        assertEquals(code, StubServer.lastCode("+8613922220001"));
        // after the countdown a new code can be asked for; it replaces the first one
        for (int second = 0; second < 60; second++) {
            // Sixty one-second steps of the main looper's clock run the countdown out, each tick's
            // posted work running before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(resend.isClickable());
        assertEquals(View.GONE, check.findViewById(R.id.tv_time).getVisibility());
        // The toast count taken before the tap lets the wait detect the resend's answer even when
        // its text equals an earlier toast.
        int shown = shadowOf(TestEnv.app()).getShownToasts().size();
        tap(resend);
        waitFor(() -> shadowOf(TestEnv.app()).getShownToasts().size() > shown);
        // The latest code is typed, so passing shows that the replacement code is accepted.
        typeCode(check, StubServer.lastCode("+8613922220001"));
        tap(check.findViewById(R.id.check_code_btn_ok));

        EditPswActivity edit = next(EditPswActivity.class);
        // The code check saved the account, so the password screen works on it.
        assertEquals("13922220001", PrefsUtils.getUserAccount(edit));
        setNewPassword(edit, "newpassword1", "newpassword1");
        // Saving the password leads back to log-in with the new password already filled in, so one
        // tap logs in.
        LoginActivity again = next(LoginActivity.class);
        assertEquals("newpassword1",
                ((EditText) again.findViewById(R.id.login_et_input_psw)).getText().toString());
        tap(again.findViewById(R.id.login_btn_next));
        assertEquals(HomeActivity.class.getName(), TestEnv.nextStartedActivity(20000).getComponent().getClassName());
    }

    @Test
    public void registerScreensRefuseBadInput() throws Exception {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_tv_regist));
        RegistActivity regist = next(RegistActivity.class);
        ((EditText) regist.findViewById(R.id.edit_account_et)).setText("13922220003");
        // With the rules agreement switched off, the switch shows not_regist and ok is refused
        // with please_agree_rules. Switching it back on lets the empty-number check run next.
        tap(regist.findViewById(R.id.regist_switchBtn));
        assertEquals(regist.getString(R.string.not_regist), lastToast());
        tap(regist.findViewById(R.id.edit_btn_ok));
        assertEquals(regist.getString(R.string.please_agree_rules), lastToast());
        tap(regist.findViewById(R.id.regist_switchBtn));
        ((EditText) regist.findViewById(R.id.edit_account_et)).setText("");
        tap(regist.findViewById(R.id.edit_btn_ok));
        assertEquals(regist.getString(R.string.phone_notnull), lastToast());
        ((EditText) regist.findViewById(R.id.edit_account_et)).setText("13922220003");
        tap(regist.findViewById(R.id.edit_btn_ok));

        CheckCodeActivity check = next(CheckCodeActivity.class);
        waitForToast(check.getString(R.string.code_send_success));
        String code = StubServer.lastCode("+8613922220003");
        // Dropping the first character leaves the code one digit short, which the screen refuses
        // with code_not_empty before any request.
        typeCode(check, code.substring(1));
        tap(check.findViewById(R.id.check_code_btn_ok));
        assertEquals(check.getString(R.string.code_not_empty), lastToast());
        // A six-digit code certain to differ from the real one goes to the server and is refused.
        // The test waits for the server's message and checks that no screen opens.
        typeCode(check, "000000".equals(code) ? "111111" : "000000");
        tap(check.findViewById(R.id.check_code_btn_ok));
        waitForToast("验证码错误");
        assertNull(TestEnv.nextStartedActivity(300));
    }

    @Test
    public void resetForgottenPasswordWithCode() throws Exception {
        LoginActivity login = openLogin();
        // The account must already exist for the find-password screen to send a code to it.
        StubServer.addAccount("+8613922220002", "forgotten1");
        tap(login.findViewById(R.id.login_tv_find_psw));
        FindPswActivity find = next(FindPswActivity.class);
        ((EditText) find.findViewById(R.id.edit_account_et)).setText("13922220002");
        tap(find.findViewById(R.id.edit_btn_ok));

        CheckCodeActivity check = next(CheckCodeActivity.class);
        waitForToast(check.getString(R.string.code_send_success));
        typeCode(check, StubServer.lastCode("+8613922220002"));
        tap(check.findViewById(R.id.check_code_btn_ok));

        // the new password is set with the session the code check gave
        EditPswActivity edit = next(EditPswActivity.class);
        assertEquals("13922220002", PrefsUtils.getUserAccount(edit));
        // The session here comes from the code check, since this account never logged in.
        assertFalse(PrefsUtils.getSessionId(edit).isEmpty());
    }

    @Test
    public void newPasswordChecksAndExpiredSessionGoesToLogin() throws Exception {
        // openLogin is used only to register the device; the log-in screen it returns is not
        // needed.
        openLogin();
        // the password screen opened as Settings opens it, when the server no longer knows the session (-31)
        PrefsUtils.setSessionId(TestEnv.app(), "expired-session");
        // Built without an intent, the way the Settings path opens the screen.
        EditPswActivity edit = Robolectric.buildActivity(EditPswActivity.class).setup().get();
        // Three local checks in order: empty, too short (seven characters here) and mismatched;
        // none of them reaches the server.
        setNewPassword(edit, "", "password1");
        assertEquals(edit.getString(R.string.psw_not_null), lastToast());
        setNewPassword(edit, "passwd1", "passwd1");
        assertEquals(edit.getString(R.string.psw_length), lastToast());
        setNewPassword(edit, "password1", "password2");
        assertEquals(edit.getString(R.string.two_psw_dif), lastToast());

        // Valid input reaches the server, which refuses the session. The app then empties the
        // saved session, sets is_me_close, finishes and opens log-in.
        setNewPassword(edit, "password1", "password1");
        Intent next = TestEnv.nextStartedActivity(20000);
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(edit.isFinishing());
        assertEquals("", PrefsUtils.getSessionId(edit));
        assertTrue((boolean) PrefsUtils.getValue(edit, "is_me_close", false));
    }

    /** The launcher's way to the log-in screen: splash registers the device, then opens login. */
    private static LoginActivity openLogin() throws Exception {
        // A fresh environment and granted permissions, so the splash goes straight on to
        // registering the device.
        TestEnv.setUp();
        TestEnv.grantRequestedPermissions();
        // The launcher intent makes the splash act as an app launch. Waiting up to 20 seconds for
        // the log-in intent covers device registration with the stub.
        Robolectric.buildActivity(SplashActivity.class, TestEnv.launcherIntent()).setup();
        Intent login = TestEnv.nextStartedActivity(20000);
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** Log-in screen opened again (as after a log-out), phone log-in; waits for HomeActivity. */
    private static void logInAgain(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A hidden calling-code view means the screen opened in e-mail mode, so it is switched to
        // phone before the number is typed.
        if (login.findViewById(R.id.login_tv_quhao).getVisibility() != View.VISIBLE) {
            tap(login.findViewById(R.id.login_tv_email)); // prefilled with the last (e-mail) account
        }
        TestEnv.logIn(login, phone, "secret123");
        Intent home = TestEnv.nextStartedActivity(20000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /**
     * A signed-in Google account as play-services-auth parcels it from its sign-in activity
     * (GoogleSignInAccount's SafeParcelable fields: 1 version, 3 ID token, 4 e-mail, 8 expiry,
     * 9 obfuscated id, 10 scopes).
     */
    private static GoogleSignInAccount googleAccount(String idToken, String email) {
        // Fields are written in SafeParcelable layout: a header whose length finishObjectHeader
        // fills in, then each field under its id, so CREATOR reads the parcel as if it came from
        // the sign-in activity.
        Parcel p = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeInt(p, 1, 3);
        SafeParcelWriter.writeString(p, 3, idToken, false);
        SafeParcelWriter.writeString(p, 4, email, false);
        // Expiry in epoch seconds, one hour from now.
        SafeParcelWriter.writeLong(p, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(p, 9, "1234567890", false);
        SafeParcelWriter.writeTypedList(p, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(p, header);
        // The parcel is rewound so createFromParcel starts at the header, and it is recycled only
        // after the account is built.
        p.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(p);
        p.recycle();
        return account;
    }

    /**
     * A tap, then the main looper runs: ButterKnife's click listeners ignore further taps until a
     * runnable they post has run.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logIn(Activity login, String account, String password) throws InterruptedException {
        TestEnv.logIn(login, account, password);
        // The idle lets a locally refused input's toast be shown before lastToast reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null if no toast was shown. Toasts with the app's toast_tv view give that text; any
     * others fall back to Robolectric's latest toast text.
     */
    private static String lastToast() {
        List<Toast> toasts = shadowOf(TestEnv.app()).getShownToasts();
        if (toasts.isEmpty()) {
            return null;
        }
        Toast toast = toasts.get(toasts.size() - 1);
        View custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_tv);
        return custom != null ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity the app has just started (as the system would), checking its class. */
    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent = TestEnv.nextStartedActivity(20000);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types into VerCodeInputView's own input field, as a person types the code. */
    private static void typeCode(CheckCodeActivity check, String code) {
        // The code view is a group: every EditText child inside it gets the whole code at once.
        ViewGroup boxes = check.findViewById(R.id.vercodeView);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
    }

    private static void setNewPassword(EditPswActivity edit, String password, String confirm) {
        ((EditText) edit.findViewById(R.id.edit_psw_et_new)).setText(password);
        ((EditText) edit.findViewById(R.id.edit_psw_et_new_confirm)).setText(confirm);
        tap(edit.findViewById(R.id.edit_btn_ok));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds, with the screen as the label in failure messages.
        TestEnv.waitFor("the screen", condition, 20000);
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(lastToast()));
    }
}
