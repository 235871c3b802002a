/*
 * Answers content-provider style method calls with a Bundle. provide switches on the method name,
 * fills RESULT, and hands time, time zone, alarm and adb work to helper methods. A static
 * SmdtManager, created once in getInstance, backs the device ID, storage and screenshot queries.
 * Settings are kept in AppContext, and progress is shown by broadcasting ACTION_TOAST through the
 * AppContext context. Time zone changes end in a reboot, and the adb switch runs through a root
 * shell.
 */
package com.obreria.devicebase.util;

import static com.obreria.devicebase.util.BroadcastConst.*;
import static com.obreria.devicebase.util.ProviderConst.*;

import android.app.AlarmManager;
import android.app.smdt.SmdtManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obreria.devicebase.R;
import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.powerUtil.SettingClock;

import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ProviderHandler {
	private static ProviderHandler instance;
	private static SmdtManager smdtManager;

	private ProviderHandler() {
	}

	public static synchronized ProviderHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ProviderHandler();
		}
		if (smdtManager == null) {
			smdtManager = SmdtManager.create(context);
		}
		return instance;
	}

	/**
	 * Unknown methods return an empty Bundle. If a case throws, the exception is printed and the
	 * Bundle is returned as filled so far, usually without RESULT, so callers must check for the
	 * key.
	 */
	public Bundle provide(String method, String arg, Bundle extras, Context context) {
		Bundle bundle = new Bundle();
		try {
			switch (method) {
			case SUPPORT_IDLE_TICK:
				bundle.putBoolean(RESULT, false);
				break;
			case IDLE_TICK:
				bundle.putBoolean(RESULT, false);
				break;
			case SUPPORT_UPDATE_ROM:
				bundle.putBoolean(RESULT, false);
				break;
			case SUPPORT_SILENT_INSTALL:
				bundle.putBoolean(RESULT, true);
				break;
			case SUPPORT_SHUTDOWN:
				bundle.putBoolean(RESULT, true);
				break;
			case SUPPORT_REBOOT:
				bundle.putBoolean(RESULT, true);
				break;
			case SUPPORT_SLEEP:
				bundle.putBoolean(RESULT, true);
				break;
			case SUPPORT_ALARM_CLOCK:
			case SUPPORT_SET_TIME:
			case SUPPORT_SET_TIME_ZONE:
				bundle.putBoolean(RESULT, true);
				break;
			case SUPPORT_ANIMATION:
				// This case stores an int rather than a boolean, so callers must read it with
				// getInt.
				bundle.putInt(RESULT, 0x0000ffff);
				break;
			case SUPPORT_ABC:
				bundle.putBoolean(RESULT, isSMDT3288());
				break;
			case SUPPORT_ADB:
				bundle.putBoolean(RESULT, true);
				break;
			case GET_DEVICE_ID:
				// The Ethernet MAC without colons serves as the device ID: AA:BB:CC:00:11:22
				// becomes AABBCC001122.
				String deviceId = smdtManager.smdtGetEthMacAddress().replace(":", "");
				bundle.putString(RESULT, deviceId);
				break;
			case GET_STORAGE:
				String path = "/mnt/internal_sd";
				if (!TextUtils.isEmpty(AppContext.getInstance().getStorage())) {
					path = AppContext.getInstance().getStorage();
				}
				bundle.putString(RESULT, path);
				break;
			case GET_STORAGES:
				String sdPath = smdtManager.smdtGetSDcardPath(context);
				String[] storages = { "/mnt/internal_sd", sdPath };
				bundle.putStringArray(RESULT, storages);
				break;
			case SET_STORAGE:
				AppContext.getInstance().setStorage(arg);
				bundle.putBoolean(RESULT, true);
				break;
			case SET_TIME:
				boolean timeResult = setTime(context, arg);
				bundle.putBoolean(RESULT, timeResult);
				break;
			case SET_TIME_ZONE:
				// Reports true whenever setTimezone returns, even when it found no matching zone
				// and changed nothing.
				setTimezone(context, arg, false);
				bundle.putBoolean(RESULT, true);
				break;
			case SCREENSHOT:
				Bitmap bp = null;
				try {
					bp = smdtManager.smdtScreenShot(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putParcelable(RESULT, bp);
				break;
			case SUPPORT_SCREENSHOT:
				bundle.putBoolean(RESULT, true);
				break;
			case ENOUGH_SPACE:
				String storage = AppContext.getInstance().getStorage();
				StatFs stat = new StatFs(TextUtils.isEmpty(storage) ? "/mnt/internal_sd" : storage);
				// s is the used fraction of the volume. With 300 of 1000 blocks free, s is 0.7 and
				// the reply is false, so true means under 60% used.
				double s = 1 - (double) stat.getAvailableBlocks() / stat.getBlockCount();
				bundle.putBoolean(RESULT, s < 0.6);
				break;
			case VERSION:
				String versionName = "";
				try {
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					versionName = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				bundle.putString(RESULT, versionName);
				break;
			case ACTION_ALARM_CLOCK:
				boolean alarmclockResult = setAlarmClock(context, arg);
				bundle.putBoolean(RESULT, alarmclockResult);
				break;
			case ADB:
				// Any arg other than true (ignoring case), including null, parses as false and
				// opens adb on the network.
				boolean close = Boolean.parseBoolean(arg);
				int result = closeWifiAdb(close);
				bundle.putInt(RESULT, result);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * 设置时间
	 * 
	 * @param arg
	 *            毫秒数
	 */
	public boolean setTime(Context context, String arg) {
		// The current time is read before the clock changes, so the TIME_CHANGED extra can carry
		// the shift in milliseconds.
		long localTimeMillis = new Date().getTime();
		// Long.decode accepts decimal, 0x hex or leading-zero octal. A bad value throws
		// NumberFormatException, which provide catches.
		long timeMillis = Long.decode(arg);

		String timezoneString = AppContext.getInstance().getTimezone();
		TimeZone localTimeZone = TimeZone.getTimeZone(timezoneString);
		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT+0");
		// The GMT offset is 0, so this difference is minus the saved zone's raw offset. With GMT+8
		// it is -28,800,000, and the time moves 8 hours later. An unknown zone ID resolves to GMT
		// and adds nothing.
		int timezoneDifference = gmtTimeZone.getRawOffset() - localTimeZone.getRawOffset();
		timeMillis = timeMillis - timezoneDifference;

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = f.format(timeMillis);
		broadcastToast(date);

		boolean result = false;
		// The clock is set only when the time in seconds is below Integer.MAX_VALUE. Otherwise
		// nothing is broadcast and false is returned.
		if ((timeMillis / 1000) < Integer.MAX_VALUE) {
			result = SystemClock.setCurrentTimeMillis(timeMillis);
			broadcastToast("set time result:" + String.valueOf(result));
			Intent i = new Intent(TIME_CHANGED);
			i.putExtra(ARG, timeMillis - localTimeMillis);
			context.sendBroadcast(i);
		}
		return result;
	}

	/**
	 * 设置时区
	 * 
	 * @throws InterruptedException
	 */
	public void setTimezone(Context context, String arg, boolean isZoneId) throws InterruptedException {
		// Each resource entry has the form description#zoneID, and the first entry whose
		// description equals arg gives the zone. An entry without # throws here.
		String[] timezones = context.getResources().getStringArray(R.array.timezone);
		String timezone = "";
		String timezoneDesc, timezoneID;
		for (String strTimeZone : timezones) {
			timezoneDesc = strTimeZone.split("#")[0];
			timezoneID = strTimeZone.split("#")[1];
			if (timezoneDesc.equals(arg)) {
				timezone = timezoneID;
				break;
			}
		}
		// With isZoneId set, arg is taken as the zone ID directly and the lookup result is
		// discarded.
		if (isZoneId) {
			timezone = arg;
		}
		TimeZone serverTimeZone = TimeZone.getTimeZone(timezone);
		TimeZone localTimeZone = TimeZone.getDefault();
		// Nothing changes when no zone was found or the raw offsets already match, so zones that
		// differ only in daylight saving are skipped. Otherwise the zone is saved and set on the
		// system, and the device reboots after a one-second pause.
		if (!TextUtils.isEmpty(timezone) && serverTimeZone.getRawOffset() != localTimeZone.getRawOffset()) {
			broadcastToast("set server timezone" + serverTimeZone.getDisplayName(false, TimeZone.SHORT));
			AppContext.getInstance().setTimezone(timezone);
			AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mAlarmManager.setTimeZone(timezone);
			Thread.sleep(1000);
			BroadcastActionHelp.getInstance(context).reboot();
		}

	}

	/**
	 * 设置定时开关机
	 */
	public boolean setAlarmClock(Context context, String arg) {
		Calendar currentCal = Calendar.getInstance();
		Calendar startCal = (Calendar) currentCal.clone();
		Calendar stopCal = (Calendar) currentCal.clone();
		try {
			// stopClock runs before parsing, so it runs even when arg is malformed or either value
			// is 0. In the zero case startClock is skipped and true is still returned.
			SettingClock.stopClock(context);
			// A value without a pipe throws ArrayIndexOutOfBoundsException and a non-number throws
			// NumberFormatException. Both are caught below and return false.
			long sleep = Long.decode(arg.split("\\|")[0]);
			long wakeup = Long.decode(arg.split("\\|")[1]);
			if (0 != sleep && 0 != wakeup) {
				startCal.setTime(new Date(sleep));
				stopCal.setTime(new Date(wakeup));
				// checkToday returns false, so the wakeup time is always the one decoded from arg.
				if (checkToday(stopCal)) {
					stopCal.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DAY_OF_MONTH) + 1, 8, 0, 0);
				}
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String result = " sleep at " + formatter.format(startCal.getTime());
				result += " wakeup at " + formatter.format(stopCal.getTime());
				Log.i("devicebase", result);
				SettingClock.startClock(context, startCal, stopCal);
				Intent i = new Intent(ACTION_TOAST);
				i.putExtra(MESSAGE, result);
				context.sendBroadcast(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean checkToday(Calendar stopCal) {
		return false;
	}

	/**
	 * Uses the AppContext context rather than a caller's, so AppContext must already hold one.
	 */
	private static void broadcastToast(String result) {
		Intent i = new Intent(ACTION_TOAST);
		i.putExtra(MESSAGE, result);
		AppContext.getInstance().getContext().sendBroadcast(i);
	}

	@SuppressWarnings("resource")
	private static int closeWifiAdb(boolean close) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			if (!close) {
				os.writeBytes("setprop service.adb.tcp.port 5555\n");
				os.writeBytes("stop adbd\n");
				os.writeBytes("start adbd\n");
				os.writeBytes("exit\n");
			} else {
				os.writeBytes("setprop service.adb.tcp.port -1\n");
				os.writeBytes("stop adbd\n");
				os.writeBytes("start adbd\n");
				os.writeBytes("exit\n");
			}
			os.flush();
			int resultCode = process.waitFor();
			Log.i("tag", "reslut:" + resultCode);
			return resultCode;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return -1;
	}

	/**
	 * Reports only whether smdtManager is non-null, which getInstance sets up.
	 */
	private boolean isSMDT3288() {
		return smdtManager != null;
	}
}
