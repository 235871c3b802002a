/*
 * Action strings for intents and the extra keys that go with them; BroadcastHandler dispatches on
 * ACTION_BROADCAST, ACTION_TOAST, ACTION_STARTUP_PLAYER and the boot-completed action, while
 * BeatThread sends ACTION_STARTUP_PLAYER and ACTION_REBOOT.
 */
package com.obreria.util;

public class BroadcastConst {
	/**
	 * Extra keys: BroadcastHandler reads ACTION from ACTION_BROADCAST intents to pick a command,
	 * and MESSAGE from ACTION_TOAST intents as the toast text.
	 */
	public static final String ACTION = "action";
	public static final String MESSAGE = "message";
	public static final String ARG = "arg";
	/**
	 * 进入睡眠
	 */
	public static final String ACTION_SLEEP = "sleep";
	/**
	 * 唤醒
	 */
	public static final String ACTION_WAKEUP = "wakeup";
	/**
	 * 重启
	 */
	public static final String ACTION_REBOOT = "reboot";
	/**
	 * 关机
	 */
	public static final String ACTION_SHUTDOWN = "shutdown";
	/**
	 * 设置运行级别
	 */
	public static final String ACTION_RUN_LEVEL = "run.level";
	/**
	 * 列屏定制广播动作
	 */
	public static final String ACTION_BROADCAST = "obreria.intent.action.BROADCAST";
	/**
	 * 列屏toast广播动作
	 */
	public static final String ACTION_TOAST = "obreria.intent.action.TOAST";
	/**
	 * 重新启动Player的广播
	 */
	public static final String ACTION_STARTUP_PLAYER = "obreria.intent.action.STARTUP_PLAYER";
	/**
	 * 系统时间修改广播
	 */
	public static final String TIME_CHANGED = "obreria.intent.action.TIME_CHANGED";

	/**
	 * 系统启动完成广播
	 */
	public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

	/**
	 * 静默安装APK的广播
	 */
	public static final String ACTION_SILENT_INSTALL = "silent.install";
	/**
	 * 升级ROM的广播
	 */
	public static final String ACTION_UPDATE_ROM = "update.rom";

}
