/*
 * Reads and writes small text files in folders under the external storage root, and checks whether
 * those files exist. The two folder paths are fixed once, when the class loads, so mounting or
 * unmounting storage later does not change them. writeFile creates any missing folders and files
 * before writing. readFile returns an empty string for a missing file.
 */
package com.landavo.vpn.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 使用File存储数据
 */

public class FileUtils {
    /**
     * Computed at class load through getStoragePath; with a storage root of /sdcard this becomes
     * /sdcard/system_key.
     */
    public static String keyDir = getStoragePath("system_key");
    public static String crashDir = getStoragePath("system_crash");
    public static String macFileName = "mac.txt";
    public static String changeIdFileName = "changleid.txt";

    /**
     * 当前外存是否可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取储存路径
     */
    public static String getStoragePath(String path) {
        String storagePath = "";

        // 外存可用，存储到外存
        if (isExternalStorageMounted()) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // 外存不可用时，路径前缀保持为空
        else {
            Environment.getRootDirectory().getAbsolutePath();
        }

        // With an empty prefix the result starts at the separator, for example "/system_key".
        return storagePath + File.separator + path;
    }

    /***
     * 判断文件是否存在
     * @param dir 文件夹路径
     * @param fileName 文件名
     * @return 存在true,否则false
     */
    public static boolean fileExists(String dir, String fileName) {
        String filePath = dir + File.separator + fileName;
        File file = new File(filePath);
        return file.exists();
    }

    /***
     * 将字符串写入指定文件,没有则创建
     * @param value 待写入字符串
     * @param filePath 文件路径
     */
    public static void writeFile(String value, String filePath, boolean isAppend) {
        // Null or empty text returns before any folder or file is created, so an empty value never
        // truncates an existing file.
        if (TextUtils.isEmpty(value)) return;

        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            // getParentFile is null for a bare file name with no folder part, so callers pass a
            // path that includes a folder.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            // When isAppend is true the text is added to the end of the file; when it is false the
            // whole content is replaced. The bytes use the platform default charset.
            try (FileOutputStream out = new FileOutputStream(filePath, isAppend)) {
                out.write(value.getBytes());
            }
            LogUtils.logDebug("writeFile "+filePath+ " success" );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取文件
     */
    public static String readFile(String dirPath, String fileName) {
        String res = "";
        try {
            File file = new File(dirPath + File.separator + fileName);
            if (file.exists() == false) {
                return res;
            }
            try (InputStream in = new FileInputStream(file)) {
                InputStreamReader inputreader = new InputStreamReader(in, "UTF-8");
                BufferedReader read = new BufferedReader(inputreader);
                String line;
                while ((line = read.readLine()) != null) {
                    // Lines are joined with no separator, so a file holding "ab\ncd" reads back as
                    // "abcd".
                    res += line;
                }
            }
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }

        // Whenever logging is enabled, the whole content is logged at debug level.
        LogUtils.logDebug("read_file =" + res);
        return res;
    }

}
