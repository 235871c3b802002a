/*
 * Stores the storage path and time zone in a private preferences file and keeps a run level in
 * memory, as an injectable object. init must run before any getter or setter, because sp and
 * editor stay null until then; later init calls are ignored. Setters write only when the new value
 * differs from the stored one, and apply saves asynchronously.
 */
package com.obreria.devicebase.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.TimeZone;

import javax.inject.Singleton;

@Singleton
public class AppConfig {
    private Context context;
    private SharedPreferences.Editor editor;
    private boolean initial = false;

    private SharedPreferences sp;

    private static final String STORAGE = "storage";
    private static final String TIME_ZONE = "timezone";
    private static final String RECEIVER = "receiver.dagger";
    /**
     * Starts at 3 and is held only in memory, so it is lost with the object.
     */
    private int runLevel = 3;

    public void init(Context context){
        if(!initial) {
            this.context = context;
            sp = this.context.getSharedPreferences(RECEIVER, Context.MODE_PRIVATE);
            editor = sp.edit();
            // getTimezone already falls back to the device zone when the key is absent, so this
            // branch runs only when an empty string was stored, which it then replaces with the
            // device zone.
            if (TextUtils.isEmpty(getTimezone()))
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
