/*
 * Checks that QHService's watchdog leaves the player alone while the meeting app's activity is on
 * top. Once the device base's own activity is on top, the watchdog wakes the player and reboots
 * after repeated wakeups, until a run.level 1 broadcast stops further starts. onTop swaps the task
 * list the shadow ActivityManager reports, while the service keeps running, so only the top
 * activity changes between phases. Destroying the service ends its BeatThread.
 */
package com.obreria.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.PlayerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** The watchdog runs in real time (a beat check every 10 s). */
@RunWith(RobolectricTestRunner.class)
public class QHServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes the single running task report pkg/activity as its top activity, replacing any task
     * set earlier.
     */
    private void onTop(String pkg, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, activity);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void watchdogLeavesTheMeetingOnTopAloneThenStartsThePlayerAndRebootsUnlessSuspended() throws Exception {
        Device.newProcess();
        PlayerProvider.install();
        AtomicInteger reboots = Device.count("reboot");
        onTop("com.obreria.intelligentmeeting", "com.obreria.intelligentmeeting.main.MainActivity");

        ServiceController<QHService> service = Robolectric.buildService(QHService.class).create();
        assertTrue(Device.log("posix").contains("poweronoff 0:0 0:0 enable 0"));
        assertFalse(Device.waitUntil(() -> PlayerProvider.count("wakeup") > 0, 45));
        // At least 4 UI checks during the wait show that the watchdog kept polling while it
        // declined to wake the player.
        assertTrue(PlayerProvider.count("is.ui.active") >= 4);

        onTop("com.obreria.devicebase", "com.obreria.activity.MainActivity");
        assertTrue(Device.waitUntil(() -> PlayerProvider.count("wakeup") > 0, 15));
        assertTrue(Device.waitUntil(() -> reboots.get() > 0, 65));
        assertTrue(PlayerProvider.count("wakeup") >= 5);

        app.sendBroadcast(new Intent("obreria.intent.action.BROADCAST").putExtra("action", "run.level").putExtra("arg", 1));
        // A condition that is never true turns the call into a plain pause. starts is read only
        // after it, so a wakeup already queued before the broadcast is not counted against the
        // suspension.
        Device.waitUntil(() -> false, 1); // delivers it and any start already on its way
        int starts = PlayerProvider.count("wakeup");
        assertFalse(Device.waitUntil(() -> PlayerProvider.count("wakeup") > starts, 12));

        BeatThread beat = BeatThread.instance();
        service.destroy();
        beat.join(1000);
        assertFalse(beat.isAlive());
        Robolectric.buildService(QHService.class).create().destroy(); // the same process creates it again
    }
}
