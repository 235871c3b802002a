/*
 * Carries out device commands that arrive as short action names. getInstance builds the shared
 * singleton and the vendor SmdtManager, and helper maps each action to power, display, install or
 * run-level work. The manager is static and is created once from the first Context passed in, so
 * later contexts do not replace it. Package installs go through a root shell, fall back to the
 * vendor installer, and report their progress as ACTION_TOAST broadcasts.
 */
package com.obreria.devicebase.util;

import static com.obreria.devicebase.util.BroadcastConst.*;

import android.app.smdt.SmdtManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.powerUtil.HDMIControl;
import com.obreria.devicebase.service.BeatThread;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BroadcastActionHelp {

	private static BroadcastActionHelp instance;
	private static SmdtManager smdtManager;

	private BroadcastActionHelp() {
	}

	/**
	 * The Context is used only by the first call that finds smdtManager null. After that, the
	 * instance and the manager stay for the life of the process.
	 */
	public static BroadcastActionHelp getInstance(Context context) {
		if (instance == null) {
			instance = new BroadcastActionHelp();
		}
		if (smdtManager == null) {
			smdtManager = SmdtManager.create(context);
		}
		return instance;
	}

	/**
	 * Unknown actions fall through the switch and do nothing. The install, ROM and run-level cases
	 * read ARG from the intent extras, so those intents must carry a Bundle.
	 */
	public void helper(String action, Context context, Intent intent) {
		switch (action) {
		case ACTION_SHUTDOWN:
			shutdown();
			break;
		case ACTION_REBOOT:
			reboot();
			break;
		case ACTION_SILENT_INSTALL:
			String apkPath = intent.getExtras().getString(ARG);
			pkgInstall(apkPath, context);
			break;
		case ACTION_UPDATE_ROM:
			// the update path is read but no ROM update is performed
			intent.getExtras().getString(ARG);
			break;
		case ACTION_SLEEP:
			sleep(context);
			break;
		case ACTION_WAKEUP:
			wakeup(context);
			break;
		case ACTION_RUN_LEVEL:
			// A missing ARG reads as 0, which suspends the beats below.
			int runlevel = intent.getExtras().getInt(ARG);
			AppContext.getInstance().setRunLevel(runlevel);
			// Levels 2 and 3 start beating in both BeatThread classes, 0 and 1 suspend both, and
			// any other value is only stored.
			if (3 == runlevel
					|| 2 == runlevel) {
				BeatThread.instance().beat();
				com.obreria.service.BeatThread.instance().beat();
			} else if (0 == runlevel
					|| 1 == runlevel) {
				BeatThread.instance().suspendBeat();
				com.obreria.service.BeatThread.instance().suspendBeat();
			}
			break;
		}
	}

	public void sleep(Context context) {

		// Sleep sets the backlight to 0 and closes HDMI. Wakeup below reverses both, with 1 and
		// false.
		smdtManager.smdtSetLcdBackLight(0);
		HDMIControl.closeHDMI(true, context);
	}

	public void wakeup(Context context) {
		smdtManager.smdtSetLcdBackLight(1);
		HDMIControl.closeHDMI(false, context);
	}

	public void shutdown() {
		Log.i("action", "shutdown");
		try {
			smdtManager.shutDown();
		} catch (Exception e) {
			Log.i("action", e.getMessage());
		}
	}

	public void reboot() {
		Log.i("action", "reboot");
		try {
			smdtManager.smdtReboot("reboot");
		} catch (Exception e) {
			Log.i("action", e.getMessage());
		}
	}

	public void pkgInstall(String apk, Context context) {
		try {
			// Quoting keeps spaces and quotes in the path inside one shell word: a'b.apk becomes
			// 'a'\''b.apk'.
			String quotedApk = shellQuote(apk);
			String command = "pm install -r " + quotedApk;
			Intent i = new Intent(ACTION_TOAST);
			i.putExtra(MESSAGE, command);
			context.sendBroadcast(i);
			boolean result = false;
			Process process = null;
			DataOutputStream os = null;
			try {
				// Both commands go to the su shell's standard input. Closing the streams before
				// waitFor lets the shell reach the end of its input and exit.
				process = Runtime.getRuntime().exec("su");
				OutputStream out = process.getOutputStream();
				os = new DataOutputStream(out);
				os.writeBytes("chmod 777 " + quotedApk + "\n");
				os.writeBytes(command);
				os.flush();
				os.close();
				out.close();
				int resultcode = process.waitFor();
				// Exit code 0 counts as success and reboots at once, before the result toast is
				// sent. Every other code leaves result false.
				if (resultcode == 0) {
					result = true;
					reboot();
				} else if (resultcode == 1) {
					result = false;
				}
				// fall back to the vendor installer when pm install fails
				if (!result) {
					smdtManager.smdtSilentInstall(apk, context);
				}
				i = new Intent(ACTION_TOAST);
				i.putExtra(MESSAGE, "pminstall result:" + result);
				context.sendBroadcast(i);
			} catch (IOException | InterruptedException e) {
				i = new Intent(ACTION_TOAST);
				i.putExtra(MESSAGE, e.getMessage() + "----" + e.getCause());
				context.sendBroadcast(i);
			} finally {
				if (process != null) {
					process.destroy();
				}
			}
			i = new Intent(ACTION_TOAST);
			i.putExtra(MESSAGE, "end pminstall");
			context.sendBroadcast(i);
		} catch (Exception ex) {
			Intent i = new Intent(ACTION_TOAST);
			i.putExtra(MESSAGE, ex.getMessage() + "," + ex.getCause());
			context.sendBroadcast(i);
		}
	}

	/**
	 * A null value becomes the word null inside quotes, because String.valueOf is used.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
