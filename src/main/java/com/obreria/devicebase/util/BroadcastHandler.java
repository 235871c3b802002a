/*
 * Routes incoming broadcasts by intent action. Boot starts QHService, ACTION_BROADCAST hands its
 * ACTION extra to BroadcastActionHelp, toast intents show their MESSAGE, and the player startup
 * action calls a content provider. Any exception, including one from a null action in the switch,
 * is caught and printed, so receive never throws.
 */
package com.obreria.devicebase.util;

import static com.obreria.devicebase.util.BroadcastConst.*;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obreria.devicebase.service.QHService;

public class BroadcastHandler {

	private static BroadcastHandler instance;

	private BroadcastHandler() {
	}

	public static synchronized BroadcastHandler getInstance() {
		if (instance == null) {
			instance = new BroadcastHandler();
		}
		return instance;
	}

	public void receive(final Context context, Intent intent) {
		final String action = intent.getAction();
		try {
			switch (action) {
			case ACTION_BOOT:
				// 启动服务
				Intent i = new Intent(context, QHService.class);
				i.setPackage(context.getPackageName());
				context.startService(i);
				break;

			case ACTION_BROADCAST:
				// A null sub-action makes the helper's switch throw, and that exception ends up in
				// the outer catch.
				String act = intent.getExtras().getString(ACTION);
				BroadcastActionHelp.getInstance(context).helper(act, context, intent);
				break;
			case ACTION_TOAST:
				String message = intent.getStringExtra(MESSAGE);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				break;
			case ACTION_STARTUP_PLAYER:
				try {
					ContentResolver UIResolver = context.getContentResolver();
					Uri uri = Uri.parse("content://com.obreria.player.MainProvider");
					// Calls the player provider's wakeup method and shows the message it returns.
					// A null Bundle fails at getString and is caught here.
					Bundle result = UIResolver.call(uri, "wakeup", null, null);
					String resultString = result.getString("message");
					Toast.makeText(context, resultString, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
