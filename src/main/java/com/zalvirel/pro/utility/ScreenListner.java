/*
 * Broadcast receiver that forwards screen-off, screen-on and boot-completed broadcasts to
 * NetworkService as start commands.
 */
package com.zalvirel.pro.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvirel.pro.NetworkService;

public class ScreenListner extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Screen off sends the stop_repeat action and screen on sends start_repeat. Boot completed
		// is passed on under its own action name, and any other action is ignored.
		if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
			Intent intent2 = new Intent(context, NetworkService.class);
			intent2.setAction("stop_repeat");
			context.startService(intent2);
		} else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			Intent intent3 = new Intent(context, NetworkService.class);
			intent3.setAction("start_repeat");
			context.startService(intent3);
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent intent3 = new Intent(context, NetworkService.class);
			intent3.setAction("android.intent.action.BOOT_COMPLETED");
			context.startService(intent3);
		}
	}
}
