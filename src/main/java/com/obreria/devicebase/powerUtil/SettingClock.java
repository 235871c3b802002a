/*
 * Programs a timed power-off and power-on through a device node using native posix calls.
 * startClock turns the off and on calendars into two hour-minute spans: from now until power-off,
 * and from power-off until power-on. It passes both spans to setPowerOnOff, logs the outcome and
 * broadcasts a toast action that carries the spans. stopClock sends all zeros, and QHService calls
 * it on creation to turn off the earlier timer.
 */
package com.obreria.devicebase.powerUtil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xboot.stdcall.posix;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingClock {

    /**
     * 根据关机、开机时间设置定时开关机
     * @param closeTimeDate
     * @param openTimeDate
     */
    public static void startClock(Context context, Calendar closeTimeDate, Calendar openTimeDate) {
            // Formatting to minutes drops the seconds, so both spans are whole minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String openTimeStr = sdf.format(openTimeDate.getTime());
            String closeTimeStr = sdf.format(closeTimeDate.getTime());
            int[] offSpan = dateDiff(closeTimeStr, openTimeStr, "yyyyMMddHHmm");
            int[] spanToOff = dateDiff(sdf.format(new Date()), closeTimeStr, "yyyyMMddHHmm");
            // A parse failure in dateDiff returns null, and this return then leaves the device
            // untouched.
            if (null == offSpan || null == spanToOff){
                return;
            }

            // The off-duration span fills the first pair (offHour, offMinute), and the time until
            // shutdown fills the second pair (onHour, onMinute) with one minute added. Example:
            // now 21:58, close 22:00, open 07:00 next day gives offSpan {9,0} and spanToOff {0,2},
            // so the bytes sent are 9, 0, 0, 3, 3. Each value is cast to byte, so a value above
            // 127 wraps.
            int flag = setPowerOnOff((byte) (offSpan[0]),
                    (byte) (offSpan[1]),
                    (byte) (spanToOff[0]),
                    (byte) (spanToOff[1] + 1),
                    (byte) (3));

            if (-1 == flag){
                Log.e("power", "set power false");
            }else{
                Log.e("power", "set power true");
            }
            Log.i("power", "power:" + spanToOff[0] + ":" + spanToOff[1] + " - " + offSpan[0] + ":" + offSpan[1]);
            Intent intent = new Intent("obreria.intent.action.TOAST");
            intent.putExtra("message", "power:" + spanToOff[0] + ":" + spanToOff[1] + "-" + offSpan[0] + ":" + offSpan[1]);
            context.sendBroadcast(intent);
    }

    private static void record(String msg){
    }

    private static void record1(String msg){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(new Date());
            String str = time + " " + msg + "\r\n";

            FileWriter fw = new FileWriter("/sdcard/devices.log",true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.append(str);
            bw.flush();
            bw.close();

        } catch (Exception e) {

        }
    }

    /**
     * Zeros in every field, including enable, are sent, and the result is ignored.
     */
    public static void stopClock(Context context) {
        setPowerOnOff((byte) 0, (byte) 0,
                (byte) 0, (byte) 0,
                (byte) 0);
    }

    /**
     * Opens the device, passes the five bytes and the handle to the native poweronoff, and closes
     * the handle on every call.
     */
    private static int setPowerOnOff(byte offHour, byte offMinute, byte onHour, byte onMinute, byte enable) {
        record("setPowerOnOff: " + onHour + ":" + onMinute + " - " + offHour + ":" + offMinute);
        int fd;
        // Continues even when the open fails, so poweronoff and close then receive the negative
        // fd; either failure gives -1.
        fd = posix.open("/dev/McuCom", 3, 438);
        if (fd < 0)
            Log.d("QHreceiver", "dev error");

        int nRet;
        nRet = posix.poweronoff(offHour, offMinute, onHour, onMinute, enable,
                fd);
        if (nRet != 0)
            Log.d("QHreceiver", "poweronoff error");

        posix.close(fd);
        // Returns 0 only when both the open and the call succeeded. startClock logs failure when
        // it gets -1.
        return (fd < 0 || nRet != 0) ? -1 : 0;
    }

    /**
     * 时间差计算
     *
     * @param first 开始时间
     * @param end   结束时间
     * @param pat   格式
     * @return 时、分
     */
    private static int[] dateDiff(String first, String end, String pat){
        // Both strings are parsed with pat, so precision is whatever pat holds. The result's hour
        // includes whole days, and min is the leftover minutes. Example: 26 h 30 min, or
        // 95,400,000 ms, gives day=1 and hour=2+24=26, then min=30. If end is earlier than first,
        // the fields come out zero or negative, because Java's remainder keeps the sign.
        SimpleDateFormat sd = new SimpleDateFormat(pat);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        try {
            long diff = sd.parse(end).getTime() - sd.parse(first).getTime();
            long day = diff / nd;// 计算差多少天
            long hour = diff % nd / nh + day * 24L;// 计算差多少小时
            long min = diff % nd % nh / nm;// 计算差多少分钟
            long sec = diff % nd % nh % nm / ns;// 计算差多少秒//输出结果
            System.out.println("Time difference:" + day + "day " + (hour - day * 24) + "hour " + min + "min " + sec + "sec");
            System.out.println("hour=" + hour + ",min=" + min);
            return new int[]{(int)hour,(int)min};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
