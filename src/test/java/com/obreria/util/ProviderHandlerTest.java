/*
 * Calls ProviderHandler's provide with a key, an argument and the app context, and reads each
 * answer from the returned Bundle under result. The boot key with false or true sets AppContext's
 * boot flag, and get.device.id answers Device.mac(). get.storages gives the internal and external
 * SD paths, and set.time.zone changes the JVM's default zone. The screenshot key writes
 * /sdcard/Pictures/Screen.png and answers a decoded bitmap, and it must still answer when that
 * file can never be written.
 */
package com.obreria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.global.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ProviderHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ProviderHandler handler = ProviderHandler.getInstance();

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
    }

    @Test
    public void keepsTheBootFlagAndAnswersIdStoragesAndZone() throws Exception {
        handler.provide("boot", "false", null, app);
        assertFalse(AppContext.getInstance().getBoot());
        handler.provide("boot", "true", null, app);
        assertTrue(AppContext.getInstance().getBoot());
        assertEquals(Device.mac(), handler.provide("get.device.id", null, null, app).getString("result"));
        assertArrayEquals(new String[] {"/mnt/internal_sd", "/mnt/external_sd"},
                handler.provide("get.storages", null, null, app).getStringArray("result"));
        assertTrue(handler.provide("set.time.zone", "GMT+05:30", null, app).getBoolean("result"));
        // GMT+05:30 is expected to resolve to the region ID Asia/Kolkata, not to stay a raw offset
        // ID.
        assertEquals("Asia/Kolkata", TimeZone.getDefault().getID());
    }

    @Test
    public void screenshotIsTheBoardsPngDecoded() {
        Bitmap screen = handler.provide("screenshot", null, null, app).getParcelable("result");
        assertTrue(new File("/sdcard/Pictures/Screen.png").length() > 0);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The decoded bitmap is half the display's width, for example 540 pixels on a 1080-pixel
        // display.
        assertEquals(metrics.widthPixels / 2, screen.getWidth());
    }

    @Test(timeout = 60_000)
    public void screenshotThatIsNeverWrittenStillAnswers() throws Exception {
        File pictures = new File("/sdcard/Pictures");
        new File(pictures, "Screen.png").delete();
        // Both deletes clear what an earlier screenshot left, so that createNewFile below can
        // succeed.
        pictures.delete();
        assertTrue(pictures.createNewFile()); // the board cannot write into it
        long start = System.currentTimeMillis();
        try {
            assertTrue(handler.provide("screenshot", null, null, app).containsKey("result"));
            assertTrue(System.currentTimeMillis() - start < 30_000); // the board's writes are given 10 s
        } finally {
            // Removed so that /sdcard/Pictures can be created as a directory again.
            pictures.delete();
        }
    }
}
