// Stand-in for QuickSDK's payment service. It answers unpaid unless a test's own call to setPays
// lets it pay; it keeps the last order and role that it was handed.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();
	private boolean pays;
	private int sdkOrders;
	public OrderInfo order;
	public GameRoleInfo role;

	public static Payment getInstance() {
		return instance;
	}

	public void setPays(boolean pays) {
		this.pays = pays;
	}

	public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
		this.order = order;
		this.role = role;
		final String sdkOrderID = "sdk" + (++sdkOrders);
		final boolean paid = pays;
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					QuickSDK.getInstance().payNotifier.onSuccess(sdkOrderID, order.getCpOrderID(), order.getExtrasParams());
				} else {
					QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
				}
			}
		});
	}
}
