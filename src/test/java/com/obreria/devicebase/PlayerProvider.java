/*
 * Lets tests observe what the device app asks of the player app. install clears the static call
 * list and flag, then registers this class under the player's authority with Robolectric. Each
 * call appends its method name and returns a Bundle whose result is uiActive for every method and
 * whose message is "player " plus the method. The state is static, so it persists between tests
 * unless install runs again.
 */
package com.obreria.devicebase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The test's stand-in for the player app's provider (content://com.obreria.player.MainProvider):
 * it records each method called and answers is.ui.active with {@link #uiActive}.
 */
public class PlayerProvider extends ContentProvider {
    /**
     * A copy-on-write list lets calls from other threads be appended while a test iterates over
     * it.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static volatile boolean uiActive;

    public static void install() {
        calls.clear();
        uiActive = false;
        Robolectric.setupContentProvider(PlayerProvider.class, "com.obreria.player.MainProvider");
    }

    /**
     * Counts exact matches, so it returns 0 for a method that was never called.
     */
    public static int count(String method) {
        int n = 0;
        for (String call : calls) {
            if (call.equals(method)) n++;
        }
        return n;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        calls.add(method);
        Bundle result = new Bundle();
        result.putBoolean("result", uiActive);
        result.putString("message", "player " + method);
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
