/*
 * Checks the status codes of JPowerManager.updateTime and the sleep and wake alarms it places with
 * AlarmManager, inspected through Robolectric's shadow.
 */
package com.mivoro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPowerManagerTest {

    @Test
    public void setsTheNextSleepAndTheWakeAfterItOrCancelsThem() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        JPowerManager power = new JPowerManager(app);

        // Equal sleep and wake times give 1002, and an hour of 25 gives 1001; neither leaves an
        // alarm behind.
        assertEquals(1002, power.updateTime("22:00", "22:00", true));
        assertEquals(1001, power.updateTime("25:00", "07:00", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // With 23:00 and 07:00, the sleep alarm comes first, at the next 23:00. The wake alarm
        // follows 8 hours later, at 07:00 the next day.
        assertEquals(0, power.updateTime("23:00", "07:00", true));
        Calendar off = Calendar.getInstance();
        off.set(Calendar.HOUR_OF_DAY, 23);
        off.set(Calendar.MINUTE, 0);
        off.set(Calendar.SECOND, 0);
        off.set(Calendar.MILLISECOND, 0);
        // Once 23:00 has passed today, the expected trigger moves to tomorrow, which is the next
        // time 23:00 occurs.
        if (System.currentTimeMillis() >= off.getTimeInMillis()) off.add(Calendar.DATE, 1);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        assertEquals("com.mivoro.setDeviceSleep", shadowOf(set.get(0).operation).getSavedIntent().getAction());
        assertEquals(off.getTimeInMillis(), set.get(0).getTriggerAtMs());
        assertEquals("com.mivoro.setDeviceWakeup", shadowOf(set.get(1).operation).getSavedIntent().getAction());
        assertEquals(off.getTimeInMillis() + 8 * 3600_000L, set.get(1).getTriggerAtMs());

        // Passing false cancels both alarms and returns 1.
        assertEquals(1, power.updateTime("23:00", "07:00", false));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
