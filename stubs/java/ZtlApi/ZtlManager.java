package ZtlApi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the ZTL board's SDK (ZtlManager), which no registry serves: its screenshot is a
 * whole PNG of a blank display of the display's size, written at dir/name.
 */
public class ZtlManager {
    private static final ZtlManager instance = new ZtlManager();

    public static ZtlManager GetInstance() {
        return instance;
    }

    public void startScreenShot(String dir, String name) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ZtlManager", "screenshot", e);
        }
    }
}
