/*
 * Lazily created, process-wide singleton that keeps a storage path, a time zone and a boot flag in
 * its own private preferences file, plus a run level in memory. init must be called with a context
 * before any other accessor, because sp and editor are null until then. Repeated init calls keep
 * the first context. QHService calls init on creation, and BeatThread reads the run level to
 * decide how it refreshes its heartbeat.
 */
package com.obreria.devicebase.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.TimeZone;

public class AppContext {
    private Context context;
    private SharedPreferences.Editor editor;
    private boolean initial = false;
    private static AppContext instance;
    private static final String STORAGE = "storage";
    private static final String TIME_ZONE = "timezone";
    private static final String RECEIVER = "receiver";
    private static final String BOOT = "boot";

    private SharedPreferences sp;

    /**
     * Defaults to 3. BeatThread treats 3 as "refresh only while the player UI is active" and 2 as
     * "always refresh".
     */
    private int runLevel = 3;

    private AppContext() {
        super();
    }

    /**
     * This is synchronized on the class, so concurrent first calls share one instance.
     */
    public synchronized static AppContext getInstance() {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }

    public void init(Context context){
        if(!initial){
            this.context = context;
            sp = this.context.getSharedPreferences(RECEIVER, Context.MODE_PRIVATE);
            editor = sp.edit();
            if(TextUtils.isEmpty(getTimezone()))
                setTimezone(TimeZone.getDefault().getID());
            initial = true;
        }
    }

    public String getStorage() {
        return sp.getString(STORAGE, AppConst.path);
    }

    public void setStorage(String storage) {
        if (!getStorage().equals(storage)) {
            editor.putString(STORAGE, storage);
            editor.apply();
        }
    }

    public String getTimezone() {
        return sp.getString(TIME_ZONE, TimeZone.getDefault().getID());
    }

    public void setTimezone(String timezone) {
        if (!getTimezone().equals(timezone)) {
            editor.putString(TIME_ZONE, timezone);
            editor.apply();
        }
    }

    /**
     * Returns true when the flag has never been written.
     */
    public boolean getBoot() {
        return sp.getBoolean(BOOT, true);
    }

    /**
     * Unlike the other setters, this writes and applies even when the value is unchanged.
     */
    public void setBoot(boolean boot) {
        editor.putBoolean(BOOT, boot);
        editor.apply();
    }

    public int getRunLevel() {
        return runLevel;
    }

    public void setRunLevel(int runLevel) {
        this.runLevel = runLevel;
    }

    public Context getContext() {
        return context;
    }
}
