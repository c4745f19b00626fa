package com.sohu.cybbs.android.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again from a repeating alarm (the forum's notice polling).
 */
public class Polling {

	/** The context polling was last started from; MessageService stops the polling with it. */
	public static Context ctx;

	/** Every `seconds`, starting now, the alarm starts the service cls with the action. */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		ctx = context.getApplicationContext();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, pendingIntent(context, cls, action));
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent(context, cls, action));
	}

	/** The same intent gives the same PendingIntent, so stop cancels what start set. */
	private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
