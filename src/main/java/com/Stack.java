/*
 * Passes through the TelephonyManager's device ID; reading it needs READ_PHONE_STATE.
 */
package com;

import android.telephony.TelephonyManager;

/**
 * Device identity for SDK.getDeviceInfo.
 */
public class Stack {

	public static String getDeviceId(TelephonyManager tm) {
		return tm.getDeviceId();
	}
}
