package android.app.smdt;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the SMDT board's SDK (SmdtManager), which no registry serves: a plain stand-in of
 * the board. The MAC comes from the host's eth0 as the board gives it (with colons), the SD card
 * is the app's external storage, and what the board would do to its hardware is logged.
 */
public class SmdtManager {
    private static final String TAG = "SmdtManager";

    private SmdtManager() {
    }

    public static SmdtManager create(Context context) {
        return new SmdtManager();
    }

    public void smdtSetStatusBar(Context context, boolean show) {
        Log.i(TAG, "status bar " + (show ? "shown" : "hidden"));
    }

    public String smdtGetSDcardPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public String smdtGetEthMacAddress() {
        try (BufferedReader in = new BufferedReader(new FileReader("/sys/class/net/eth0/address"))) {
            return in.readLine().trim();
        } catch (IOException e) {
            return "";
        }
    }

    public void smdtSetLcdBackLight(int on) {
        Log.i(TAG, "backlight " + on);
    }

    public void shutDown() {
        Log.i(TAG, "shutdown");
    }

    public void smdtReboot(String reason) {
        Log.i(TAG, "reboot: " + reason);
    }

    public void smdtSilentInstall(String apk, Context context) {
        Log.i(TAG, "silent install " + apk);
    }

    public Bitmap smdtScreenShot(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
    }
}
