/*
 * Checks the signed GET call end to end, after the splash screen has stored the device's private
 * key. The test signs a sorted parameter map with that key and sends it through the service that
 * ApiClient builds, expecting a session in return. It then sends the same signature with one
 * parameter changed, and the server must refuse it with status -5.
 */
package com.landavo.vpn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.ui.SplashActivity;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.TreeMap;

@RunWith(AppTestRunner.class)
public class ApiClientTest {

    @Test
    public void signedQueryCallIsAnsweredAndOtherParamsUnderItAreRefused() throws Exception {
        TestEnv.setUp();
        TestEnv.grantRequestedPermissions();
        Robolectric.buildActivity(SplashActivity.class, TestEnv.launcherIntent()).setup();
        TestEnv.nextStartedActivity(20000); // the splash has registered the device's key
        Context c = TestEnv.app();

        // signed as the app signs its GET calls: the sorted parameters as plain text
        TreeMap<String, String> params = new TreeMap<>();
        params.put("identify", PrefsUtils.getWifiMac(c));
        params.put("id_token", "stub-google:api+user@example.com");
        // TreeMap keeps the keys sorted, so the signed text has identify before id_token. The key
        // is read under the stored name private_no_head_key, and escapeUnicode is applied to the
        // signature before it is sent.
        String sig = AppUtils.escapeUnicode(AppUtils.signWithRsa(AppUtils.mapToPlainString(params).getBytes(),
                (String) PrefsUtils.getValue(c, "private_no_head_key", "")));
        ApiService api = ApiClient.getInstance().createService(ApiService.class);
        BaseBean<LoginUserInfo> answer = api.verifyGoogleAccount(sig, params).blockingFirst();
        assertEquals(answer.getReason(), 0, answer.getStatus());
        assertFalse(answer.getData().getSessionid().isEmpty());

        // Only a parameter changes; the signature is still the one made over the first token, so
        // it no longer matches the text the server rebuilds.
        params.put("id_token", "stub-google:someone.else@example.com");
        BaseBean<LoginUserInfo> forged = api.verifyGoogleAccount(sig, params).blockingFirst();
        assertEquals(-5, forged.getStatus());
    }
}
