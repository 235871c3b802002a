/*
 * Gives access to a device through the native start, close and feedDog methods, from a library
 * loaded when the class is first used. Construction first makes /dev/watchdog readable and
 * writable, running chmod through su if needed.
 */
package com.mivoro.api;

import java.io.DataOutputStream;
import java.io.File;

public class Watchdog {
    static {
        System.loadLibrary("hardware_watchdog");
    }

    public Watchdog() {
        PermissionCheck("/dev/watchdog");
    }

    public boolean PermissionCheck(String target) {
        File f = new File(target);
        if (f.exists()) {
            if (!f.canRead() || !f.canWrite()) {
                String cmd = " chmod 666 " + target;
                RootCommand(cmd);
            }
        }
        // Returns true whether or not the chmod ran or worked.
        return true;
    }

    /*
    * Runs the given shell command as root through su.
    */
    public boolean RootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            // Waits for su to end after the exit line, so a chmod run from the constructor is done
            // before the constructor returns.
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return true;
    }

    public native void start();

    public native void close();

    public native void feedDog();
}
