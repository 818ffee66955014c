// Stand-in for QuickSDK's answer to an exit.
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
