/*
 * Checks QHProvider's answers method by method: capability flags, device id and version, storage
 * choice and free space, time, zone, power schedule, screenshot and adb. Each test starts from a
 * fresh AppContext in UTC, so storage and zone begin at their defaults.
 */
package com.obreria.devicebase.baseReceiver;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.global.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.TimeZone;

/** The player app's calls, through a ContentResolver on the provider's authority. */
@RunWith(RobolectricTestRunner.class)
public class QHProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
    }

    /**
     * Extras are always null; arg carries each method's single parameter as text.
     */
    private Bundle call(String method, String arg) {
        return app.getContentResolver().call(Uri.parse("content://com.obreria.devicebase.MainProvider"), method, arg, null);
    }

    @Test
    public void answersCapabilitiesIdAndVersion() throws Exception {
        // Even support.abc, which names no listed capability, answers true.
        for (String yes : asList("support.silent.install", "support.shutdown", "support.reboot", "support.sleep",
                "support.alarm.clock", "support.set.time", "support.set.time.zone", "support.screenshot",
                "support.adb", "support.abc")) {
            assertTrue(yes, call(yes, null).getBoolean("result"));
        }
        // getBoolean defaults to true here, so each of these methods must put an explicit false.
        for (String no : asList("support.idle.tick", "idle.tick", "support.update.rom")) {
            assertFalse(no, call(no, null).getBoolean("result", true));
        }
        assertEquals(0xffff, call("support.animation", null).getInt("result"));
        assertEquals(Device.mac(), call("get.device.id", null).getString("result"));
        assertEquals("1.0", call("version", null).getString("result"));
    }

    @Test
    public void keepsTheStorageAndMeasuresItsSpace() {
        // The default storage is /mnt/internal_sd; set.storage accepts the app's external files
        // dir, and get.storage then returns it.
        assertEquals("/mnt/internal_sd", call("get.storage", null).getString("result"));
        String sd = app.getExternalFilesDir(null).getAbsolutePath();
        assertArrayEquals(new String[] {"/mnt/internal_sd", sd}, call("get.storages", null).getStringArray("result"));
        assertTrue(call("set.storage", sd).getBoolean("result"));
        assertEquals(sd, call("get.storage", null).getString("result"));
        // Of 100 blocks, 70 available is enough and 30 available is not.
        ShadowStatFs.registerStats(sd, 100, 70, 70);
        assertTrue(call("enough.space", null).getBoolean("result"));
        ShadowStatFs.registerStats(sd, 100, 30, 30);
        assertFalse(call("enough.space", null).getBoolean("result"));
    }

    @Test
    public void setsTheTime() {
        // Under UTC these milliseconds are 2030-01-01 00:00:00, the first toast. The TIME_CHANGED
        // broadcast comes after the two toasts, at index 2.
        assertTrue(call("set.time", "1893456000000").getBoolean("result"));
        assertEquals(asList("2030-01-01 00:00:00", "set time result:true"), Device.toasts());
        assertEquals("obreria.intent.action.TIME_CHANGED",
                shadowOf(app).getBroadcastIntents().get(2).getAction());
    }

    @Test
    public void setsTheZoneOfADescriptionFromTheList() throws Exception {
        // A bare zone id is answered true but leaves the zone unchanged; the GMT+09:00 description
        // selects Asia/Tokyo and logs one reboot.
        assertTrue(call("set.time.zone", "Asia/Tokyo").getBoolean("result"));
        assertEquals("UTC", TimeZone.getDefault().getID());
        assertTrue(call("set.time.zone", "GMT+09:00").getBoolean("result"));
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        assertEquals(asList("reboot: reboot"), Device.log("SmdtManager"));
        // The chosen zone is still returned after a fresh AppContext is initialised.
        Device.newProcess();
        assertEquals("Asia/Tokyo", AppContext.getInstance().getTimezone());
    }

    @Test
    public void schedulesPowerFromOffAndOnMillis() {
        long now = System.currentTimeMillis();
        // Off 120,000 ms from now and on 3,720,000 ms from now gives an on interval of 3,600,000
        // ms. This is logged as on after 1:0 and off after 0:3.
        assertTrue(call("alarm.clock", (now + 120_000) + "|" + (now + 3_720_000)).getBoolean("result"));
        assertEquals("poweronoff 1:0 0:3 enable 3", Device.log("posix").get(3));
        // 0|0 clears the schedule with zeros and enable 0, leaving six posix messages in all.
        assertTrue(call("alarm.clock", "0|0").getBoolean("result"));
        assertEquals("poweronoff 0:0 0:0 enable 0", Device.log("posix").get(5));
        assertEquals(6, Device.log("posix").size());
        // Text that is not two numbers separated by | answers false.
        assertFalse(call("alarm.clock", "soon").getBoolean("result"));
    }

    @Test
    public void takesAScreenshotAndSwitchesAdb() {
        Bitmap screen = call("screenshot", null).getParcelable("result");
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The screenshot has the full display size.
        assertEquals(metrics.widthPixels, screen.getWidth());
        assertEquals(metrics.heightPixels, screen.getHeight());
        // adb answers 0 both when switching off and when switching on.
        assertEquals(0, call("adb", "false").getInt("result"));
        assertEquals(0, call("adb", "true").getInt("result"));
    }
}
