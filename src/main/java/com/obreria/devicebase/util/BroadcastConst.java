/*
 * Names the broadcast actions, the sub-action strings and the extra keys shared by the receiver,
 * the action helper and the provider.
 */
package com.obreria.devicebase.util;

public class BroadcastConst {
	// broadcast receive action define
	public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_BROADCAST = "obreria.intent.action.BROADCAST";
	public static final String ACTION_TOAST = "obreria.intent.action.TOAST";

	public static final String ACTION_UPDATE_ROM = "update.rom";
	public static final String ACTION_SILENT_INSTALL = "silent.install";
	public static final String ACTION_SHUTDOWN = "shutdown";
	public static final String ACTION_REBOOT = "reboot";
	public static final String ACTION_SLEEP = "sleep";
	public static final String ACTION_WAKEUP = "wakeup";
	public static final String ACTION_RUN_LEVEL = "run.level";
	public static final String ACTION_STARTUP_PLAYER = "obreria.intent.action.STARTUP_PLAYER";

	/**
	 * Extra key holding one of the short sub-action names above inside an ACTION_BROADCAST intent.
	 * ARG holds its parameter, and MESSAGE holds the text of an ACTION_TOAST.
	 */
	public static final String ACTION = "action";

	public static final String ARG = "arg";

	public static final String MESSAGE = "message";
	public static final String TIME_CHANGED = "obreria.intent.action.TIME_CHANGED";

}
