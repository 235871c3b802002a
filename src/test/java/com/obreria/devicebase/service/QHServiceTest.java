/*
 * Drives QHService's watchdog end to end in real time. Creating the service must open /dev/McuCom
 * and then send the MCU one power schedule, all zero with enable 0, and make no other posix call.
 * A run.level broadcast with arg 1 leaves the player untouched. With arg 3, the watchdog polls
 * is.ui.active, wakes the player and, after repeated wakeups, reboots. Destroying the service must
 * end its BeatThread.
 */
package com.obreria.devicebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.PlayerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The watchdog runs in real time (a beat check every 10 s). */
@RunWith(RobolectricTestRunner.class)
public class QHServiceTest {

    @Test
    public void watchdogStartsThePlayerThenRebootsUnlessSuspended() throws Exception {
        Device.newProcess();
        PlayerProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger reboots = Device.count("reboot");

        ServiceController<QHService> service = Robolectric.buildService(QHService.class).create();
        assertEquals(Arrays.asList("open /dev/McuCom", "poweronoff 0:0 0:0 enable 0"), Device.log("posix"));

        // The same Intent is reused, so the second putExtra replaces arg 1 with 3 for the next
        // broadcast.
        Intent runLevel = new Intent("obreria.intent.action.BROADCAST").putExtra("action", "run.level");
        app.sendBroadcast(runLevel.putExtra("arg", 1));
        assertFalse(Device.waitUntil(() -> !PlayerProvider.calls.isEmpty(), 35));

        app.sendBroadcast(runLevel.putExtra("arg", 3));
        assertTrue(Device.waitUntil(() -> PlayerProvider.count("wakeup") > 0, 45));
        assertTrue(PlayerProvider.count("is.ui.active") >= 3);
        assertTrue(Device.waitUntil(() -> reboots.get() > 0, 65));
        assertTrue(PlayerProvider.count("wakeup") >= 5);

        // The thread is taken before destroy so that the join below waits on the thread that ran
        // the beats.
        BeatThread beat = BeatThread.instance();
        service.destroy();
        beat.join(1000);
        assertFalse(beat.isAlive());
        Robolectric.buildService(QHService.class).create().destroy(); // the same process creates it again
    }
}
