// Stand-in for QuickSDK's notifier registry. It keeps the notifiers, where a caller playing QuickSDK's
// own screens reaches them, and has no exit dialog of its own.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
	private static final QuickSDK instance = new QuickSDK();
	public InitNotifier initNotifier;
	public LoginNotifier loginNotifier;
	public LogoutNotifier logoutNotifier;
	public SwitchAccountNotifier switchAccountNotifier;
	public PayNotifier payNotifier;
	public ExitNotifier exitNotifier;

	public static QuickSDK getInstance() {
		return instance;
	}

	/** Answers come later, on the main looper, as the real service's do. */
	static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public void setIsLandScape(boolean landScape) {
	}

	public boolean isShowExitDialog() {
		return false;
	}

	public QuickSDK setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
		return this;
	}

	public QuickSDK setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
		return this;
	}

	public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
		return this;
	}

	public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
		return this;
	}

	public QuickSDK setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
		return this;
	}

	public QuickSDK setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
		return this;
	}
}
