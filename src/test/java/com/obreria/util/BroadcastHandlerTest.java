/*
 * Feeds intents straight into BroadcastHandler's receive and checks what each kind of intent sets
 * off. A boot intent starts QHService only while AppContext's boot flag is on. A reboot command
 * reaches SmdtManager's reboot with the reason reboot, a toast intent shows its message, and a
 * startup intent wakes the player once and toasts about it. Each test begins with
 * Device.newProcess() and a freshly installed PlayerProvider.
 */
package com.obreria.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.PlayerProvider;
import com.obreria.devicebase.global.AppContext;
import com.obreria.service.QHService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BroadcastHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BroadcastHandler handler = BroadcastHandler.getInstance();

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        PlayerProvider.install();
    }

    @Test
    public void bootStartsTheServiceOnlyWhileTheKeptFlagIsOn() throws Exception {
        handler.receive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(QHService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The flag is turned off before Device.newProcess(), so the second boot expects the off
        // flag still to hold and nothing to be started.
        AppContext.getInstance().setBoot(false);
        Device.newProcess();
        handler.receive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void commandsToastsAndPlayerStartup() {
        handler.receive(app, new Intent(BroadcastConst.ACTION_BROADCAST).putExtra("action", "reboot"));
        assertEquals(asList("reboot: reboot"), Device.log("SmdtManager"));
        handler.receive(app, new Intent(BroadcastConst.ACTION_TOAST).putExtra("message", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        handler.receive(app, new Intent(BroadcastConst.ACTION_STARTUP_PLAYER));
        // Exactly one call is expected, so the startup intent must make no other player call.
        assertEquals(asList("wakeup"), PlayerProvider.calls);
        assertEquals("player wakeup", ShadowToast.getTextOfLatestToast());
    }
}
