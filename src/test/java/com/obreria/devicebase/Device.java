package com.obreria.devicebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.service.BeatThread;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a new process's AppContext, a screen's views, waiting on the main looper, what the
 * board logged and the toasts broadcast.
 */
public final class Device {
    private Device() {
    }

    /**
     * AppContext and the watchdogs' suspension live as long as the process: give each test a new
     * AppContext on its application, unsuspended watchdogs, and the zone the board starts in.
     */
    public static void newProcess() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Field instance = AppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (Class<?> beatThread : new Class<?>[] {BeatThread.class, com.obreria.service.BeatThread.class}) {
            Field suspended = beatThread.getDeclaredField("beatSuspended");
            suspended.setAccessible(true);
            suspended.set(null, false);
        }
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Clicks the view and returns the latest toast once the main looper is idle. */
    public static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most the seconds given. */
    public static boolean waitUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** Counts the broadcasts of the action from now on. */
    public static AtomicInteger count(String action) {
        AtomicInteger count = new AtomicInteger();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(action));
        return count;
    }

    /** The board's MAC, as the host's eth0 gives it, without its colons. */
    public static String mac() throws IOException {
        return new String(Files.readAllBytes(Paths.get("/sys/class/net/eth0/address"))).trim().replace(":", "");
    }

    /** What the screens' Confirm toasts for the path, as this machine has it. */
    public static String confirmed(String path) {
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite() ? "Success: path is" + path : "Fail: The path does not exist";
    }

    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages of the TOAST broadcasts sent so far, delivered to the receivers. */
    public static List<String> toasts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("obreria.intent.action.TOAST".equals(intent.getAction())) {
                messages.add(intent.getStringExtra("message"));
            }
        }
        return messages;
    }
}
