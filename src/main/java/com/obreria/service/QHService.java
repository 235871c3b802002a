/*
 * Service that refuses binding; on creation it initializes AppContext, calls
 * SettingClock.stopClock, and starts the BeatThread singleton with the application context, and on
 * destruction it stops that thread.
 */
package com.obreria.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.powerUtil.SettingClock;

public class QHService extends Service {

	BeatThread beatThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.getInstance().init(this);
		SettingClock.stopClock(getApplicationContext());
		beatThread = BeatThread.instance();
		beatThread.setContext(getApplicationContext());
		beatThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (beatThread != null) {
			// requestStop also drops the singleton, so a later onCreate starts a new thread.
			beatThread.requestStop();
			beatThread = null;
		}
	}

}
