/*
 * Stores login data, settings and a Wi-Fi MAC value in the "share_data" SharedPreferences file.
 * Account, password and session id pass through CryptoUtils on the way in and on the way out. The
 * MAC is also mirrored to a file under FileUtils.keyDir, so either copy can restore the other. Two
 * generic methods store or read a value according to its runtime type. Most setters use commit,
 * which blocks the calling thread until the write finishes.
 */
package com.landavo.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

public class PrefsUtils {

    public static void setUserAccount(Context context, String user_account) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share_data.edit();
        // Only the CryptoUtils output is stored, so reading this key directly with getValue
        // returns that output rather than the account.
        edit.putString("user_account", CryptoUtils.aesEncrypt(user_account));

        edit.commit();
    }

    public static void setUserId(Context context, int id) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share_data.edit();
        edit.putInt("user_id", id);

        edit.commit();
    }

    public static String getUserAccount(Context context) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // An absent key sends an empty string through aesDecrypt, and the password and session id
        // getters do the same.
        String user_name = share_data.getString("user_account", "");

        return CryptoUtils.aesDecrypt(user_name);
    }

    public static void setUserPassword(Context context, String user_password) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share_data.edit();
        edit.putString("user_psw", CryptoUtils.aesEncrypt(user_password));

        edit.commit();
    }

    public static String getUserPassword(Context context) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        String user_psw = share_data.getString("user_psw", "");

        return CryptoUtils.aesDecrypt(user_psw);
    }


    public static void setDefaultNoEncryIp(Context context, String value) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share_data.edit();
        // Stored as given, without passing through CryptoUtils.
        edit.putString("default_no_encry_ip",value);

        edit.commit();
    }

    public static String getDefaultNoEncryIp(Context context) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The built-in host is returned until a value has been saved.
        return share_data.getString("default_no_encry_ip", "www.default-server.example");
    }


    public static String getAppVpnStatus(Context context) {

        // MODE_MULTI_PROCESS makes Android reload the file when another process has changed it.
        // The getter and the setter both use this flag, so the status can be shared between
        // processes.
        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_MULTI_PROCESS);
        return share_data.getString("app_vpn_statu", "");
    }

    public static void setAppVpnStatus(Context context,String value) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = share_data.edit();
        edit.putString("app_vpn_statu", value);

        edit.commit();
    }

    public static void setSessionId(Context context, String session_id) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share_data.edit();
        edit.putString("user_sessionid", CryptoUtils.aesEncrypt(session_id));

        edit.commit();
    }

    public static String getSessionId(Context context) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        String session_id = share_data.getString("user_sessionid", "");

        return CryptoUtils.aesDecrypt(session_id);
    }

    public static void setWifiMac(Context context, String value) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share_data.edit();
        edit.putString("wifi_mac", value);
        // apply writes in the background, unlike the commit used elsewhere. The file write below
        // then replaces the mirror with the same value; an empty value leaves the file untouched.
        edit.apply();

        FileUtils.writeFile(value, FileUtils.keyDir + File.separator + FileUtils.macFileName, false);
    }

    public static String getWifiMac(Context context) {

        SharedPreferences share_data = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        String mac = share_data.getString("wifi_mac", "");

        //将mac保存至文件中，使用时如果SharedPreferences的为空，则尝试从文件中读取
        try {
            // Restore path: an empty preference is refilled from the file, and setWifiMac saves
            // the value back to preferences and rewrites the file with the same text.
            if (TextUtils.isEmpty(mac)) {
                if (FileUtils.fileExists(FileUtils.keyDir, FileUtils.macFileName)) {
                    mac = FileUtils.readFile(FileUtils.keyDir, FileUtils.macFileName);
                    setWifiMac(context, mac);
                }
            }
            else if (!FileUtils.fileExists(FileUtils.keyDir, FileUtils.macFileName)) {
                // Reverse path: when a MAC is stored but its file is missing, the file is written
                // out, so each store can refill the other.
                FileUtils.writeFile(mac, FileUtils.keyDir + File.separator + FileUtils.macFileName, false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    public static void saveValue(Context context, final String key, final Object value) {
        SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // A null value returns before anything is written, so this method cannot be used to remove
        // a key.
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String)value);
        }
        else if (value instanceof Integer) {
            editor.putInt(key, ((Integer)value).intValue());
        }
        else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean)value).booleanValue());
        }
        else if (value instanceof Float) {
            editor.putFloat(key, ((Float)value).floatValue());
        }
        else if (value instanceof Long) {
            editor.putLong(key, ((Long)value).longValue());
        }
        else {
            // Other types, such as Double, are stored as their toString text and can only be read
            // back as a String.
            editor.putString(key, value.toString());
        }
        editor.commit();
    }


    /**
     * The type of the default picks the getter; a default of 0 reads an int. A null or unsupported
     * default returns null without reading anything. Asking with a type other than the stored one
     * makes SharedPreferences throw ClassCastException.
     */
    public static Object getValue(Context context, final String key, final Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        Object value = null;
        if (defaultValue instanceof String) {
            value = prefs.getString(key, (String)defaultValue);
        }
        else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, ((Integer)defaultValue).intValue());
        }
        else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, ((Boolean)defaultValue).booleanValue());
        }
        else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, ((Float)defaultValue).floatValue());
        }
        else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, ((Long)defaultValue).longValue());
        }
        return value;
    }


}
