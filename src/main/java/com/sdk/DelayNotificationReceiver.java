/*
 * Posts a local notification when a broadcast carrying extras arrives, unless the app named by its
 * package_name extra is already the front task. The notification's id, icon, app name and message
 * all come from the intent's extras, and tapping it opens MainActivity.
 */
package com.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class DelayNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Bundle bundle = intent.getExtras();
		// A broadcast without extras posts nothing.
		if (bundle != null)
		{
			ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the single front task is fetched; the package of its top activity is compared
			// with the package_name extra.
			List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
			// no notification while the target app is in the foreground
			if(tasks.size() > 0 && tasks.get(0).topActivity.getPackageName().equals(bundle.getCharSequence("package_name")))
			{
				return;
			}
			CharSequence notiID = bundle.getCharSequence("id");
			CharSequence notiIcon = bundle.getCharSequence("icon");
			CharSequence notiAppName = bundle.getCharSequence("app_name");
			CharSequence notiMsg = bundle.getCharSequence("msg");
			// The id and icon extras must hold decimal text, or parseInt throws; a missing extra
			// is null and throws at toString.
			int id = Integer.parseInt(notiID.toString());
			int icon = Integer.parseInt(notiIcon.toString());

			String appName = notiAppName.toString();
			String msg = notiMsg.toString();

			Notification n = new Notification(icon, appName, when);
			n.icon = icon;
			n.tickerText = msg;
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_LIGHTS;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent openintent = new Intent(context, MainActivity.class);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending
			// intent, so each post gets a fresh one.
			n.contentIntent = PendingIntent.getActivity(context,0, openintent,PendingIntent.FLAG_CANCEL_CURRENT);
			// Reusing an id replaces the notification shown under it, e.g. two broadcasts with id
			// "3" leave one notification.
			nm.notify(id, n);
		}
	}
}
