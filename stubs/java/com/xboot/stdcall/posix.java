package com.xboot.stdcall;

import android.util.Log;

/**
 * Stand-in for the MCU driver (com.xboot.stdcall.posix), which no registry serves: a plain
 * stand-in of the device that logs the power schedule it is given.
 */
public class posix {
    private static final String TAG = "posix";

    public static int open(String path, int flags, int mode) {
        Log.i(TAG, "open " + path);
        return 3;
    }

    public static int poweronoff(byte offHour, byte offMinute, byte onHour, byte onMinute, byte enable, int fd) {
        Log.i(TAG, "poweronoff " + offHour + ":" + offMinute + " " + onHour + ":" + onMinute + " enable " + enable);
        return 0;
    }

    public static int close(int fd) {
        return 0;
    }
}
