/*
 * Robolectric tests of DelayNotificationReceiver. A broadcast carrying id, icon, app name, message
 * and package name must post notification 7. That notification plays sound and lights, cancels
 * itself when tapped and opens MainActivity. A bare broadcast, or one sent while MainActivity is
 * the top task, posts nothing. send delivers each broadcast and drains the main looper, so the
 * receiver has run before a test reads the shadowed NotificationManager.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralmerex.game.sanguobang.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayNotificationReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcasts go through the main looper, so idle runs the receiver before the caller's
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent notice() {
		// Every extra is a string: id "7" is the notification id the first test looks up, and the
		// icon resource int is sent as text.
		return new Intent(app, DelayNotificationReceiver.class).putExtra("id", "7").putExtra("icon", "" + R.drawable.icon)
				.putExtra("app_name", "Game").putExtra("msg", "Come back").putExtra("package_name", app.getPackageName());
	}

	@Test
	public void noticePostsANotificationThatOpensTheGame() {
		send(notice());
		Notification notification = shadowOf(notifications).getNotification(7);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals("Come back", notification.tickerText.toString());
		// An exact match, so no default beyond sound and lights, such as vibration, may be set.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, notification.defaults);
		// Masked, so other flags may be present; only auto-cancel is required.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void nothingIsPostedWithoutExtrasOrWhileTheAppIsOnTop() {
		// A broadcast with no extras must post nothing on its own; size 0 at the end covers both
		// sends.
		send(new Intent(app, DelayNotificationReceiver.class));
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app.getPackageName(), MainActivity.class.getName());
		// ShadowActivityManager returns this list from getRunningTasks, which puts MainActivity of
		// this package on top for the second send.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		send(notice());
		assertEquals(0, shadowOf(notifications).size());
	}
}
