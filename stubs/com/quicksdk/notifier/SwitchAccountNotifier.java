// Stand-in for QuickSDK's answer to a switch of account.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String message, String trace);
}
