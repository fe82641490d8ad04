/*
 * Computes MD5 digests of strings or byte arrays and returns them as lowercase hex, two characters
 * per byte, so every digest gives 32 characters.
 */
package com.landavo.vpn.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 加密
 */

public class Md5Utils {
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * One digest is shared by every call, one call at a time.
     */
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println("MD5FileUtil messagedigest初始化失败");
            e.printStackTrace();
        }
    }

    public static String md5Hex(String src) {
        // The string's bytes come from the platform default charset, so non-ASCII text hashes
        // differently when that charset differs.
        return md5Hex(src.getBytes());
    }

    public static synchronized String md5Hex(byte[] src) {
        digest.update(src);
        // digest() resets the shared instance after hashing, which leaves it ready for the next
        // call.
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int offset, int byteArrayLength) {
        try {
            StringBuilder stringBuilder = new StringBuilder(byteArrayLength * 2);
            int upperRange = offset + byteArrayLength;
            for (int index = offset; index < upperRange; index++) {
                // Masking before the shift keeps both indexes in 0..15 even for negative bytes;
                // byte 0xAB (-85) gives 'a' and then 'b'.
                char highChar = HEX_DIGITS[(bytes[index] & 0xf0) >> 4];
                char lowChar = HEX_DIGITS[bytes[index] & 0xf];
                stringBuilder.append(highChar);
                stringBuilder.append(lowChar);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
