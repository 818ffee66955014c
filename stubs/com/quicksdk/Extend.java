// Stand-in for QuickSDK's Extend: the channel of this stand-in is number 1.
package com.quicksdk;

public class Extend {
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return 1;
	}
}
