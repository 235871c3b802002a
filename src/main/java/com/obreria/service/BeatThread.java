/*
 * Watchdog thread that wakes every ten seconds, refreshes lastBeat while the player counts as
 * alive, and broadcasts a player restart once lastBeat is over thirty seconds old. At run level 3,
 * aliveness comes from the player provider's UI-active call; at level 2 every tick counts; at
 * other levels no tick counts. Five restarts within five minutes trigger a reboot broadcast.
 * setContext must be called before start.
 */
package com.obreria.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obreria.devicebase.global.AppContext;
import com.obreria.util.BroadcastConst;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 心跳检测
 * 
 */
public class BeatThread extends Thread {
	private static final String MESSAGE = "message";
	private static final String METHOD_GET_RUN_LEVEL = "get.run.level";
	private static final String METHOD_IS_UI_ACTIVE = "is.ui.active";
	private static final String RESULT = "result";
	private static final String URI = "content://com.obreria.player.MainProvider";
	private final String TAG = BeatThread.class.getSimpleName();
	private volatile boolean stopRequested = false;
	private volatile Date lastBeat = new Date();
	/**
	 * Static, so it outlives a stopped instance; while set, every tick refreshes lastBeat and
	 * skips all other checks.
	 */
	private static volatile boolean beatSuspended = false;
	Context context;

	private static BeatThread instance;

	private BeatThread() {
		super("BeatThread");
	}

	public static synchronized BeatThread instance() {
		if (instance == null) {
			instance = new BeatThread();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The flag is set before the interrupt so the loop ends once sleep throws; clearing instance
	 * lets instance() build a new thread, since a Java Thread can be started only once.
	 */
	public synchronized void requestStop() {
		stopRequested = true;
		this.interrupt();
		synchronized (BeatThread.class) {
			instance = null;
		}
	}

	/**
	 * Only clears the suspension; lastBeat is left as it is.
	 */
	public void beat() {
		Log.d(TAG, "beat()");
		beatSuspended = false;
	}

	public void suspendBeat() {
		Log.d(TAG, "suspendBeat()");
		beatSuspended = true;
	}

	@Override
	public void run() {
		List<Date> startDateList = new LinkedList<Date>();
		while (!stopRequested) {
			try {
				Thread.sleep(10000);
				if (beatSuspended) {
					lastBeat = new Date();
					Log.d(TAG, "run() beatSuspended==true, contiue");
					continue;
				}
				int runLevel = AppContext.getInstance().getRunLevel();

				if (3 == runLevel) {
					Uri uri = Uri.parse(URI);
					Bundle result = context.getContentResolver().call(uri,
							METHOD_IS_UI_ACTIVE, null, null);
					boolean isActive = result.getBoolean(RESULT);
					Log.i("beat UIMessage", result.getString(MESSAGE));
					if (isActive) {
						lastBeat = new Date();
					}
				} else if (2 == runLevel) {
					lastBeat = new Date();
				}

				Date now = new Date();
				// Keeps the five latest restarts: restarts at 0, 40, 80, 120 and 160 s, checked at
				// 170 s, give 170000 ms since the oldest, which is under 300000, so a reboot is
				// broadcast.
				while (startDateList.size() > 5) {
					startDateList.remove(0);
				}
				// five player restarts within five minutes: reboot the device
				if (startDateList.size() == 5) {
					Date start = startDateList.get(0);
					if (now.getTime() - start.getTime() < 5 * 60 * 1000) {
						Log.d(TAG, "run() reboot");
						Intent intent = new Intent(BroadcastConst.ACTION_REBOOT);
						context.sendBroadcast(intent);
					}
				}
				// 30000 ms is three ticks without a refresh; no restart is sent while the named
				// activity is on top.
				if (now.getTime() - lastBeat.getTime() > 3 * 10 * 1000) {
					boolean start = true;
					ActivityManager am = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
					ActivityManager.RunningTaskInfo currentTaskInfo = tasks.get(0);
					String activityName = currentTaskInfo.topActivity
							.getClassName();
					if (activityName
							.equals("com.obreria.intelligentmeeting.main.MainActivity")) {
						start = false;
					}
					if (start) {
						Log.d(TAG, "run() startup player");
						Intent intent = new Intent(
								BroadcastConst.ACTION_STARTUP_PLAYER);
						context.sendBroadcast(intent);
						startDateList.add(now);
					}
				}
			} catch (Exception e) {
				// Failures, such as a null provider Bundle, are printed and the loop goes on.
				e.printStackTrace();
			}
		}
	}
}
