/*
 * Runs the game's start path once, end to end. It launches whichever activity the manifest names
 * as launcher, then grants and answers exactly the permissions that activity asked for. It then
 * registers Lua handles 1 to 6 and logs in. Last, it drains the main looper and then the GL thread
 * so that the login line is printed. It asserts nothing; the bridge's printed lines are its
 * output.
 */
package com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: `mvn test -Dtest=StartExample`. The host launches the manifest's launcher activity, the
 * player grants its permission request, and the Lua scripts hand over their handles and log in.
 * Each text that reaches Lua on the GL thread is printed by the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loaded from the launcher's class name, so the example follows the manifest instead of
		// naming MainActivity.
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Granted in the shadow as well, so later permission checks agree with the answer below.
		shadowOf(app).grantPermissions(request.requestedPermissions);
		// PERMISSION_GRANTED is 0: a new array grants every permission asked for.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

		MainActivity.InitCallback(1, 2, 3, 4, 5, 6);
		MainActivity.toLogin();
		// Main looper first, for the posted SDK answers, then the GL thread, where the Lua lines
		// are made.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(MainActivity.instance.glThread.getLooper()).idle();
	}
}
