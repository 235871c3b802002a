package com.welvolia.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Every method only sends a broadcast or writes a system setting and returns at once. The effect
 * depends on a receiver on the device, and no result comes back to the caller.
 */
public class ItempApi {
    /**
     * 设置模式  关闭黑白名单 、白名单、黑名单
     */
    public static final int DISABLED_MODE = 0;
    public static final int WHITELIST_MODE = 1;
    public static final int BLACKLIST_MODE = 2;

    /**
     * 重启设备
     *
     * @param context
     */
    public static void rebootDevice(Context context) {
        Intent intent = new Intent();
        // Action strings and extra keys must match the receiver exactly, including their spelling
        // and case.
        intent.setAction("ads.android.setreboot.action");
        context.sendBroadcast(intent);
    }

    /**
     * 调用系统关机
     *
     * @param context
     */
    public static void shutdownDevice(Context context) {
        Intent intent = new Intent();
        intent.setAction("ads.android.setpoweroff.action");
        context.sendBroadcast(intent);
    }

    /**
     * 定时关机
     *
     * @param context
     * @param hour    小时
     * @param min     分钟
     * @param week    星期
     * @param enable  是否启用该规则
     */
    public static void setPowerOffTime(Context context, String hour, String min, String week, boolean enable) {
        // The extra keys differ from setPowerOnTime (offHour vs turnonhour), so keep each method's
        // keys as they are.
        Intent intent = new Intent("rk.android.turnofftime.action");
        intent.putExtra("offHour", hour);
        intent.putExtra("offMin", min);
        intent.putExtra("offWeek", week);
        intent.putExtra("enable", enable);
        context.sendBroadcast(intent);
    }

    /**
     * 定时开机
     *
     * @param context
     * @param hour    小时
     * @param min     分钟
     * @param week    星期
     * @param enable  是否启用该规则
     */
    public static void setPowerOnTime(Context context, String hour, String min, String week, boolean enable) {
        Intent intent = new Intent("rk.android.turnontime.action");
        intent.putExtra("turnonhour", hour);
        intent.putExtra("turnonmin", min);
        intent.putExtra("onWeek", week);
        intent.putExtra("turnonenable", enable);
        context.sendBroadcast(intent);
    }

    /**
     * 定时重启
     *
     * @param context
     * @param hour    小时
     * @param min     分钟
     * @param enable  是否启用该规则
     */
    public static void setReboot(Context context, String hour, String min, boolean enable) {
        Intent intent = new Intent("rk.android.reboottime.action");
        intent.putExtra("rebootHour", hour);
        intent.putExtra("rebootMin", min);
        intent.putExtra("rebootEnable", enable);
        context.sendBroadcast(intent);
    }

    /**
     * 设置真休眠模式
     *
     * @param context
     */
    public static void sleep(Context context) {
        Intent intent = new Intent();
        intent.setAction("rk.android.realsleepmode.action");
        context.sendBroadcast(intent);
    }

    /**
     * 设置从休眠中唤醒模式
     *
     * @param context
     */
    public static void wakeup(Context context) {
        Intent intent = new Intent();
        intent.setAction("rk.android.wakeupmode.action");
        context.sendBroadcast(intent);
    }

    /**
     * 进行截图操作
     *
     * @param context
     */
    public static void screenShot(Context context) {
        Intent intent = new Intent();
        intent.setAction("rk.android.screenshot.ACTION");
        context.sendBroadcast(intent);
    }

    /**
     * 调用系统旋转软件
     *
     * @param context
     */
    public static void screenRotation(Context context) {
        Intent intent = new Intent();
        intent.setAction("rk.android.screenrotation.action");
        context.sendBroadcast(intent);
    }

    /**
     * 是否开启自动记录系统日志功能
     */
    public static void autoLogCatch(Context context, boolean value) {
        // Stores 1 or 0. Writing Settings.System needs the WRITE_SETTINGS permission, and a
        // SecurityException is thrown without it.
        Settings.System.putInt(context.getContentResolver(), "auto_catch_system_log", value ? 1 : 0);
    }

