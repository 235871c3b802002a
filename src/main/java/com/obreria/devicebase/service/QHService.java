/*
 * Background service that, on creation, initialises AppContext, turns off the old power timer and
 * starts the shared BeatThread with the application context. On destruction it asks that thread to
 * stop. onBind returns null, so the service cannot be bound.
 */
package com.obreria.devicebase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.powerUtil.SettingClock;

public class QHService extends Service {

    BeatThread beatThread;//心跳线程

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化AppContext
        AppContext.getInstance().init(this);

        SettingClock.stopClock(getApplicationContext());//关闭旧定时
        // A Thread can be started only once, so a restart relies on requestStop in onDestroy
        // having cleared the shared instance.
        beatThread = BeatThread.instance();
        beatThread.setContext(this.getApplicationContext());//设置上下文对象
        beatThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (beatThread != null) {
            beatThread.requestStop();
            beatThread = null;
        }
    }
}
