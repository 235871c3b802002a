/*
 * Checks ItempApi's helpers from the outside. Each command helper sends one broadcast, in call
 * order, whose action and extras carry its arguments unchanged. The setting helpers write 1 or 0
 * into Settings.System, and screenShotForYourPath leaves a complete PNG at the given directory and
 * name. Broadcasts are read back from the shadow Application, and settings from the app's content
 * resolver.
 */
package com.welvolia.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItempApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void broadcastsEachCommandWithItsExtras() {
        ItempApi.rebootDevice(app);
        ItempApi.shutdownDevice(app);
        ItempApi.setPowerOffTime(app, "22", "30", "1,2,3", true);
        ItempApi.setPowerOnTime(app, "7", "15", "1,2,3", false);
        ItempApi.setReboot(app, "3", "0", true);
        ItempApi.sleep(app);
        ItempApi.wakeup(app);
        ItempApi.screenShot(app);
        ItempApi.screenRotation(app);
        ItempApi.rotation(app, "90");
        ItempApi.systemTime(app, "8", "5");
        ItempApi.systemDate(app, "2030", "1", "2");
        ItempApi.intallBlock(app, new String[] {"a.b", "c.d"}, ItempApi.WHITELIST_MODE);
        ItempApi.wtg(app);
        ItempApi.disableTimeSwitch(app);
        ItempApi.enableTimeSwitch(app);

        // Sixteen calls give sixteen intents, so index i here is the i-th call above: for example,
        // 2 is setPowerOffTime and 12 is intallBlock.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<String> actions = new ArrayList<>();
        for (Intent intent : sent) actions.add(intent.getAction());
        assertEquals(asList("ads.android.setreboot.action", "ads.android.setpoweroff.action",
                "rk.android.turnofftime.action", "rk.android.turnontime.action", "rk.android.reboottime.action",
                "rk.android.realsleepmode.action", "rk.android.wakeupmode.action", "rk.android.screenshot.ACTION",
                "rk.android.screenrotation.action", "com.welvolia.orierntion.changer", "rk.android.setsystemtime.action",
                "rk.android.setsystemdate.action", "rk.android.setinstallpackage.action", "com.intent.itemp.set.wtg",
                "rk.android.rtc.closeAll", "rk.android.rtc.catAll"), actions);
        // Power-off, power-on and reboot each use their own extra keys, and the boolean keeps its
        // type, so enable comes back as true, not as a string.
        Bundle off = sent.get(2).getExtras();
        assertArrayEquals(new Object[] {"22", "30", "1,2,3", true},
                new Object[] {off.get("offHour"), off.get("offMin"), off.get("offWeek"), off.get("enable")});
        Bundle on = sent.get(3).getExtras();
        assertArrayEquals(new Object[] {"7", "15", "1,2,3", false},
                new Object[] {on.get("turnonhour"), on.get("turnonmin"), on.get("onWeek"), on.get("turnonenable")});
        Bundle reboot = sent.get(4).getExtras();
        assertArrayEquals(new Object[] {"3", "0", true},
                new Object[] {reboot.get("rebootHour"), reboot.get("rebootMin"), reboot.get("rebootEnable")});
        assertEquals("90", sent.get(9).getStringExtra("orierntion"));
        // The strings are passed through as given, so 8 and 5 are not padded to 08:05.
        assertEquals("8:5", sent.get(10).getStringExtra("hourOfDay") + ":" + sent.get(10).getStringExtra("minute"));
        Bundle date = sent.get(11).getExtras();
        assertEquals("2030-1-2", date.get("year") + "-" + date.get("month") + "-" + date.get("day"));
        // The install block travels as a nested Bundle under intallBlock, not as top-level extras.
        Bundle block = sent.get(12).getBundleExtra("intallBlock");
        // Each package is followed by a semicolon, the last one included, so a.b and c.d give
        // a.b;c.d;.
        assertEquals("a.b;c.d;", block.getString("intallBlockPackages"));
        assertEquals(ItempApi.WHITELIST_MODE, block.getInt("intallBlockMode"));
    }

    @Test
    public void switchesTheSystemSettings() throws Exception {
        ItempApi.autoLogCatch(app, true);
        ItempApi.cleanSystemAuto(app, false);
        // true is stored as 1 and false as 0.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "auto_catch_system_log"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "clear_system_cache"));
    }

    @Test
    public void screenShotForYourPathLeavesAPng() throws Exception {
        File shot = new File(folder.getRoot(), "shots/screen.png");
        ItempApi.screenShotForYourPath(shot.getParent(), shot.getName());
        // The file may appear after the call returns, so the test polls for up to 10 s until it
        // has bytes.
        long end = System.currentTimeMillis() + 10_000;
        while (shot.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
        // A non-empty file may still be growing, so this extra pause lets the write finish before
        // the whole file is read.
        Thread.sleep(200);
        byte[] png = Files.readAllBytes(shot.toPath());
        // These are the first four bytes of the PNG signature: 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // A PNG ends with the IEND chunk: 4 length bytes, the type IEND and 4 CRC bytes, so the
        // type starts 8 bytes from the end.
        assertTrue(new String(png, png.length - 8, 4, "ISO-8859-1").equals("IEND"));
    }
}
