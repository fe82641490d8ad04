/*
 * Process-wide handler for uncaught exceptions, installed by init in front of the previous default
 * handler. On a crash it first tries to write a .trace file to external storage. The file holds
 * the timestamp, app and device details, and the stack trace. It then prints the trace and passes
 * the exception to the previous handler. Only when there was no previous handler does it set both
 * is_me_close flags, finish the tracked activities and kill the process itself.
 */
package com.landavo.vpn.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.landavo.vpn.utils.DateUtils;
import com.landavo.vpn.utils.FileUtils;
import com.landavo.vpn.utils.PrefsUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 错误日志文件后缀名
     */
    private static final String CRASH_FILE_SUFFIX = ".trace";
    /**
     * 系统默认的异常处理器
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 单例对象实例
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * Application context set by init and read by writeSystemInfo. A crash before init makes that
     * step throw, and the throw is caught and logged inside saveCrashInfo.
     */
    private Context context;

    /**
     * 禁止任何类构造
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     *
     * @return CrashHandler实例
     */
    public static CrashHandler getInstance() {
        // The eager static instance means every call returns the same handler.
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // 获取系统默认的异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 获取Context，方便内部使用
        this.context = context.getApplicationContext();
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is caught so it cannot stop the hand-off below.
        try {
            // 保存错误报告文件
            saveCrashInfo(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 打印出当前调用栈信息
        ex.printStackTrace();
        // With a previous handler present, the else branch is skipped entirely, and that handler
        // decides how the process ends.
        if (defaultHandler != null) {
            // 如果系统提供了默认的异常处理器，则交给系统去结束程序，否则就由自己结束自己
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // The flags are written before activities finish, so BaseActivity.onVpnStatusListener
            // returns early from then on.
            PrefsUtils.saveValue(MyApplication.getAppContext(), "is_me_close", true);
            MyApplication.isMeClose = true;
            MyApplication.getInstance().finishAllActivities();
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex 异常对象
     */
    private void saveCrashInfo(Throwable ex) {


        // 判断SD卡是否存在，并且是否具有读写权限
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage, nothing is written and the crash still goes on to
            // the handler.
            return;
        }

        File crashFileDir = new File(FileUtils.crashDir);
        if (!crashFileDir.exists()) {
            // The mkdirs result is not checked. If it fails, opening the writer throws, and that
            // is logged below.
            crashFileDir.mkdirs();
        }

        String date = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.DATE_PATTERN);

        // The name joins crashDir, "crash", the formatted date and .trace. Two crashes that format
        // to the same date share one file, and FileWriter truncates it.
        String crashFilePath = FileUtils.crashDir + File.separator
                + "crash" + date + CRASH_FILE_SUFFIX;

        File crashFile = new File(crashFilePath);

        try {
            // File layout: the date, the app and device lines, a blank line, then the stack trace.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(crashFile)));
            pw.println(date);
            writeSystemInfo(pw);

            pw.println();
            ex.printStackTrace(pw);

            pw.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "dump crash info failed");
        }
    }

    /**
     * 写入程序信息与系统信息
     *
     * @param pw
     */
    private void writeSystemInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);

        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print("_");
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        // SUPPORTED_ABIS exists from API 21; older systems report the single CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            pw.println(Build.CPU_ABI);
        }
    }
}
