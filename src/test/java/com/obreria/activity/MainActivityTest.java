/*
 * Drives com.obreria.activity.MainActivity under Robolectric. It checks that the application is
 * MainApp, that opening starts com.obreria.service.QHService, and what the buttons send to the
 * board log, the toasts and the default time zone. Each test starts from a fresh AppContext, so
 * storage or zone set by an earlier test cannot leak in.
 */
package com.obreria.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.R;
import com.obreria.global.MainApp;
import com.obreria.service.QHService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** The other version's Kotlin screen, declared in the manifest with no launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        Device.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theApplicationIsMainApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
    }

    @Test
    public void opensAndRunsStorageInstallPowerAndSleep() throws Exception {
        assertEquals(QHService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("Mac:" + Device.mac() + " Version:1.0", Device.text(activity, R.id.version));
        // On this screen, position 1 of the paths spinner is /mnt/external_sd. Selecting it toasts
        // the path, and confirm's answer depends on whether this machine has that directory
        // writable.
        Device.select(activity, R.id.paths, 1);
        assertEquals("/mnt/external_sd", ShadowToast.getTextOfLatestToast());
        assertEquals(Device.confirmed("/mnt/external_sd"), Device.click(activity, R.id.confirm));
        assertEquals("Please put the package in the root directory and change the name to player.apk",
                Device.click(activity, R.id.install));
        for (int button : new int[] {R.id.shutDown, R.id.reboot, R.id.sleep, R.id.wakeup}) {
            Device.click(activity, button);
        }
        // The four buttons log once each, in click order; sleep logs backlight 0 and wakeup logs
        // backlight 1.
        assertEquals(asList("shutdown", "reboot: reboot", "backlight 0", "backlight 1"), Device.log("SmdtManager"));
    }

    @Test
    public void setsTimeZoneAndAScheduleStartingInAMinute() {
        Device.type(activity, R.id.edt_date, "2030-01-02 03:04:05");
        Device.click(activity, R.id.changeTime);
        // The typed time is broadcast as a toast, followed by its result.
        assertEquals(asList("2030-01-02 03:04:05", "set time result:true"), Device.toasts());
        // Index 8 of this screen's zone list selects Asia/Tokyo, and the label then shows that
        // zone's short name.
        Device.select(activity, R.id.spi_spinner, 8);
        Device.click(activity, R.id.changeTimezone);
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), Device.text(activity, R.id.txt_timezone));
        Device.type(activity, R.id.edt_clock_time, "00:00");
        // 00:00 is refused as input.
        assertEquals("Input error", Device.click(activity, R.id.alarmClock));
        Device.type(activity, R.id.edt_clock_time, "01:30");
        Device.click(activity, R.id.alarmClock);
        // A typed 01:30 is logged as on after 1:29 and off after 0:2; index 3 takes the fourth
        // posix message.
        assertEquals("poweronoff 1:29 0:2 enable 3", Device.log("posix").get(3));
        Device.type(activity, R.id.edt_clock_time, "0130");
        // A time without the colon is refused.
        assertEquals("Input error", Device.click(activity, R.id.alarmClock));
    }
}
