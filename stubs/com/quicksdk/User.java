// Stand-in for QuickSDK's sign-in service: login signs in a local guest account with no token,
// logout always succeeds, and the latest game role is kept.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
	private static final User instance = new User();
	public GameRoleInfo role;
	public boolean isCreateRole;

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		final UserInfo guest = new UserInfo();
		guest.setUID("10001");
		guest.setUserName("guest");
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().loginNotifier.onSuccess(guest);
			}
		});
	}

	public void logout(Activity activity) {
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().logoutNotifier.onSuccess();
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
		this.role = role;
		this.isCreateRole = isCreateRole;
	}
}
