/*
 * Stand-in for the board's watchdog library hardware_watchdog (com.mivoro.api.Watchdog), which no
 * registry serves. It never opens /dev/watchdog: it only keeps whether the dog runs and how often
 * it was fed, and says so on stderr.
 */
#include <jni.h>
#include <stdio.h>

static int running;
static long feeds;

JNIEXPORT void JNICALL Java_com_mivoro_api_Watchdog_start(JNIEnv *env, jobject self) {
    running = 1;
    feeds = 0;
    fprintf(stderr, "watchdog: started\n");
}

JNIEXPORT void JNICALL Java_com_mivoro_api_Watchdog_feedDog(JNIEnv *env, jobject self) {
    if (running) feeds++;
}

JNIEXPORT void JNICALL Java_com_mivoro_api_Watchdog_close(JNIEnv *env, jobject self) {
    fprintf(stderr, "watchdog: closed after %ld feeds\n", feeds);
    running = 0;
}
