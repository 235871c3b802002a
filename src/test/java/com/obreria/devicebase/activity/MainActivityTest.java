package com.obreria.devicebase.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.nio.file.Paths;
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

    private String click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void select(int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithServiceMacVersionStoragesAndClock() throws Exception {
        assertEquals(QHService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("status bar hidden", Device.log("SmdtManager").get(0));
        String mac = new String(Files.readAllBytes(Paths.get("/sys/class/net/eth0/address"))).trim();
        assertEquals("Mac:" + mac.replace(":", "") + " Version:1.0", text(R.id.version));
        Spinner paths = activity.findViewById(R.id.paths);
        assertEquals("/mnt/internal_sd", paths.getItemAtPosition(0));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), paths.getItemAtPosition(1));
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(R.id.txt_time)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 60_000);
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), text(R.id.txt_timezone));
    }

    @Test
    public void confirmsOnlyAnExistingWritablePath() {
        assertEquals("Fail: The path does not exist", click(R.id.confirm));
        String sd = activity.getExternalFilesDir(null).getAbsolutePath();
        select(R.id.paths, 1);
        assertEquals(sd, ShadowToast.getTextOfLatestToast());
        assertEquals("Success: path is" + sd, click(R.id.confirm));
        assertEquals(sd, activity.config.getStorage());
        assertEquals(sd, AppContext.getInstance().getStorage());
    }

    @Test
    public void installsPlayerApkFromTheStorageRoot() throws Exception {
        assertEquals("Please put the package in the root directory and change the name to player.apk", click(R.id.install));
        File apk = new File(Environment.getExternalStorageDirectory(), "player.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        click(R.id.install);
        assertEquals(asList("pm install -r '" + apk + "'", "pminstall result:true", "end pminstall"), Device.toasts());
        assertTrue(Device.log("SmdtManager").contains("reboot: reboot"));
    }

    @Test
    public void powerAndSleepGoToTheBoard() {
        click(R.id.shutDown);
        click(R.id.reboot);
        click(R.id.sleep);
        assertEquals(AudioManager.RINGER_MODE_SILENT, activity.getSystemService(AudioManager.class).getRingerMode());
        assertTrue(Device.log("HDMIControl").contains("echo 0 > /sys/class/display/HDMI/enable\n"));
        click(R.id.wakeup);
        assertEquals(asList("status bar hidden", "shutdown", "reboot: reboot", "backlight 0", "backlight 1"),
                Device.log("SmdtManager"));
    }

    @Test
    public void setsTheTypedTimeOrNow() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        type(R.id.edt_date, "tomorrow");
        click(R.id.changeTime);
        long sent = format.parse(Device.toasts().get(0)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000);
        type(R.id.edt_date, "2030-01-02 03:04:05");
        click(R.id.changeTime);
        assertEquals(asList("set time result:true", "2030-01-02 03:04:05", "set time result:true"),
                Device.toasts().subList(1, 4));
    }

    @Test
    public void changesTheTimeZoneOnlyForANewOffset() {
        select(R.id.spi_spinner, 2); // Europe/London: the offset of UTC
        click(R.id.changeTimezone);
        assertFalse(Device.log("SmdtManager").contains("reboot: reboot"));
        select(R.id.spi_spinner, 7);
        click(R.id.changeTimezone);
        assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
        assertEquals("Asia/Shanghai", AppContext.getInstance().getTimezone());
        assertTrue(Device.log("SmdtManager").contains("reboot: reboot"));
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), text(R.id.txt_timezone));
    }

    @Test
    public void schedulesPowerOffIn3MinutesAndOnAfterHhMm() {
        type(R.id.edt_clock_time, "1:30");
        assertEquals("Input error", click(R.id.alarmClock));
        type(R.id.edt_clock_time, "01:30");
        click(R.id.alarmClock);
        assertEquals(asList("open /dev/McuCom", "poweronoff 0:0 0:0 enable 0", "open /dev/McuCom",
                "poweronoff 1:27 0:4 enable 3"), Device.log("posix"));
        assertTrue(Device.toasts().contains("power:0:3-1:27"));
    }
}
