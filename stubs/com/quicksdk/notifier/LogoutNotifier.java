// Stand-in for QuickSDK's answer to a logout.
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
