/*
 * Holds app settings: a storage path and a time zone kept in a private SharedPreferences file,
 * plus an in-memory run level and the Context passed to init. init must run before any storage or
 * time zone accessor, because those use the preferences and editor it creates; calls after the
 * first are ignored.
 */
package com.obreria.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.TimeZone;

import javax.inject.Singleton;

@Singleton
public class AppConfig {
    private final static String TIME_ZONE = "timezone";
    private final static String STORAGE = "storage";
    private final static String RECEIVER = "receiver.dagger";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;

    /**
     * Guards init so the first Context wins and later calls keep the original preferences.
     */
    private boolean initial = false;

    /**
     * The run level lives only in memory, starts at 3, and is never saved to preferences.
     */
    private int runLevel = 3;

    public AppConfig() {
    }

    public void init(Context context) {
        if (!initial) {
            this.context = context;
            sp = context.getSharedPreferences(RECEIVER, Context.MODE_PRIVATE);

            editor = sp.edit();
            // Only an empty stored zone is replaced with the current device default.
            if (TextUtils.isEmpty(getTimezone())) {
                setTimezone(TimeZone.getDefault().getID());
            }

            initial = true;
        }
    }

    public String getStorage() {
        return sp.getString(STORAGE, "/mnt/internal_sd");
    }

    public void setStorage(String storage) {
        // Skips the write when the stored value already matches; apply saves without blocking.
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
