/*
 * Static helpers whose only shared state is the timestamp isFastClick keeps between calls. A
 * request is built in a fixed order: the parameter map becomes one JSON string through
 * mapToJsonString, and that single string is passed both to signWithRsa and to
 * buildJsonRequestBody. The broadcast senders use LocalBroadcastManager, so only receivers
 * registered in this process get them. Everything else is an independent conversion or check,
 * taking a Context only where resources or system services are read.
 */
package com.landavo.vpn.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landavo.vpn.R;
import com.landavo.vpn.RsaUtils;
import com.landavo.vpn.bean.SelectNodeBean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Signature;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * App-wide helpers: request signing (X-Sig), broadcasts, input checks and small view helpers.
 */
public class AppUtils {
    /**
     * Two clicks closer than this count as one.
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts one delay below zero so the very first click is never fast: now - (-500) is now +
     * 500, which is never under 500. The field is shared by every caller, so a tap on one button
     * also debounces a tap on another.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * One or more ASCII digits and nothing else, so an empty string, a sign or a decimal point all
     * fail.
     */
    private static final Pattern NUMERIC_PATTERN = Pattern.compile("^[0-9]+$");

    public static Locale getCurrentLocale(Context context) {
        // From API 24 the configuration holds a list of locales and its first entry is the one the
        // UI uses; older versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isDebuggable(Context context) {
        // Reads the debuggable bit of the installed application info, so it reflects the build
        // that is running.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Value of the "language" header, from the language_type saved at start: 0 zh-CN, 2 zh-TW,
     * anything else en. Never null.
     */
    public static String getLanguageCode(Context context) {
        // The default 1 applies before any value is saved and falls through to en.
        int languageType = (int) PrefsUtils.getValue(context, "language_type", 1);
        if (languageType == 0) {
            return "zh-CN";
        } else if (languageType == 2) {
            return "zh-TW";
        }
        return "en";
    }

    /**
     * Tells HomeActivity (action R.string.bc_service_state, int extra "service_state") to act on
     * the VPN service, e.g. 5 stop, 6 stop and reconnect.
     */
    public static void sendServiceStateBroadcast(Context context, int state) {
        Intent intent = new Intent(context.getString(R.string.bc_service_state));
        intent.putExtra("service_state", state);
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process, never other apps.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Payment result for BaseActivity's receiver (action R.string.pay_state, boolean extra
     * "pay_state").
     */
    public static void sendPayStateBroadcast(Context context, boolean success) {
        Intent intent = new Intent(context.getString(R.string.pay_state));
        intent.putExtra("pay_state", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * k1=v1&k2=v2 in the map's order (sorted for a TreeMap), values as String.valueOf, nothing
     * encoded, empty values kept.
     */
    public static String mapToPlainString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        // Example: a LinkedHashMap of id=7 and name="" gives id=7&name=, and a null value becomes
        // the text null.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The separator goes before every pair except the first, so there is never a leading
            // or trailing &.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * JSON object of the entries in the map's order, every value as a JSON string. The result is
     * both the request body and the signed text.
     */
    public static String mapToJsonString(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Numbers and booleans become strings too, so count 3 is written as "count":"3",
                // and a null value becomes the string "null" rather than JSON null.
                jsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
            // A failing put is only logged; the entries put before it stay, and that partial
            // object is returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static RequestBody buildJsonRequestBody(String json) {
        // OkHttp encodes the string with the charset named in the media type, so the body bytes
        // are the UTF-8 form of json.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * SHA256withRSA over data with the Base64 PKCS#8 key, as Base64 without line breaks (it goes
     * into a header). An empty or unusable key gives "".
     */
    public static String signWithRsa(byte[] data, String privateKey) {
        // An empty key skips signing entirely, so no key parsing is attempted.
        if (TextUtils.isEmpty(privateKey)) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            // initSign must come before update; a key that cannot be parsed throws here and ends
            // in the catch below.
            signature.initSign(RsaUtils.loadPrivateKey(privateKey));
            signature.update(data);
            // Example: with a 2048-bit key the signature is 256 bytes, which is 344 Base64
            // characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes every char outside printable ASCII as \\uXXXX, so the text is safe in a header.
     */
    public static String escapeUnicode(String src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * True when this click follows the last one within MIN_CLICK_DELAY_TIME; the caller then
     * ignores it.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The timestamp is updated even for a fast click, so taps 400 ms apart stay fast
        // indefinitely: each one is measured from the previous tap, not from the last accepted
        // one.
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC_PATTERN.matcher(str).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Keeps the first 3 and last 4 characters: 13812345678 → 138****5678. Shorter values are
     * returned as they are.
     */
    public static String maskAccountNumber(String account) {
        // The limit is 7: an 8-character value gives 3 + **** + 4, so only one real character is
        // hidden, e.g. 12345678 → 123****5678.
        if (account == null || account.length() <= 7) {
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    /**
     * The node with the most spare bandwidth, maxSpeed - max(recvSpeed, sendSpeed) (the order the
     * node list is sorted in). On a China network, nodes in China (countryshortcut "cn") are
     * skipped. Null when no node fits.
     */
    public static SelectNodeBean pickFastestNode(List<SelectNodeBean> nodes, boolean isChina) {
        SelectNodeBean fastest = null;
        // The starting 0 never decides anything by itself: the fastest == null test takes the
        // first eligible node whatever its spare, even a negative one. An empty list, or one
        // holding only skipped nodes, leaves fastest null.
        long bestSpare = 0;
        for (SelectNodeBean node : nodes) {
            if (isChina && "cn".equalsIgnoreCase(node.getCountryshortcut())) {
                continue;
            }
            // Example: maxSpeed 100, recvSpeed 30, sendSpeed 60 gives 100 - 60 = 40; only the
            // busier direction counts.
            long spare = node.getMaxSpeed() - Math.max(node.getRecvSpeed(), node.getSendSpeed());
            // Strict > keeps the earlier node on a tie.
            if (fastest == null || spare > bestSpare) {
                fastest = node;
                bestSpare = spare;
            }
        }
        return fastest;
    }

    /**
     * Drawable id by name, 0 when there is none. Country codes that are Java keywords ("do",
     * "in") cannot be resource names; they are looked up as flag_do / flag_in.
     */
    public static int getDrawableResId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // Only the exact lowercase names do and in are renamed; every other name is looked up as
        // given.
        if ("do".equals(name) || "in".equals(name)) {
            name = "flag_" + name;
        }
        // getIdentifier returns 0 when no drawable has that name, and that is the 0 the caller
        // gets.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Copies a raw resource byte for byte to path. With overwrite false an existing file is kept.
     */
    public static void copyRawResourceToFile(Context context, int resId, String path, boolean overwrite) {
        File target = new File(path);
        // With overwrite true, FileOutputStream truncates an existing file before it is rewritten.
        if (!overwrite && target.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(resId);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream; a pass may fill less than the buffer, so only
            // len bytes are written each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            // Failures are only logged; nothing is thrown to the caller.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When getSystemService gives null, nothing is copied and no error is raised.
        if (clipboard != null) {
            // The label "text" is the clip's description, not its content.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String formatTwoDecimals(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language: 3.14159
        // gives 3.14 and 2.5 gives 2.50.
        return String.format(Locale.US, "%.2f", value);
    }
}
