/*
 * Unit checks on the AppUtils helpers that requests and jobs use: the text that gets signed, the
 * RSA signature over it, the email and digit-only checks, and the choice of fastest node. Each
 * test builds its input directly and calls AppUtils, with no server or screen involved.
 */
package com.landavo.vpn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/** The rules of AppUtils that requests and jobs rest on. */
@RunWith(AppTestRunner.class)
public class AppUtilsTest {

    @Test
    public void signingTextIsSortedPlainPairs() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("t", 1700000000L);
        params.put("sessionid", "");
        params.put("mailbox", "a+b c@例子.cn");
        params.put("identify", "dev1");
        // In the expected text the keys come in sorted order and values appear as plain strings.
        // Nothing is URL-encoded: the plus, the space and the non-ASCII domain stay as they are,
        // and an empty value is still kept as sessionid=.
        assertEquals("identify=dev1&mailbox=a+b c@例子.cn&sessionid=&t=1700000000", AppUtils.mapToPlainString(params));
    }

    @Test
    public void signatureVerifiesWithTheDeviceKeyAndFitsOneHeaderLine() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] text = "identify=dev1&t=1700000000".getBytes(StandardCharsets.UTF_8);

        // The private key is passed as Base64 of its encoded form. The signature must come back as
        // one Base64 line with no line breaks, so it fits in a single header.
        String sig = AppUtils.signWithRsa(text, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        assertFalse(sig.contains("\n"));
        // Verifying with the pair's public key under SHA256withRSA pins the algorithm that
        // signWithRsa has to use.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(text);
        assertTrue(verifier.verify(Base64.getDecoder().decode(sig)));
        // An empty key gives an empty signature rather than an exception.
        assertEquals("", AppUtils.signWithRsa(text, ""));
    }

    @Test
    public void emailAndPhoneNumberChecks() {
        assertTrue(AppUtils.isValidEmail("first.last+vpn@mail.example.com"));
        for (String bad : new String[]{"someone@mail", "no-at.example.com", "two@@example.com", "a b@example.com", "", null}) {
            assertFalse(bad, AppUtils.isValidEmail(bad));
        }
        assertTrue(AppUtils.isNumeric("13800138000"));
        // Only plain digits pass; a space, a leading sign, an exponent, an empty string and null
        // all fail.
        for (String bad : new String[]{"138 0013", "+86138", "1e5", "-1", "", null}) {
            assertFalse(bad, AppUtils.isNumeric(bad));
        }
    }

    @Test
    public void fastestNodeHasMostSpareBandwidthAndIsOutsideChinaOnAChineseNetwork() {
        // Spare bandwidth here is maxSpeed minus recvSpeed minus sendSpeed. For busy that is 1000
        // - 100 - 800 = 200; for free it is 500 - 50 - 200 = 300, so us beats jp.
        SelectNodeBean busy = node("jp", 1000, 100, 800);  // spare 200
        SelectNodeBean free = node("us", 500, 50, 200);    // spare 300
        SelectNodeBean china = node("cn", 10000, 0, 0);
        List<SelectNodeBean> nodes = Arrays.asList(busy, free, china);

        // With the flag false, the cn node and its 10000 spare wins. With true it is excluded, and
        // a list holding only that node gives null.
        assertSame(china, AppUtils.pickFastestNode(nodes, false));
        assertSame(free, AppUtils.pickFastestNode(nodes, true));
        assertNull(AppUtils.pickFastestNode(Collections.singletonList(china), true));
    }

    private static SelectNodeBean node(String country, long maxSpeed, long recvSpeed, long sendSpeed) {
        SelectNodeBean node = new SelectNodeBean();
        node.setCountryshortcut(country);
        node.setMaxSpeed(maxSpeed);
        node.setRecvSpeed(recvSpeed);
        node.setSendSpeed(sendSpeed);
        return node;
    }
}