    /**
     * 是否开启清理系统缓存
     */
    public static void cleanSystemAuto(Context context,boolean value){
        Settings.System.putInt(context.getContentResolver(),"clear_system_cache",value?1:0);
    }

    /**
     * 旋转设置
     *
     * @param context
     * @param orientation :0 ,正常方向
     *                    90 ，需要旋转一次
     *                    180 ，旋转两次
     *                    270 ，旋转三次
     */
    public static void rotation(Context context, String orientation) {
        Intent intent = new Intent();
        intent.setAction("com.welvolia.orierntion.changer");
        // The key is spelled "orierntion". The angle is sent as a string such as "90", not as an
        // int.
        intent.putExtra("orierntion", orientation);
        context.sendBroadcast(intent);
    }

    /**
     * 设置系统时间
     *
     * @param context
     * @param hour
     * @param minute
     */
    public static void systemTime(Context context, String hour, String minute) {
        Intent intent = new Intent("rk.android.setsystemtime.action");
        // Time and date parts go out as strings, not ints.
        intent.putExtra("hourOfDay", hour);
        intent.putExtra("minute", minute);
        context.sendBroadcast(intent);
    }

    /**
     * 设置系统日期
     *
     * @param context
     * @param year
     * @param month
     * @param day
     */
    public static void systemDate(Context context, String year, String month, String day) {
        Intent intent = new Intent("rk.android.setsystemdate.action");
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        context.sendBroadcast(intent);
    }

    /**
     * @param context
     * @param blockPackages 被限制安装应用的包名
     * @param blockMode     模式 黑名单 白名单 禁用
     */
    public static void intallBlock(Context context, String[] blockPackages, int blockMode) {
        Intent intent = new Intent("rk.android.setinstallpackage.action");
        // When the array is null or empty, no extra is attached, so blockMode is dropped as well.
        if (blockPackages != null && blockPackages.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < blockPackages.length; i++) {
                // Each name gets a trailing ';', so {"a.b","c.d"} becomes "a.b;c.d;". A name
                // containing ';' would split into two.
                sb.append(blockPackages[i] + ";");
            }
            Bundle bundle = new Bundle();
            bundle.putString("intallBlockPackages", sb.toString());
            bundle.putInt("intallBlockMode", blockMode);
            intent.putExtra("intallBlock", bundle);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 发送 wtg 设置广播
     *
     * @param context 调用上下文
     */
    public static void wtg(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.intent.itemp.set.wtg");
        context.sendBroadcast(intent);
    }

    /**
     * 关闭所有RTC定时开关机
     *
     * @param context 调用上下文
     */
    public static void disableTimeSwitch(Context context) {
        Intent intent = new Intent();
        intent.setAction("rk.android.rtc.closeAll");
        context.sendBroadcast(intent);
    }

    public static void enableTimeSwitch(Context context) {
        Intent intent = new Intent();
        intent.setAction("rk.android.rtc.catAll");
        context.sendBroadcast(intent);
    }

    public static void screenShotForYourPath(String dir, String picName) {
        File path = new File(dir);
        if (!path.exists()) {
            // The result of mkdirs is not checked. If it fails, screencap fails inside the shell
            // and nothing reports it.
            path.mkdirs();
        }
        File file = new File(dir, picName);
        //创建截图并且存储到file
        try {
            Log.d("yu", "========" + file.getAbsolutePath());
            // 路径加单引号，避免被 shell 解析
            String quotedPath = "'" + file.getAbsolutePath().replace("'", "'\\''") + "'";
            // Runs as superuser and returns once the shell has ended.
            executeCMD("su", "screencap -p " + quotedPath);
        } catch (Exception e) {
            Log.d("yu", "======================" + e.toString());
        }
    }

    /**
     * Starts cmd, writes content and "exit" to its stdin, waits for the process and releases it.
     * It reads neither its output nor its exit code. A failed start is only logged.
     */
    private static void executeCMD(String cmd, String content) {
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            DataOutputStream os = new DataOutputStream(p.getOutputStream());
            os.writeBytes(content + "\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            p.waitFor();
            p.destroy();
        } catch (IOException | InterruptedException e) {
            Log.d("yu", "======================" + e.toString());
            e.printStackTrace();
        }
    }
}
