/*
 * Checks that pin 7 reads back 1 and then 0 after each write, and that each write returns 0.
 */
package com.meltelin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GpioTest {

    @Test
    public void aPinReadsBackTheStateWritten() {
        assertEquals(0, Gpio.writeGpio(7, 1));
        assertEquals(1, Gpio.readGpio(7));
        assertEquals(0, Gpio.writeGpio(7, 0));
        assertEquals(0, Gpio.readGpio(7));
    }
}
