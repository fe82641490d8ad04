/*
 * Drives the launcher screen under Robolectric in two situations. With permissions granted and a
 * network, the splash screen must hand over to the login screen and finish itself, and a register
 * call signed with the key it stored must then be accepted by the stub server. With no active
 * network, a dialog fragment tagged "net_error" must be showing and no next screen may start.
 */
package com.landavo.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.MyView.NetErrorDialog;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.http.ApiService;
import com.landavo.vpn.ui.setting.LoginActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Every test here starts from TestEnv.setUp, so whatever it prepares is in place before
        // the splash screen is built.
        TestEnv.setUp();
    }

    @Test
    public void registersDeviceKeyThenOpensLogin() throws Exception {
        // Granted before the activity is built, because setup() runs the whole lifecycle at once
        // and any permission check happens during it.
        TestEnv.grantRequestedPermissions();
        Intent launcher = TestEnv.launcherIntent();
        // Confirms the launcher intent resolves to SplashActivity, so the test goes through the
        // real entry point.
        assertEquals(SplashActivity.class, TestEnv.activityClass(launcher));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // The result is dereferenced right after, so if no screen starts within the limit the test
        // fails here.
        Intent next = TestEnv.nextStartedActivity(20000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the stub now checks X-Sig with the device's key: a call signed with the stored key passes
        Map<String, String> params = new TreeMap<>();
        // A TreeMap keeps the keys sorted (identify, mailbox, t), so the JSON text and the bytes
        // signed are the same on every run. "t" is in seconds; for example 1700000000123 ms
        // becomes "1700000000".
        params.put("identify", PrefsUtils.getWifiMac(splash));
        params.put("mailbox", "splash@example.com");
        params.put("t", "" + System.currentTimeMillis() / 1000);
        String json = AppUtils.mapToJsonString(params);
        // Uses the key the splash screen stored under "private_no_head_key", so the call only
        // passes if that key was written during the handover.
        String sig = AppUtils.signWithRsa(json.getBytes(), (String) PrefsUtils.getValue(splash, "private_no_head_key", ""));
        BaseBean<String> answer = ApiClient.getInstance().createService(ApiService.class)
                .register(AppUtils.escapeUnicode(sig), AppUtils.buildJsonRequestBody(json)).blockingFirst();
        // Status 0 means success; on failure the server's reason becomes the assertion message.
        assertEquals(answer.getReason(), 0, answer.getStatus());
    }

    @Test
    public void noNetworkShowsNetErrorDialog() throws Exception {
        // Clears the active network before the activity is built, so its connectivity check sees
        // no network.
        shadowOf(TestEnv.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, TestEnv.launcherIntent()).setup().get();

        // If no fragment has this tag, the lookup gives null and the next line fails.
        NetErrorDialog dialog = (NetErrorDialog) splash.getSupportFragmentManager().findFragmentByTag("net_error");
        assertTrue(dialog.getDialog().isShowing());
        // With no network the splash screen must stay put, so nothing may be started even after a
        // short wait.
        assertNull(TestEnv.nextStartedActivity(500));
    }
}
