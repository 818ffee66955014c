// Stand-in for QuickSDK's answer to Sdk.init.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
