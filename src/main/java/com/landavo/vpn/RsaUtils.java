/*
 * Turns a Base64 PKCS#8 string into an RSA private key and decrypts byte arrays with it, using the
 * cipher transformation fixed below. decrypt needs a key produced by loadPrivateKey.
 */
package com.landavo.vpn;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers for the device key (pref private_no_head_key: Base64 of the PKCS#8 key, no PEM
 * head). The padding is named explicitly: "RSA" alone means PKCS#1 on the JDK but no padding on
 * Android's providers.
 */
public class RsaUtils {
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static PrivateKey loadPrivateKey(String base64Pkcs8) throws Exception {
        // Base64.DEFAULT ignores line breaks in the input. Invalid Base64 makes decode throw
        // IllegalArgumentException, and bad key bytes make generatePrivate throw
        // InvalidKeySpecException.
        byte[] keyBytes = Base64.decode(base64Pkcs8, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
    }

    public static byte[] decrypt(byte[] data, PrivateKey key) throws Exception {
        // A new Cipher on each call, so no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // data must be a single RSA block no longer than the key's modulus; a wrong key or bad
        // padding throws BadPaddingException.
        return cipher.doFinal(data);
    }
}
