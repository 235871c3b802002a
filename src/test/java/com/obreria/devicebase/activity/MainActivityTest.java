/*
 * Drives com.obreria.devicebase.activity.MainActivity under Robolectric and checks each button's
 * effect through the board's log tags, broadcast toasts, AppContext and Android services. Every
 * test gets a fresh AppContext in UTC before the activity is built, so stored storage and zone
 * start at their defaults. Opening logs status bar hidden under SmdtManager, which is why later
 * SmdtManager lists begin with it.
 */
package com.obreria.devicebase.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Environment;
import android.widget.Spinner;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.R;
import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.service.QHService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        Device.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void opensWithServiceMacVersionStoragesAndClock() throws Exception {
        assertEquals(QHService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("status bar hidden", Device.log("SmdtManager").get(0));
        assertEquals("Mac:" + Device.mac() + " Version:1.0", Device.text(activity, R.id.version));
        Spinner paths = activity.findViewById(R.id.paths);
        assertEquals("/mnt/internal_sd", paths.getItemAtPosition(0));
        // The second storage is the app's external files dir, not a fixed mount.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), paths.getItemAtPosition(1));
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Device.text(activity, R.id.txt_time)).getTime();
        // The clock text is parsed as yyyy-MM-dd HH:mm:ss and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 60_000);
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), Device.text(activity, R.id.txt_timezone));
    }

    @Test
    public void confirmsOnlyAnExistingWritablePath() {
        // The default path's answer depends on this machine, so the expected text comes from
        // Device.confirmed.
        assertEquals(Device.confirmed("/mnt/internal_sd"), Device.click(activity, R.id.confirm));
        String sd = activity.getExternalFilesDir(null).getAbsolutePath();
        Device.select(activity, R.id.paths, 1);
        assertEquals(sd, ShadowToast.getTextOfLatestToast());
        // A writable path is accepted and saved in both the injected config and AppContext; the
        // message has no space before the path.
        assertEquals("Success: path is" + sd, Device.click(activity, R.id.confirm));
        assertEquals(sd, activity.config.getStorage());
        assertEquals(sd, AppContext.getInstance().getStorage());
    }

    @Test
    public void installsPlayerApkFromTheStorageRoot() throws Exception {
        // With no player.apk at the external storage root, nothing is installed.
        assertEquals("Please put the package in the root directory and change the name to player.apk", Device.click(activity, R.id.install));
        File apk = new File(Environment.getExternalStorageDirectory(), "player.apk");
        apk.getParentFile().mkdirs();
        // A one-byte file is enough to reach pm install -r with the quoted path. The screen then
        // toasts the result and end pminstall, and reboots.
        Files.write(apk.toPath(), new byte[] {1});
        Device.click(activity, R.id.install);
        assertEquals(asList("pm install -r '" + apk + "'", "pminstall result:true", "end pminstall"), Device.toasts());
        assertTrue(Device.log("SmdtManager").contains("reboot: reboot"));
    }

    @Test
    public void powerAndSleepGoToTheBoard() {
        Device.click(activity, R.id.shutDown);
        Device.click(activity, R.id.reboot);
        Device.click(activity, R.id.sleep);
        // Sleep silences the ringer and logs the HDMI disable command.
        assertEquals(AudioManager.RINGER_MODE_SILENT, activity.getSystemService(AudioManager.class).getRingerMode());
        assertTrue(Device.log("HDMIControl").contains("echo 0 > /sys/class/display/HDMI/enable\n"));
        Device.click(activity, R.id.wakeup);
        assertEquals(asList("status bar hidden", "shutdown", "reboot: reboot", "backlight 0", "backlight 1"),
                Device.log("SmdtManager"));
    }

    @Test
    public void setsTheTypedTimeOrNow() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Text that is not a date sets the current time, so the first toast is within a minute of
        // now.
        Device.type(activity, R.id.edt_date, "tomorrow");
        Device.click(activity, R.id.changeTime);
        long sent = format.parse(Device.toasts().get(0)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000);
        Device.type(activity, R.id.edt_date, "2030-01-02 03:04:05");
        Device.click(activity, R.id.changeTime);
        // Index 0 is that first time; after it come its result, the typed time and that time's
        // result.
        assertEquals(asList("set time result:true", "2030-01-02 03:04:05", "set time result:true"),
                Device.toasts().subList(1, 4));
    }

    @Test
    public void changesTheTimeZoneOnlyForANewOffset() {
        Device.select(activity, R.id.spi_spinner, 2); // Europe/London: the offset of UTC
        Device.click(activity, R.id.changeTimezone);
        // London shares UTC's offset, so no reboot is logged.
        assertFalse(Device.log("SmdtManager").contains("reboot: reboot"));
        // Index 7 is Asia/Shanghai, a new offset, so the zone is set, stored in AppContext and
        // followed by a reboot.
        Device.select(activity, R.id.spi_spinner, 7);
        Device.click(activity, R.id.changeTimezone);
        assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
        assertEquals("Asia/Shanghai", AppContext.getInstance().getTimezone());
        assertTrue(Device.log("SmdtManager").contains("reboot: reboot"));
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), Device.text(activity, R.id.txt_timezone));
    }

    @Test
    public void schedulesPowerOffIn3MinutesAndOnAfterHhMm() {
        // A time under three minutes, as 00:02, and a one-digit hour, as 1:30, are both refused.
        Device.type(activity, R.id.edt_clock_time, "00:02");
        assertEquals("Input error", Device.click(activity, R.id.alarmClock));
        Device.type(activity, R.id.edt_clock_time, "1:30");
        assertEquals("Input error", Device.click(activity, R.id.alarmClock));
        Device.type(activity, R.id.edt_clock_time, "01:30");
        Device.click(activity, R.id.alarmClock);
        // The posix log shows /dev/McuCom opened twice. It records a write of all zeros with
        // enable 0, then 1:27 and 0:4 with enable 3.
        assertEquals(asList("open /dev/McuCom", "poweronoff 0:0 0:0 enable 0", "open /dev/McuCom",
                "poweronoff 1:27 0:4 enable 3"), Device.log("posix"));
        // The toast gives off after 0:3 and on 1:27 later, which add up to the typed 1:30.
        assertTrue(Device.toasts().contains("power:0:3-1:27"));
    }
}
