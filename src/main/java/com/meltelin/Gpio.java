/*
 * Wraps a native GPIO library and offers two helpers. Each helper runs a full open, acquire, act,
 * release and close cycle on every call. Open and acquire status codes are only printed.
 */
package com.meltelin;

public class Gpio {
    static {
        // Runs once, before any native method is called.
        System.loadLibrary("gpio_jni");
    }

    public static final String TAG = "GPIO";

    /**
     * Private because every member is static.
     */
    private Gpio() {
    }

    public static native int openGpioDev();

    public static native int closeGpioDev();

    public static native int getGpio(int portGroup);

    public static native int releaseGpio(int portGroup);

    public static native int setGpioState(int num, int state);

    public static native int readGpioVal(int num);

    public static int writeGpio(int pin_num, int port_state) {
        int ret;

        // Open GPIO device
        ret = openGpioDev();
        System.out.println("open gpio dev ret = " + ret);

        ret = getGpio(pin_num);
        System.out.println("get gpio ret = " + ret);

        // From here, ret holds only the set-state result. Earlier codes are overwritten once
        // printed.
        ret = setGpioState(pin_num, port_state);
        System.out.println("setGpioState ret = " + ret);

        // Release GPIO
        releaseGpio(pin_num);

        // Close GPIO device
        closeGpioDev();

        return ret;
    }

    public static int readGpio(int pin_num) {
        int ret, state;
        ret = openGpioDev();
        System.out.println("open gpio dev ret = " + ret);

        // Its result is ignored. The returned value comes from readGpioVal.
        getGpio(pin_num);
        state = readGpioVal(pin_num);
        System.out.println("readGpioVal ret = " + state);

        // Release GPIO
        releaseGpio(pin_num);

        // Close GPIO device
        closeGpioDev();

        return state;
    }
}
