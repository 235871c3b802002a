/*
 * Schedules a daily sleep and wake pair as exact wake-up alarms that broadcast two fixed actions.
 * updateTime first cancels any pending pair. It then turns the given HH:mm times into full dates,
 * moving them forward a day or two so that the sleep time lies ahead and the wake time falls after
 * it, and hands them to powerOff and powerOn. cancelAlarm can also be called on its own to stop
 * the schedule.
 */
package com.mivoro.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JPowerManager {

    /**
     * Date strings and parsed times from the latest updateTime call; they are overwritten on every
     * call that gets past the switch check.
     */
    String offDate;
    String onDate;
    Date off = null;
    Date on = null;
    Context mContext;

    JPowerManager(Context context) {
        mContext = context;
    }

    /**
     * 更新关屏时间和开屏时间，并且关闭或者开启定时休眠功能
     * @return 0：修改时间成功  1：定时休眠功能已关闭  1001：时间转换错误 1002：关屏时间与开屏时间相同
     */
    public int updateTime(String powerOffTime, String powerOnTime, boolean isSwitchOn) {

        // Cancelling first means that turning the switch off, or any error return, leaves no alarm
        // from an earlier call pending.
        cancelAlarm();
        if (!isSwitchOn) {
            return 1;
        }

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to match the MM field that toDate parses.
        int month = calendar.get(Calendar.MONTH)+ 1;
        int day = calendar.get(Calendar.DATE);


        offDate = year + "-" + month + "-" + day;
        onDate = year + "-" + month + "-" + day;

        off = toDate(offDate, powerOffTime);
        on = toDate(onDate, powerOnTime);

        if (off != null && on != null) {
            long offInLong = off.getTime();
            long onInLong = on.getTime();

            boolean isNextDay = false;

            long cur = calendar.getTimeInMillis();
            if (offInLong == onInLong) {
                return 1002;
            }
            // The current time keeps its seconds, so at 10:00:30 a 10:00 sleep time counts as
            // passed. A passed sleep time moves both times to tomorrow; at 23:00 with sleep 22:00,
            // sleep becomes tomorrow 22:00.
            if (cur < offInLong) {
                isNextDay = false;
            } else {
                isNextDay = true;
                offDate = dateAfter(calendar, 1);
                onDate = dateAfter(calendar, 1);

                off = toDate(offDate, powerOffTime);
                on = toDate(onDate, powerOnTime);

                offInLong = off.getTime();
                onInLong = on.getTime();
            }

            // A wake time not after the sleep time belongs to the following day. At 10:00 with
            // sleep 22:00 and wake 07:00, wake becomes tomorrow 07:00; at 23:00 it becomes the day
            // after tomorrow 07:00.
            if (offInLong >= onInLong) {

                if(!isNextDay) {
                    onDate = dateAfter(calendar, 1);
                } else {
                    onDate = dateAfter(calendar, 2);
                }
                on = toDate(onDate, powerOnTime);

            }

            powerOff(off);
            powerOn(on);
        } else {
            return 1001;
        }


        return 0;
    }

    /**
     * 返回在给定日期上加若干天后的日期字符串（跨月、跨年时自动进位）
     */
    private String dateAfter(Calendar base, int days) {
        // Cloned so that the caller's calendar keeps today's date for the next offset.
        Calendar c = (Calendar) base.clone();
        c.add(Calendar.DATE, days);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    /**
     * 将字符串转换时间格式
     */
    public Date toDate(String date, String time) {
        Date d = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Strict parsing rejects values such as hour 25 instead of rolling them over, and
            // toDate then returns null.
            sdf.setLenient(false);
            d = sdf.parse(date + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return d;
    }

    /**
     * 发送休眠广播
     */
    public void powerOff(Date d) {

        long secondTime = d.getTime();

        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.mivoro.setDeviceSleep");
        // Request code 0 with an intent that differs only by its action; cancelAlarm rebuilds the
        // same intent to find this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        am.setExact(AlarmManager.RTC_WAKEUP, secondTime, sender);
    }

    /**
     * 发送唤醒广播
     */
    public void powerOn(Date d) {

        long secondTime = d.getTime();

        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.mivoro.setDeviceWakeup");
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        am.setExact(AlarmManager.RTC_WAKEUP, secondTime, sender);
    }

    /**
     * 关闭定时休眠功能
     */
    public void cancelAlarm() {
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);

        // These intents must match the ones built in powerOff and powerOn, since the alarm manager
        // matches pending intents by action and request code.
        Intent intent = new Intent("com.mivoro.setDeviceSleep");
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        am.cancel(sender);


        Intent intent1 = new Intent("com.mivoro.setDeviceWakeup");
        PendingIntent sender1 = PendingIntent.getBroadcast(mContext, 0, intent1, 0);
        am.cancel(sender1);
    }
}
