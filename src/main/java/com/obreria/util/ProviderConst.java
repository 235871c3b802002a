/*
 * Method names and argument or result keys for calls to a content provider. They cover feature
 * methods such as screenshot, ADB switching, storage, time and time-zone setting, and queries for
 * device ID, free space and version. The SUPPORT_ names are capability queries, most paired with a
 * feature here or with a BroadcastConst action such as reboot, shutdown, sleep, silent install or
 * ROM update.
 */
package com.obreria.util;

public class ProviderConst {
	/**
	 * 运行级别
	 */
	public static final String BOOT = "boot";

	/**
	 * 提供触屏信息
	 */
	public static final String IDLE_TICK = "idle.tick";

	/**
	 * 提供屏幕截图
	 */
	public static final String SCREENSHOT = "screenshot";
	/**
	 * 定闹
	 */
	public static final String ACTION_ALARM_CLOCK = "alarm.clock";
	/**
	 * ADB开关
	 */
	public static final String ADB = "adb";

	/**
	 * 获取存储器
	 */
	public static final String GET_STORAGE = "get.storage";
	/**
	 * 获取存储器
	 */
	public static final String GET_STORAGES = "get.storages";
	/**
	 * 设置存储器
	 */
	public static final String SET_STORAGE = "set.storage";
	/**
	 * 设置当前时间
	 */
	public static final String SET_TIME = "set.time";
	/**
	 * 设置时区
	 */
	public static final String SET_TIME_ZONE = "set.time.zone";

	/**
	 * 空间是否足够
	 */
	public static final String ENOUGH_SPACE = "enough.space";
	/**
	 * 获取设备ID
	 */
	public static final String GET_DEVICE_ID = "get.device.id";
	/**
	 * 是否支持adb开关
	 */
	public static final String SUPPORT_ADB = "support.adb";
	/**
	 * 是否支持提供触屏信息
	 */
	public static final String SUPPORT_IDLE_TICK = "support.idle.tick";
	/**
	 * 是否支持提供屏幕截图
	 */
	public static final String SUPPORT_SCREENSHOT = "support.screenshot";
	/**
	 * 是否支持提供定时器
	 */
	public static final String SUPPORT_ALARM_CLOCK = "support.alarm.clock";
	
	/**
	 * 是否支持动画效果
	 */
	public static final String SUPPORT_ANIMATION = "support.animation";
	/**
	 * 是否支持重启
	 */
	public static final String SUPPORT_REBOOT = "support.reboot";
	/**
	 * 是否支持关机
	 */
	public static final String SUPPORT_SHUTDOWN = "support.shutdown";
	/**
	 * 是否支持睡眠
	 */
	public static final String SUPPORT_SLEEP = "support.sleep";
	/**
	 * 是否支持设置当前时间
	 */
	public static final String SUPPORT_SET_TIME = "support.set.time";
	/**
	 * 是否支持时区设置
	 */
	public static final String SUPPORT_SET_TIME_ZONE = "support.set.time.zone";
	/**
	 * 支持静默装APK
	 */
	public static final String SUPPORT_SILENT_INSTALL = "support.silent.install";
	/**
	 * 支持升级ROM
	 */
	public static final String SUPPORT_UPDATE_ROM = "support.update.rom";

	/**
	 * 系统版本
	 */
	public static final String VERSION = "version";

	/**
	 * Bundle key for a call's result; BeatThread reads the player provider's UI-active answer
	 * under the same string, through its own constant.
	 */
	public static final String RESULT = "result";
}
