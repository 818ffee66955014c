/*
 * Static methods answering a platform layer's queries; apart from getDeviceInfo, each returns a
 * fixed value or an empty map, or does nothing. getDeviceInfo gathers memory size, a device id and
 * the model name through the Cocos2d-x activity context.
 */
package com.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.Stack;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SDK
{

	public static String getDoSDKVersion()
	{
		return "5.0.0";
	}

	public static String getAD()
	{
		return "";
	}

	public static String getChannelID()
	{
		return "com.ad.wuxia";
	}

	public static String getPackageName()
	{
		return "com.ralmerex.game.wxdzs";
	}

	/**
	 * Returns 1 unconditionally, as isLogined does, whatever state the SDK in MainActivity is in.
	 */
	public static int isInit()
	{
		return 1;
	}

	public static int getGameDebugFlag()
	{
		return 100;
	}

	public static void initPlatform(int initScriptHandler)
	{

	}

	public static void login(int loginScriptHandler) {}

	public static void regist(HashMap<String, String> hashMap, int callbackScriptHandler) { }

	public static int isLogined()
	{
		return 1;
	}

	public static void setDebug(int debug) { }

	public static void onLogout() { }

	public static void enterBBS() { }

	public static void enterPlatform() { }

	public static void userFeedback() { }

	/**
	 * Returns a new empty map on each call and never uses the callback handle.
	 */
	public static HashMap<String, String> payForCoins(HashMap<String, String> hashMap, int callbackScriptHandler)
	{
        return new HashMap<String, String>();
    }

	public static void purchase(int purchaseHandler) {}

	public static HashMap<String, String> getUserinfo()
	{
		return new HashMap<String, String>();
	}

	public static void pause(int index) {}

	public static void showToolBar() {}

	public static void hideToolBar() {}

	public static void switchAccount() {}

    public static HashMap<String, String> getDeviceInfo()
	{
		// Needs the Cocos2dxActivity context to exist when called.
		ActivityManager mActivityManager = (ActivityManager) Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);

		final TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		// The id is stored as Stack.getDeviceId returns it for this telephony manager.
		final  String uuId= Stack.getDeviceId(tm);
		HashMap<String,String> hashMap=new HashMap<String,String>();
		hashMap.put("deviceUUID",uuId);
		// totalMem is in bytes, stored as decimal text, e.g. "3000000000".
		hashMap.put("totalMemory",String.valueOf(mi.totalMem));
		hashMap.put("deviceType",Build.MODEL);
		return hashMap;
    }

	public static void submitExtData(HashMap<String, String> hashMap)
	{

	}

	public static void addPushNotice(HashMap<String, String> hashMap) {}
}
