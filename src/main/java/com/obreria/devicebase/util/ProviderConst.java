/*
 * Lists the method names that ProviderHandler.provide answers. Names starting with SUPPORT_ are
 * capability queries, most of them answered with a boolean. The others do work or return data, and
 * every reply is stored under the RESULT key.
 */
package com.obreria.devicebase.util;

public class ProviderConst {
	public static final String IDLE_TICK = "idle.tick";
	public static final String SUPPORT_IDLE_TICK = "support.idle.tick";

	public static final String SUPPORT_UPDATE_ROM = "support.update.rom";
	public static final String SUPPORT_SILENT_INSTALL = "support.silent.install";
	public static final String SUPPORT_SHUTDOWN = "support.shutdown";
	public static final String SUPPORT_REBOOT = "support.reboot";
	public static final String SUPPORT_SLEEP = "support.sleep";
	public static final String SUPPORT_SET_TIME = "support.set.time";
	public static final String SUPPORT_SET_TIME_ZONE = "support.set.time.zone";
	public static final String SUPPORT_ANIMATION = "support.animation";
	public static final String SUPPORT_ABC = "support.abc";

	/**
	 * The argument for this method is two millisecond values joined by a pipe: sleep first, then
	 * wakeup.
	 */
	public static final String ACTION_ALARM_CLOCK = "alarm.clock";
	public static final String SUPPORT_ALARM_CLOCK = "support.alarm.clock";

	public static final String SUPPORT_SCREENSHOT = "support.screenshot";
	public static final String SCREENSHOT = "screenshot";

	public static final String SET_TIME = "set.time";
	public static final String SET_TIME_ZONE = "set.time.zone";

	public static final String VERSION = "version";

	public static final String RESULT = "result";
	public static final String ENOUGH_SPACE = "enough.space";

	public static final String SET_STORAGE = "set.storage";
	public static final String GET_STORAGE = "get.storage";
	public static final String GET_STORAGES = "get.storages";
	public static final String GET_DEVICE_ID = "get.device.id";
	/**
	 * The ADB method takes true to turn network adb off and anything else to turn it on, and it
	 * returns the shell exit code.
	 */
	public static final String SUPPORT_ADB="support.adb";
	public static final String ADB="adb";
}
