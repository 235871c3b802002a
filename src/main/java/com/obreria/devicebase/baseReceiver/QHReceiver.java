/*
 * Forwards each broadcast, with its context and intent, to the shared BroadcastHandler instance,
 * so all handling happens there inside the onReceive call.
 */
package com.obreria.devicebase.baseReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obreria.devicebase.util.BroadcastHandler;

/**
 * QHReceiver生命周期只存在于onReceive()方法内，因此不能执行较耗时操作
 *
 */
public class QHReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastHandler.getInstance().receive(context,intent);
    }
}
