package com.welronia.cinema.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.welronia.cinema.service.AlarmService;

/**
 * Starts AlarmService, holding a wake lock, each time the update alarm fires.
 */
public class OnAlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, new Intent(context, AlarmService.class));
	}

	/**
	 * Schedules the next alarm 10 minutes from now.
	 */
	public static void set(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 60 * 1000),
				PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceiver.class),
						PendingIntent.FLAG_CANCEL_CURRENT));
	}
}
