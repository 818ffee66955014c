/*
 * Robolectric tests that drive MainActivity the way the Lua scripts and QuickSDK would. launch
 * builds the activity from the manifest's launcher intent, registers Lua handles 1 to 6 through
 * InitCallback and drains both loopers. The tests then fire QuickSDK notifiers or call
 * MainActivity's static entry points, and compare the "handle:text" lines recorded by
 * Cocos2dxLuaJavaBridge. Answers take two hops, to the main looper and then to the GL thread, so
 * every check of Lua output follows idle(). Handles, notifiers and logs are static and outlive a
 * test, so forgetEarlierRuns resets them before each one.
 */
package com.sdk;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The two permissions MainActivity asks for under request code 1, in this order.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so lifecycleIsHandedToSdk can walk the launched activity through its later lifecycle
	 * steps.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void forgetEarlierRuns() throws Exception {
		// InitCallback stores these static handles. Setting them back to -1 means a test that
		// never calls InitCallback sees no handles from an earlier test, and
		// permissionAnswerInitsTheSdkOrExits expects no Lua call in that state.
		for (String handle : new String[] {"initSDKCallback", "loginCallback", "logoutCallback", "switchCallback", "payCallback", "exitCallback"}) {
			Field field = MainActivity.class.getDeclaredField(handle);
			field.setAccessible(true);
			field.setInt(null, -1);
		}
		// Nulling the notifiers lets each test tell whether its own run registered them.
		QuickSDK.getInstance().setInitNotifier(null).setLoginNotifier(null).setLogoutNotifier(null)
				.setSwitchAccountNotifier(null).setPayNotifier(null).setExitNotifier(null);
		Sdk.getInstance().calls.clear();
		lua().clear();
	}

	/** Launches the game from its launcher intent; the Lua scripts then hand over handles 1 to 6. */
	private MainActivity launch(boolean granted) {
		// Granting before setup means MainActivity makes no request and inits the SDK at once.
		if (granted) {
			shadowOf(app).grantPermissions(PERMISSIONS);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// Called after setup, as the running scripts would; the following idle also delivers the
		// SDK's posted init answer.
		MainActivity.InitCallback(1, 2, 3, 4, 5, 6);
		idle();
		return controller.get();
	}

	/** Runs what is posted to the UI thread, then what that posted to the GL thread. */
	private static void idle() {
		// Main looper first: the SDK answers are posted there, and handling them posts the Lua
		// call to the GL thread, which the second idle runs.
		shadowOf(Looper.getMainLooper()).idle();
		// MainActivity.instance is the latest activity created, so this drains the GL thread of
		// the current launch.
		shadowOf(MainActivity.instance.glThread.getLooper()).idle();
	}

	private static List<String> lua() {
		return Cocos2dxLuaJavaBridge.calls;
	}

	private static void assertNotifiersRegistered() {
		// All six non-null means the SDK init path ran in this test, since forgetEarlierRuns nulls
		// them.
		QuickSDK sdk = QuickSDK.getInstance();
		for (Object notifier : new Object[] {sdk.initNotifier, sdk.loginNotifier, sdk.logoutNotifier,
				sdk.switchAccountNotifier, sdk.payNotifier, sdk.exitNotifier}) {
			assertNotNull(notifier);
		}
	}

	@Test
	public void launchShowsTheGlViewAndAsksForBothPermissions() {
		// Robolectric instantiates the manifest's application class, so this checks that the
		// manifest names GameApplication.
		assertTrue(app instanceof GameApplication);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity activity = launch(false);
		assertSame(activity, MainActivity.instance);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// With nothing granted, the activity asks for both permissions under code 1 and leaves the
		// SDK uninitialised (initNotifier null). It still forwards onCreate to Sdk first.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertNull(QuickSDK.getInstance().initNotifier);
		assertEquals("onCreate", Sdk.getInstance().calls.get(0));
	}

	@Test
	public void launchWithBothPermissionsInitsTheSdk() {
		MainActivity activity = launch(true);
		// Null means no permission request was made at all.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertNotifiersRegistered();
		// The init answer itself sends nothing to Lua.
		assertTrue(lua().isEmpty());
	}

	@Test
	public void permissionAnswerInitsTheSdkOrExits() {
		// Built without InitCallback, so the exit handle is still -1 and a denial must send Lua
		// nothing.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
		idle();
		assertTrue("no exit handle yet", lua().isEmpty());
		// After a launch with handles 1 to 6, denying both permissions sends "0" to exit handle 6
		// and keeps the SDK uninitialised.
		activity = launch(false);
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
		idle();
		assertEquals(Arrays.asList("6:0"), lua());
		assertNull(QuickSDK.getInstance().initNotifier);
		// No idle here: the notifiers are registered within the call itself.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertNotifiersRegistered();
	}

	@Test
	public void initResultClearsTheSavedUserAndCallsNoLua() throws Exception {
		launch(true);
		// savedUser is a private static, so it is read by reflection.
		Field savedUser = MainActivity.class.getDeclaredField("savedUser");
		savedUser.setAccessible(true);
		// Each init outcome, success or failure, must drop a user saved by an earlier login and
		// send Lua nothing.
		for (boolean success : new boolean[] {true, false}) {
			MainActivity.toLogin();
			idle();
			assertNotNull(savedUser.get(null));
			// Drops the login's own Lua line so that only the init answer's effect is checked.
			lua().clear();
			if (success) {
				QuickSDK.getInstance().initNotifier.onSuccess();
			} else {
				QuickSDK.getInstance().initNotifier.onFailed("failed", "");
			}
			assertNull(savedUser.get(null));
			assertTrue(lua().isEmpty());
		}
	}

	/** Handles reach Lua in the order init, login, logout, switch, pay, exit; so do the error paths. */
	@Test
	public void eachAnswerReachesItsOwnHandle() {
		launch(true);
		// Registering again must replace handles 1 to 6, so every answer below has to reach 11 to
		// 16.
		MainActivity.InitCallback(11, 12, 13, 14, 15, 16);
		QuickSDK sdk = QuickSDK.getInstance();
		// Cancels send "error|onCancel". A login failure passes its message, a logout failure
		// sends a bare "error", and a switch failure sends "error|onFailed" whatever its message.
		// A failed exit sends "3" to the exit handle.
		sdk.loginNotifier.onCancel();
		sdk.loginNotifier.onFailed("no network", "");
		sdk.logoutNotifier.onFailed("failed", "");
		sdk.switchAccountNotifier.onCancel();
		sdk.switchAccountNotifier.onFailed("failed", "");
		sdk.payNotifier.onCancel("order1");
		sdk.exitNotifier.onFailed("playing on", "");
		// One idle delivers all seven answers in the order they were fired.
		idle();
		assertEquals(Arrays.asList("12:error|onCancel", "12:error|no network", "13:error", "14:error|onCancel",
				"14:error|onFailed", "15:error|onCancel", "16:3"), lua());
	}

	@Test
	public void loginSendsTheUserToTheLoginHandle() {
		launch(true);
		MainActivity.toLogin();
		idle();
		// The fields are joined by "|": uid 10001, then an empty field for the guest's null token,
		// then name guest, 1 and the machine's IP.
		assertEquals(Arrays.asList("2:success|10001||guest|1|" + MainActivity.getIpAddress()), lua());
	}

	@Test
	public void logoutAnswersTheLogoutHandle() {
		launch(true);
		MainActivity.logout();
		idle();
		assertEquals(Arrays.asList("3:success"), lua());
	}

	@Test
	public void switchedAccountReachesTheLoginHandle() {
		launch(true);
		UserInfo user = new UserInfo();
		user.setUID("7");
		user.setUserName("other");
		user.setToken("token7");
		QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
		idle();
		// A switched account answers on login handle 2, not on switch handle 4; the token appears
		// here because this user has one.
		assertEquals(Arrays.asList("2:success|7|token7|other|1|" + MainActivity.getIpAddress()), lua());
	}

	@Test
	public void setRoleHandsTheRoleToUser() {
		launch(true);
		// The tenth argument picks the gender: 0 gives 男 and 1 gives 女. A last argument of "1"
		// marks a newly created role, and "2" does not.
		MainActivity.setRole(3, "zone", "hero", "r1", 2, 100, 30, "party", "today", 0, "1");
		assertEquals("男", User.getInstance().role.getGameRoleGender());
		assertTrue(User.getInstance().isCreateRole);
		MainActivity.setRole(3, "zone", "hero", "r1", 2, 100, 30, "party", "today", 1, "2");
		assertEquals("女", User.getInstance().role.getGameRoleGender());
		assertFalse(User.getInstance().isCreateRole);
	}

	@Test
	public void payHandsTheOrderWithTheLatestRole() {
		launch(true);
		MainActivity.setRole(3, "zone", "hero", "r1", 2, 100, 30, "party", "today", 1, "1");
		// "60ab" splits into count 60 and goods name "ab", 10012 gives goods ID "012", and 6 is
		// the amount.
		MainActivity.toPay("order1", "60ab", 6, 10012, "extras");
		idle();
		OrderInfo order = Payment.getInstance().order;
		assertEquals(60, order.getCount());
		assertEquals("ab", order.getGoodsName());
		assertEquals("012", order.getGoodsID());
		assertEquals(6, order.getAmount(), 0);
		// assertSame: the order goes out with the very role object last given through setRole.
		assertSame(User.getInstance().role, Payment.getInstance().role);
		// By default Payment pays nothing, so pay handle 5 gets error|unpaid.
		assertEquals(Arrays.asList("5:error|unpaid"), lua());
		Payment.getInstance().setPays(true);
		try {
			MainActivity.toPay("order1", "60ab", 6, 10012, "extras");
			idle();
		} finally {
			// Payment is a static singleton, so finally restores unpaid for later tests in the
			// same JVM.
			Payment.getInstance().setPays(false);
		}
		// The second line is success, then the SDK order ID, cp order ID and extras. The SDK
		// number counts every pay call in the JVM, hence the regex.
		assertTrue(lua().get(1).matches("5:success\\|sdk\\d+\\|order1\\|extras"));
	}

	@Test
	public void exitAsksFirstAndAnswersTheExitHandle() {
		launch(true);
		// toExit first shows an AlertDialog; its negative button only closes it and sends Lua
		// nothing.
		MainActivity.toExit();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(lua().isEmpty());
		MainActivity.toExit();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button leads to "0" on exit handle 6 once both loopers run.
		idle();
		assertEquals(Arrays.asList("6:0"), lua());
	}

	@Test
	public void netWorkStateTellsWifiMobileAndNone() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi gives 1 and mobile 0; any other type, such as Ethernet, gives -1, and so does no
		// active network at all.
		int[][] typeAndState = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_MOBILE, 0},
				{ConnectivityManager.TYPE_ETHERNET, -1}};
		for (int[] expected : typeAndState) {
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					expected[0], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(expected[1], MainActivity.getNetWorkState(app));
		}
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, MainActivity.getNetWorkState(app));
	}

	@Test
	public void ipAddressIsANonLoopbackIpv4AddressOfThisMachine() throws Exception {
		// Runs on the host JVM, so the address comes from this machine's real interfaces. It must
		// be dotted IPv4, not loopback, and belong to a local interface.
		String ip = MainActivity.getIpAddress();
		assertTrue(ip, ip.matches("(\\d{1,3}\\.){3}\\d{1,3}"));
		InetAddress address = InetAddress.getByName(ip);
		assertFalse(address.isLoopbackAddress());
		assertNotNull(NetworkInterface.getByInetAddress(address));
	}

	@Test
	public void lifecycleIsHandedToSdk() {
		MainActivity activity = launch(true);
		// Drops onCreate through onResume from the launch, so only the calls made below are
		// compared.
		Sdk.getInstance().calls.clear();
		Intent news = new Intent("news");
		// restart yields onRestart then onStart. newIntent must reach Sdk and also replace the
		// activity's intent, which assertSame checks below.
		controller.pause().stop().restart().resume().newIntent(news);
		// Called directly; its arguments only need to reach Sdk.
		activity.onActivityResult(7, 0, null);
		controller.pause().stop().destroy();
		assertSame(news, activity.getIntent());
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
				"onActivityResult", "onPause", "onStop", "onDestroy"), Sdk.getInstance().calls);
	}

	@Test
	public void deviceInfoReadsTheDevice() {
		launch(true);
		// SDK.getDeviceInfo reads these shadowed services. deviceUUID is the device ID,
		// totalMemory is the decimal total (2048 << 20 = 2147483648), and deviceType is
		// Build.MODEL.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 2048L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		HashMap<String, String> info = SDK.getDeviceInfo();
		assertEquals("356938035643809", info.get("deviceUUID"));
		assertEquals(String.valueOf(2048L << 20), info.get("totalMemory"));
		assertEquals(Build.MODEL, info.get("deviceType"));
	}
}
