/*
 * Answers device-control requests by action name for a caller that passes an action string, a text
 * argument and a Context, and gets back a Bundle whose "result" entry depends on the action.
 * provide is the single entry point: it routes each action to a helper that sets the clock,
 * changes the timezone, schedules sleep and wakeup, toggles network adb through a root shell,
 * reads a hardware identifier, checks storage or captures and decodes a screenshot. Shared
 * settings such as the storage path and timezone live in the AppContext singleton, and
 * user-visible feedback goes out as TOAST broadcasts.
 */
package com.obreria.util;

import ZtlApi.ZtlManager;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.obreria.devicebase.R;
import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.util.BroadcastActionHelp;
import com.obreria.devicebase.powerUtil.SettingClock;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class ProviderHandler {
    /**
     * Lazily created by getInstance; the class holds no other state, so every caller shares the
     * same stateless handler.
     */
    private static ProviderHandler instance;

    private ProviderHandler()  {

    }

    /**
     * Synchronized so two threads calling at once cannot each build their own instance.
     */
    public synchronized static ProviderHandler getInstance() {
        if(instance == null) {
            instance = new ProviderHandler();
        }
        return instance;
    }

    /**
     * Any exception from a helper is swallowed here, so the caller may get an empty Bundle or one
     * without "result" instead of an error; the type stored under "result" (boolean, int, String,
     * String[] or Bitmap) depends on the action.
     */
    public Bundle provide(String action, String arg, Bundle data, Context context) {
        Bundle bundle = new Bundle();
        try {
            Bitmap result = null;
            boolean status = false;
            // An action not listed below leaves the Bundle empty.
            switch (action) {
                case "set.time":
                    status = setTime(context, arg);
                    bundle.putBoolean("result", status);
                    break;
                case "adb":
                    // A parsed "true" sets the adb TCP port to -1 and "false" sets it to 5555; the
                    // result is the root shell's exit code, or -1 if it could not run.
                    bundle.putInt("result", closeWifiAdb(Boolean.parseBoolean(arg)));
                    break;
                case "boot":
                    // Stores no "result", so callers of "boot" get an empty Bundle.
                    AppContext.getInstance().setBoot(Boolean.parseBoolean(arg));
                    break;
                case "support.animation":
                    bundle.putInt("result", 65535);
                    break;
                case "get.device.id":
                    bundle.putString("result", getMac());
                    break;
                case "get.storage":
                    final String path = AppContext.getInstance().getStorage();
                    // Falls back to "/mnt/internal_sd" when no storage path has been set, the same
                    // default "enough.space" uses.
                    bundle.putString("result", TextUtils.isEmpty(path) ? "/mnt/internal_sd" : path);
                    break;
                case "get.storages":
                    Resources res = context.getResources();
                    String[] paths = res.getStringArray(R.array.paths);
                    bundle.putStringArray("result", paths);
                    break;
                case "set.storage":
                    AppContext.getInstance().setStorage(arg);
                    bundle.putBoolean("result", true);
                    break;
                case "set.time.zone":
                    // Reports true even when setTimezone changed nothing because the raw offset
                    // already matched or the name was not found.
                    setTimezone(context, arg, false);
                    bundle.putBoolean("result", true);
                    break;
                case "screenshot":
                    File picture = new File("/sdcard/Pictures/Screen.png");
                    // Removing the previous capture first stops the completeness check below from
                    // accepting an old, fully written file before the new one appears.
                    if (picture.exists()){
                        picture.delete();
                    }
                    ZtlManager.GetInstance().startScreenShot("/sdcard/Pictures/", "Screen.png");
                    boolean isOk = false;
                    try {
                        // Gives the screenshot call a head start before the file is first read.
                        Thread.sleep(1000);
                        // wait until the PNG is fully written: it ends with the IEND chunk CRC AE426082
                        // (at most 10 tries, a second apart)
                        for (int tries = 0; !isOk && tries < 10; tries++) {
                            InputStream fin = null;
                            ByteArrayOutputStream baos = null;
                            try {
                                byte[] bytes = new byte[4096];
                                baos = new ByteArrayOutputStream();
                                fin = new BufferedInputStream(new FileInputStream("/sdcard/Pictures/Screen.png"));
                                int len;
                                while ((len = fin.read(bytes)) != -1) {
                                    baos.write(bytes, 0, len);
                                }
                                // A file shorter than four bytes makes the arraycopy throw; the
                                // inner catch absorbs it and the loop simply tries again.
                                byte[] byteArr = baos.toByteArray();
                                byte[] IEND = new byte[4];
                                System.arraycopy(byteArr, byteArr.length - 4, IEND, 0, 4);
                                StringBuilder hex = new StringBuilder();
                                for (byte b : IEND) {
                                    hex.append(String.format("%02X",b));
                                }
                                String ret = hex.toString();
                                if (ret.equals("AE426082")){
                                    isOk = true;
                                    System.out.println(ret);
                                }
                            }  catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                try {
                                    if (fin != null) {
                                        fin.close();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // The pause runs after a successful check too, so even the fastest
                            // path waits about two seconds in total.
                            Thread.sleep(1000);
                        }
                        // Decoding happens whether or not the check ever passed; if the file is
                        // missing or unreadable the decoder yields null and a null Bitmap is
                        // returned.
                        result = compressImageFromFile(picture.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putParcelable("result", result);
                    break;
                case "enough.space":
                    final String storage = AppContext.getInstance().getStorage();//获取存储路径
                    final StatFs sf = new StatFs(TextUtils.isEmpty(storage) ? "/mnt/internal_sd" : storage);//空间信息类
                    final long blockCount = sf.getBlockCount();//获取块数
                    final long availCount = sf.getAvailableBlocks();//获取可获取快点数
                    // True when less than 60% of blocks are used; for example 1000 blocks with 500
                    // available gives 1 - 0.5 = 0.5, which is under 0.6, so true.
                    bundle.putBoolean("result", 1 - availCount / (double)blockCount < 0.6);
                    break;
                case "version":
                    String version = "";
                    try {
                        // Returns an empty string if the package lookup fails.
                        version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("result", version);
                    break;
                case "alarm.clock":
                    // The argument is "sleepMillis|wakeupMillis"; see setAlarmClock.
                    status = setAlarmClock(context, arg);
                    bundle.putBoolean("result", status);
                    break;
                case "idle.tick":
                case "support.idle.tick":
                    // Idle ticks are reported as unsupported, while the group below is reported as
                    // supported.
                    bundle.putBoolean("result", false);
                    break;
                case "support.set.time.zone":
                case "support.set.time":
                case "support.silent.install":
                case "support.update.rom":
                case "support.alarm.clock":
                case "support.screenshot":
                case "support.sleep":
                case "support.adb":
                case "support.reboot":
                case "support.shutdown":
                    bundle.putBoolean("result", true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Turns bytes into lowercase hex with two digits per byte, so {0x0F, 0xA0} becomes "0fa0";
     * null or empty input gives null rather than "".
     */
    private String bytesToHexString(byte[] byteArr) {
        StringBuilder stringBuilder = new StringBuilder();
        if (byteArr == null || byteArr.length <= 0) {
            return null;
        }
        for (int i = 0; i < byteArr.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255 so toHexString does not print a
            // sign-extended value.
            int v = byteArr[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Decodes the whole file in one pass at reduced size; returns null if the file cannot be
     * decoded.
     */
    private synchronized Bitmap compressImageFromFile(String path){
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        // A sample size of 2 halves each side, so a 1920x1080 capture becomes 960x540, a quarter
        // of the pixels.
        newOpts.inSampleSize = 2;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeFile(path, newOpts);
        return bm;
    }

    /**
     * Takes a UTC epoch time in milliseconds and sets the system clock so that it reads the wall
     * time of the stored timezone; returns whether the clock was set.
     */
    public boolean setTime(Context context, String arg) {
        long beforeTime = new Date().getTime();

        // Long.decode also accepts hex with 0x or # and a leading sign; a null or malformed
        // argument throws to provide, which then returns an empty Bundle.
        long serverTime = Long.decode(arg);
        // 先将服务器的时间戳转换成设定的时区
        String timezone = AppContext.getInstance().getTimezone();

        int dstTimezoneOffset = TimeZone.getTimeZone(timezone).getRawOffset();
        int serverTimezoneOffset = TimeZone.getTimeZone("GMT+0").getRawOffset(); //+0
        // With the GMT offset at 0 this adds the target zone's raw offset; for a +8 hour zone,
        // 28,800,000 ms are added to the server time. Daylight saving is not included because raw
        // offsets are used.
        long time = serverTime - (serverTimezoneOffset - dstTimezoneOffset);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = sdf.format(time);
        broadcastToast(timeStr);

        boolean result = false;
        // The clock is only set when the time in seconds still fits in an int.
        if (time / 1000 < Integer.MAX_VALUE) {
            result = SystemClock.setCurrentTimeMillis(time);
            broadcastToast("set time result:" + String.valueOf(result));
            Intent timeChanged = new Intent("obreria.intent.action.TIME_CHANGED");
            // Listeners receive the jump in milliseconds between the clock before and after the
            // change.
            timeChanged.putExtra("arg", time - beforeTime);
            context.sendBroadcast(timeChanged);
        }
        return result;
    }

    /**
     * Resolves arg to a zone ID through the "zone#zoneid" entries of R.array.timezone, or uses arg
     * directly when isZoneId is true; when the raw offset differs from the current default, it
     * stores, applies and reboots.
     */
    public void setTimezone(Context context, String arg, boolean isZoneId) throws InterruptedException {
        String timezone = "";
        Resources res = context.getResources();
        String[] timezones = res.getStringArray(R.array.timezone);
        for (String entry : timezones) {
            // Each entry needs a "#"; one without it throws ArrayIndexOutOfBoundsException and
            // stops the search.
            String zone = entry.split("#")[0];
            String zoneid = entry.split("#")[1];
            if (zone.equals(arg)) {
                timezone = zoneid;
                break;
            }
        }
        // When the name is not in the table and isZoneId is false, this stays empty and nothing is
        // changed.
        String dstZoneId = isZoneId ? arg : timezone;
        TimeZone dstTimeZone = TimeZone.getTimeZone(dstZoneId);
        TimeZone currentTimeZone = TimeZone.getDefault();

        if (!TextUtils.isEmpty(dstZoneId) && dstTimeZone.getRawOffset()
                != currentTimeZone.getRawOffset()) {
            String name = dstTimeZone.getDisplayName(false, TimeZone.SHORT);
            broadcastToast("set server timezone" + name);
            AppContext.getInstance().setTimezone(dstZoneId);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.setTimeZone(dstZoneId);
            // The pause after applying the zone comes before the reboot request.
            Thread.sleep(1000);
            BroadcastActionHelp.getInstance(context).reboot();
        }
    }

    /**
     * Parses "sleepMillis|wakeupMillis", cancels any existing schedule, then starts a new one and
     * toasts the times; returns false only when parsing or scheduling throws.
     */
    public boolean setAlarmClock(Context context, String arg) {
        Calendar now = Calendar.getInstance();
        Calendar sleep = (Calendar) now.clone();
        Calendar wakeup = (Calendar) now.clone();
        try {
            // The old schedule is cancelled before parsing, so a bad argument still leaves no
            // clock running.
            SettingClock.stopClock(context);
            long sleepTime = Long.decode(arg.split("\\|")[0]);
            long wakeupTime = Long.decode(arg.split("\\|")[1]);
            // A zero for either time stops here with the old schedule already cancelled, and the
            // method still returns true.
            if ((0 != sleepTime) && (0 != wakeupTime)) {
                sleep.setTime(new Date(sleepTime));
                wakeup.setTime(new Date(wakeupTime));
                // checkToday always returns false, so the wakeup time from the argument is kept as
                // given.
                if (checkToday(wakeup)) {
                    wakeup.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1, 8, 0 ,0);
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String alarmMessage = " sleep at " + format.format(sleep.getTime());
                alarmMessage += " wakeup at " + format.format(wakeup.getTime());
                Log.i("devicebase", alarmMessage);
                SettingClock.startClock(context, sleep, wakeup);
                Intent intent = new Intent("obreria.intent.action.TOAST");
                intent.putExtra("message", alarmMessage);
                context.sendBroadcast(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the eth0 hardware address from sysfs and returns it as bare hex text with colons and
     * surrounding whitespace removed.
     */
    public String getMac() {
        String macSerial = "";
        BufferedInputStream in = null;
        File file = new File("/sys/class/net/eth0/address");
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size = 0;
            while((size = in.read(temp, 0, 1024)) > 0){
                out.write(temp, 0, size);
            }
            byte[] buffer = out.toByteArray();
            out.close();
            macSerial = new String(buffer).trim().replace(":", "");
        } catch (IOException e) {
            // A missing file or read error gives an empty string; the finally block still closes
            // the stream.
            return "";
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return macSerial;
    }

    /**
     * Picks a physical, non-loopback, multicast-capable interface with a hardware address and
     * returns its first six bytes as 12 uppercase hex digits, or "" if none qualifies or
     * enumeration fails.
     */
    public String getChipIdHex() {
        String hexStr = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            NetworkInterface iface = null;
            while (enumeration.hasMoreElements()) {
                NetworkInterface candidate = enumeration.nextElement();
                if (null != candidate) {
                    byte[] hardwareAddress = candidate.getHardwareAddress();
                    // take the first usable interface, preferring an "eth" one
                    if (null != hardwareAddress && hardwareAddress.length > 1 && (!candidate.isVirtual())
                            && (!candidate.isLoopback())&& candidate.supportsMulticast()
                            && (null == iface
                                || candidate.getName().toLowerCase(Locale.ENGLISH).startsWith("eth"))) {
                        // The first qualifying interface is taken, but any later qualifying one
                        // named "eth..." replaces it, so the last such eth interface is the one
                        // kept.
                        iface = candidate;
                    }
                }
            }
            if (null == iface) {
                return "";
            }
            byte[] hardwareAddress = iface.getHardwareAddress();
            // Each byte becomes two uppercase digits through byteToHex.
            hexStr = new StringBuffer().append(byteToHex(hardwareAddress[0]))
                    .append(byteToHex(hardwareAddress[1]))
                    .append(byteToHex(hardwareAddress[2]))
                    .append(byteToHex(hardwareAddress[3]))
                    .append(byteToHex(hardwareAddress[4]))
                    .append(byteToHex(hardwareAddress[5]))
                    .toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hexStr;
    }

    /**
     * Formats a byte as two uppercase hex digits, treating it as unsigned.
     */
    private static String byteToHex(byte b) {
        int intValue = 0;
        if(b >= 0){
            intValue = b;
        }else{
            // Adding 256 maps a signed byte to 0..255; -1 becomes 255, giving "FF", while 10 gives
            // "a", padded to "0A".
            intValue = 256 + b;
        }
        //add leading 0
        String result = Integer.toHexString(intValue);
        if(result.length() < 2){
            result = "0" + result;
        }
        result = result.toUpperCase(Locale.ENGLISH);
        return result;
    }

    /**
     * Deletes the direct children of a directory; a path that does not exist is left alone.
     */
    private void deleteOldPic(String s) {
        File file = new File(s);
        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            if (0 != file.list().length) {
                File file1 = new File(filePath);
                File[] files = file1.listFiles();
                for (File value : files) {
                    value.delete();
                }
            }
        }
    }

    /**
     * Decodes the first entry of a directory listing into a Bitmap; File.listFiles gives no fixed
     * order, so "first" is whatever the file system returns.
     */
    private Bitmap getScreen(File f) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(f.listFiles()[0]);
            baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            // Any read or decode failure leaves bitmap null, which scaleBitmap passes through as
            // null.
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scaleBitmap(bitmap, 1.0f);
    }

    /**
     * Returns a copy scaled by the same factor on both axes; null input gives null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the original for an identity transform, so the source is
        // recycled only when a new bitmap was made, keeping the returned one usable.
        if (!bm.equals(bitmap)) {
            bitmap.recycle();
        }
        return  bm;
    }

    /**
     * Uses the Context stored in AppContext so static helpers can broadcast without one being
     * passed in.
     */
    private static void broadcastToast(String message) {
        Intent intent = new Intent("obreria.intent.action.TOAST");
        intent.putExtra("message", message);
        AppContext.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * Runs su and writes shell commands to it that set the adb TCP port, restart adbd and exit;
     * returns su's exit code, or -1 on any exception.
     */
    private static int closeWifiAdb(boolean close) {
        DataOutputStream dos = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());

            // When close is false the port becomes 5555; otherwise it becomes -1. Both branches
            // restart adbd so the new property takes effect.
            if (!close) {
                String command = "setprop service.adb.tcp.port 5555\n";
                dos.writeBytes(command);
                command = "stop adbd\n";
                dos.writeBytes(command);
                command = "start adbd\n";
                dos.writeBytes(command);
                command = "exit\n";
                dos.writeBytes(command);
            } else {
                String command = "setprop service.adb.tcp.port -1\n";
                dos.writeBytes(command);
                command = "stop adbd\n";
                dos.writeBytes(command);
                command = "start adbd\n";
                dos.writeBytes(command);
                command = "exit\n";
                dos.writeBytes(command);
            }
            dos.flush();
            // Blocks until the root shell exits after reading "exit".
            int result = p.waitFor();
            Log.i("tag", "reslut:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // The shell process is destroyed on every path, after its exit code has been read
                // when it ran normally.
                p.destroy();
            }
        }
        return -1;
    }

    /**
     * Uses reflection to call StorageManager.getVolumeList and returns the path of the first
     * volume whose removable flag equals the argument, or null when none matches or a reflective
     * lookup or call fails.
     */
    public String getStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                String path = (String) getPath.invoke(volume);
                if (removable == ((Boolean) isRemovable.invoke(volume)).booleanValue()) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always false, so setAlarmClock never moves the wakeup to the next day.
     */
    private boolean checkToday(Calendar calendar) {
        return false;
    }

    public void setBoot() {

    }
}
