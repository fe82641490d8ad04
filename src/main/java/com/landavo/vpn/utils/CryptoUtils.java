/*
 * Turns short strings into AES-CBC cipher text and back with one key held in a static field, so
 * anything aesEncrypt writes can be read by aesDecrypt in any run of the app. Each encryption
 * draws a fresh IV and stores it in front of the cipher text, so the two methods share only the
 * key, the transformation and the 16-byte split point.
 */
package com.landavo.vpn.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the values PrefsUtils keeps unreadable in the prefs file (account, password, session
 * id). The key is fixed in the app; this only keeps the file from being read as plain text.
 * Output is Base64(iv + cipher text). Empty or null in gives "" out, and so does a value that
 * cannot be decrypted.
 */
public class CryptoUtils {
    private static final byte[] PREFS_KEY = "landavo.prefs.k1".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The AES block size; both methods split the decoded bytes at this offset.
     */
    private static final int IV_LENGTH = 16;

    public static String aesEncrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on every call makes two encryptions of the same text differ.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PREFS_KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: a 3-byte text pads to one 16-byte block, so out is 32 bytes and the Base64
            // text is 44 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String aesDecrypt(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input that decodes to fewer than 16 bytes throws here and ends as "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PREFS_KEY, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            // A wrong key or altered bytes usually fail the padding check, which also ends as "".
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
