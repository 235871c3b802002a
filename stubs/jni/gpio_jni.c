/*
 * Stand-in for the board's GPIO driver library gpio_jni (com.meltelin.Gpio), which no registry
 * serves. No device is opened: each pin keeps the state last set, so a read after a write gives
 * it back. A pin outside the table answers -1.
 */
#include <jni.h>

#define PINS 256

static jint states[PINS];

JNIEXPORT jint JNICALL Java_com_meltelin_Gpio_openGpioDev(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jint JNICALL Java_com_meltelin_Gpio_closeGpioDev(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jint JNICALL Java_com_meltelin_Gpio_getGpio(JNIEnv *env, jclass cls, jint group) {
    return group >= 0 && group < PINS ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_meltelin_Gpio_releaseGpio(JNIEnv *env, jclass cls, jint group) {
    return group >= 0 && group < PINS ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_meltelin_Gpio_setGpioState(JNIEnv *env, jclass cls, jint num, jint state) {
    if (num < 0 || num >= PINS) return -1;
    states[num] = state;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_meltelin_Gpio_readGpioVal(JNIEnv *env, jclass cls, jint num) {
    return num >= 0 && num < PINS ? states[num] : -1;
}
