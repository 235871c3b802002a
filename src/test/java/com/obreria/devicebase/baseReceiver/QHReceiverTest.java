/*
 * Sends broadcasts to the device app's receiver and checks the service start, board commands,
 * silent install and player startup. Each test starts a fresh AppContext and a freshly installed
 * PlayerProvider, so recorded calls begin empty.
 */
package com.obreria.devicebase.baseReceiver;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obreria.devicebase.Device;
import com.obreria.devicebase.PlayerProvider;
import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.service.QHService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QHReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        PlayerProvider.install();
    }

    /**
     * Idling the main looper runs the receivers before the test looks at results.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Commands share one action and name the operation in the action extra.
     */
    private static Intent command(String action) {
        return new Intent("obreria.intent.action.BROADCAST").putExtra("action", action);
    }

    @Test
    public void bootStartsTheService() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(QHService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void commandsGoToTheBoard() {
        // update.rom adds nothing to the SmdtManager log; the other four log once each, in order.
        for (String action : asList("shutdown", "reboot", "sleep", "wakeup", "update.rom")) {
            send(command(action).putExtra("arg", "/mnt/internal_sd/update.zip"));
        }
        assertEquals(asList("shutdown", "reboot: reboot", "backlight 0", "backlight 1"), Device.log("SmdtManager"));
        // run.level takes an int arg and stores it in AppContext.
        send(command("run.level").putExtra("arg", 1));
        assertEquals(1, AppContext.getInstance().getRunLevel());
    }

    @Test
    public void silentInstallFallsBackToTheBoardWhenPmFails() {
        // A missing apk makes pm fail, so the board's silent install is tried, and end pminstall
        // is the last toast.
        send(command("silent.install").putExtra("arg", "/mnt/internal_sd/missing.apk"));
        assertEquals(asList("silent install /mnt/internal_sd/missing.apk"), Device.log("SmdtManager"));
        assertTrue(Device.toasts().contains("pminstall result:false"));
        assertEquals("end pminstall", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsAndStartsThePlayer() {
        send(new Intent("obreria.intent.action.TOAST").putExtra("message", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Starting the player asks its provider for wakeup once, and the provider's message is
        // toasted.
        send(new Intent("obreria.intent.action.STARTUP_PLAYER"));
        assertEquals(asList("wakeup"), PlayerProvider.calls);
        assertEquals("player wakeup", ShadowToast.getTextOfLatestToast());
    }
}
