/*
 * Exposes device functions to the player through ContentProvider.call. onCreate first sets up the
 * process-wide AppContext with this provider's context. Each call then passes method, arg and
 * extras to the ProviderHandler singleton and returns its Bundle unchanged.
 */
package com.obreria.devicebase.baseReceiver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.util.ProviderHandler;

/**
 * The player app calls the device through call(method, arg, extras); ProviderHandler answers.
 * It keeps no table, so the other operations answer nothing.
 */
public class QHProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Android creates providers before Application.onCreate, so AppContext is ready before any
        // call reaches ProviderHandler.
        AppContext.getInstance().init(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The context is passed twice: once to obtain the handler and once with the request.
        return ProviderHandler.getInstance(getContext()).provide(method, arg, extras, getContext());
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
