/*
 * Switches HDMI output by writing 0 or 1 to a sysfs enable file through a root shell, then sets
 * the ringer to silent or normal to match. closeHDMI first runs initHDMI so the file can be read
 * without root, then asks isOn for the current state and returns early when it already matches the
 * request. An unchanged state therefore costs one root shell, and a change costs two. Every
 * failure is printed and swallowed, and callers receive no result.
 */
package com.obreria.devicebase.powerUtil;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HDMIControl {
    /***
     * HDMI status:"/sys/class/display/HDMI/enable" enable/disable(1/0)
     */
    private static final String HDMI_FILE = "/sys/class/display/HDMI/enable";

    /***检查HDMI状态
     * 返回HDMI状态
     * @return 是否打开状态
     */
    private static boolean isOn() throws FileNotFoundException {
        File file = new File(HDMI_FILE);
        BufferedInputStream istream = null;
        try {
            istream = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while((count=istream.read(buffer, 0, 1024)) > 0) {
                ostream.write(buffer, 0, count);
            }
            byte[] data = ostream.toByteArray();
            ostream.close();
            // This decodes with the platform charset and trims the trailing newline, so "1\n"
            // counts as on. Any other content, including an empty file, counts as off.
            String content = new String(data);
            content = content.trim();
            return  "1".equals(content);
        } catch (IOException e) {
            return true;//有异常时，默认为打开状态
        } finally{
            try {
                if(istream != null)
                    istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***控制HDMI状态
     * 控制 HDMI_FILE 文件，打开/禁用HDMI端口
     * @param off
     * @param context
     */
    public static void closeHDMI(boolean off, Context context) {
        // This must run before isOn, because isOn reads the file without root.
        initHDMI();
        try {
            /*
			 * 判断是否需要执行命令
			 * 当前状态已与目标状态一致时，则不执行
			 */
            boolean isOn = isOn();
            if(isOn && !off) {
                return;
            }
            if(!isOn && off) {
                return;
            }

            // off=true writes 0 and off=false writes 1. The trailing newline makes the shell run
            // the command.
            String content = off ? "0" : "1";
            String cmd = "echo " + content + " > " + HDMI_FILE + "\n";

            Process process = Runtime.getRuntime().exec("su");  //切换到root帐号
            DataOutputStream dos = new DataOutputStream(process.getOutputStream());
            dos.writeBytes(cmd);
            dos.flush();
            // Closing the shell's input ends it after the echo, so waitFor can return instead of
            // blocking.
            dos.close();
            process.waitFor();
            process.destroy();

            Log.d("HDMIControl", cmd);

            //重新设置播放器声音:静音/正常
            if(off) {
                ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);//设置静音
            }
            else {
                ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);//打开声音
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets all users read HDMI_FILE, so that isOn can read it without root; only root writes it.
     * Returns once the chmod has run.
     */
    private static void initHDMI() {
        try {

            // Sending exit, together with closing the input below, ends the root shell so that
            // waitFor returns.
            String cmd = "chmod 644 " + HDMI_FILE + "\n" + "exit\n";

            Process process = Runtime.getRuntime().exec("su");  //切换到root帐号
            DataOutputStream dos = new DataOutputStream(process.getOutputStream());
            dos.writeBytes(cmd);
            dos.flush();
            dos.close();
            process.waitFor();
            process.destroy();

            Log.d("HDMIControl", cmd);
        }
        catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
