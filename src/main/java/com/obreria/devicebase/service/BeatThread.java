/*
 * Watchdog thread that wakes every 10 seconds and broadcasts a startup-player action whenever the
 * last heartbeat is more than 30 seconds old. The heartbeat is refreshed according to the run
 * level: at level 3 only while the player's content provider reports its UI as active, at level 2
 * on every cycle, and on every cycle while beats are suspended. The thread records startup times
 * and broadcasts a reboot action when five of them fall within five minutes. One instance is
 * shared through instance(), and setContext must be called before start, because run uses the
 * context.
 */
package com.obreria.devicebase.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obreria.devicebase.global.AppContext;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BeatThread extends Thread {

    private final String TAG = BeatThread.class.getSimpleName();
    private volatile boolean stopRequested = false;
    /**
     * Set at construction, so the first startup broadcast needs more than 30 seconds without a
     * beat from that moment.
     */
    private volatile Date lastBeat = new Date();
    /**
     * Static, so a suspension carries over to a new instance created after requestStop.
     */
    private static volatile boolean beatSuspended = false;
    Context context;

    private static final String URI = "content://com.obreria.player.MainProvider";
    private static final String METHOD_GET_RUN_LEVEL = "get.run.level";
    private static final String METHOD_IS_UI_ACTIVE = "is.ui.active";

    private static final String RESULT = "result";
    private static final String MESSAGE = "message";

    private static BeatThread instance;

    private BeatThread() {
        super("BeatThread");
    }

    /**
     * Static synchronized locks the class, which is the same lock requestStop takes to clear
     * instance.
     */
    public synchronized static BeatThread instance() {
        if (instance == null)
            instance = new BeatThread();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * interrupt() wakes the sleep at once; the exception is caught and the loop then sees
     * stopRequested. The next instance() gives a new thread, so the service can start again.
     */
    public synchronized void requestStop() {
        stopRequested = true;
        interrupt();
        synchronized (BeatThread.class) {
            instance = null;
        }
    }

    /**
     * 恢复心跳检测
     */
    public void beat() {
        // This only lifts the suspension. Because lastBeat was refreshed on each suspended cycle,
        // the player gets about 30 seconds of grace after resuming.
        Log.d(TAG, "beat()");
        beatSuspended = false;
    }

    public void suspendBeat() {
        Log.d(TAG, "suspendBeat()");
        beatSuspended = true;
    }

    public void run() {
        // Local to each run, so every new thread starts counting startups from empty.
        List<Date> startupPoints = new LinkedList<>();
        while (!stopRequested) {
            try {
                // The sleep comes first, so the first check happens 10 seconds after start. The
                // interrupt from requestStop ends the sleep with an exception that is caught
                // below.
                Thread.sleep(1000 * 10);//sleep 10秒
                if (beatSuspended) {
                    lastBeat = new Date();
                    Log.d(TAG, "run() beatSuspended==true, contiue");
                    continue;
                }
                String UIMsg;
                int run = AppContext.getInstance().getRunLevel();
                if (3 == run) {//判断UI层是否在前面显示,uiactive为true才更新beat
                    ContentResolver UIResolver = context.getContentResolver();
                    // The result bundle holds a boolean under "result" and text under "message".
                    // If the call fails or returns null, the exception is caught below and this
                    // cycle skips the startup checks.
                    Bundle UIResult = UIResolver.call(Uri.parse(URI), METHOD_IS_UI_ACTIVE, null, null);
                    boolean visible = UIResult.getBoolean(RESULT);
                    UIMsg = UIResult.getString(MESSAGE);
                    Log.i("beat UIMessage", UIMsg);
                    if (visible) {
                        lastBeat = new Date();
                    }
                } else if (2 == run) {
                    lastBeat = new Date();
                }

                Date now = new Date();
                while (startupPoints.size() > 5) startupPoints.remove(0);
                // Example: startups at minutes 0, 1, 2, 3 and 4, with now at 4.5, make the head
                // 4.5 minutes old, which is under five, so reboot is broadcast. The broadcast can
                // repeat on later cycles while that head stays under five minutes old.
                if (startupPoints.size() == 5) {
                    Date head = startupPoints.get(0);
                    if (now.getTime() - head.getTime() < 1000 * 60 * 5) {//5分钟内超过5次启动，重启系统
                        Log.d(TAG, "run() reboot");
                        Intent broadcastIntent = new Intent("reboot");
                        context.sendBroadcast(broadcastIntent);
                    }
                }

                // 60*1000/2 is 30,000 ms, so once 30 seconds pass without a beat, every cycle
                // broadcasts startup and adds a time to startupPoints.
                if (now.getTime() - lastBeat.getTime() > 60 * 1000 / 2) {//心跳超过间隔时间，启动播放器
                    Log.d(TAG, "run() startup player");
                    Intent broadcastIntent = new Intent("obreria.intent.action.STARTUP_PLAYER");
                    context.sendBroadcast(broadcastIntent);
                    startupPoints.add(now);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
