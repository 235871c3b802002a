/*
 * Singleton that dispatches a received intent by its action. Boot completion starts QHService when
 * AppContext.getBoot() is true, and ACTION_BROADCAST hands its ACTION extra to
 * BroadcastActionHelp. ACTION_TOAST shows its MESSAGE extra. ACTION_STARTUP_PLAYER calls the
 * player provider's wakeup method and toasts the reply.
 */
package com.obreria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.util.BroadcastActionHelp;
import com.obreria.service.QHService;

/**
 * 广播处理类
 * 
 */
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

	/**
	 * 广播相应
	 * 
	 * @param context
	 * @param intent
	 */
	public void receive(Context context, Intent intent) {
		String sAction = intent.getAction();
		try {
			int i = -1;
			// Maps the action to a case number first; a null action makes this switch throw, which
			// the outer catch handles, and an unknown action leaves i at -1, which does nothing.
			switch (sAction) {
			case "android.intent.action.BOOT_COMPLETED":
				i = 0;
				break;
			case BroadcastConst.ACTION_BROADCAST:
				i = 1;
				break;
			case BroadcastConst.ACTION_TOAST:
				i = 2;
				break;
			case BroadcastConst.ACTION_STARTUP_PLAYER:
				i = 3;
				break;
			}
			switch (i) {
			case 0: // 启动服务
				boolean isBoot = AppContext.getInstance().getBoot();
				if (isBoot) {
					Intent service = new Intent(context, QHService.class);
					// Limits the intent to this app's own package.
					service.setPackage(context.getPackageName());
					context.startService(service);
				}
				break;
			case 1: // 广播指令
				String action = intent.getExtras().getString(
						BroadcastConst.ACTION);
				BroadcastActionHelp.getInstance(context).helper(action, context,
						intent);
				break;
			case 2: // 提示信息
				String message = intent
						.getStringExtra(BroadcastConst.MESSAGE);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Has its own try, so a provider failure, such as a null Bundle, is printed here.
				try {
					Uri uri = Uri.parse("content://com.obreria.player.MainProvider");
					Bundle result = context.getContentResolver().call(uri, "wakeup", null, null);
					String msg = result.getString("message");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
