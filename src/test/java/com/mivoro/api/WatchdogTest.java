/*
 * Checks that a Watchdog passes its /dev/watchdog permission check, starts, is fed, closes and
 * runs a root command.
 */
package com.mivoro.api;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WatchdogTest {

    @Test
    public void startsIsFedAndCloses() {
        Watchdog dog = new Watchdog();
        assertTrue(dog.PermissionCheck("/dev/watchdog"));
        dog.start();
        dog.feedDog();
        dog.close();
        assertTrue(dog.RootCommand("true"));
    }
}
