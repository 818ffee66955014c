/*
 * Bridges the Cocos2d-x Lua game and QuickSDK inside the game activity. onCreate initialises the
 * SDK and registers its notifiers, at once if phone-state and storage permissions are granted, or
 * else after onRequestPermissionsResult, and each lifecycle callback is forwarded to the Sdk
 * singleton. Public static methods run login, logout, role, payment and exit calls on the UI
 * thread; outcomes return through the notifiers to private handlers that build "status|field|..."
 * strings. Callfunction hands each string to a Lua handle stored by InitCallback. All state is
 * static, so onCreate must set instance first, and setRole should precede toPay.
 */
package com.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MainActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate; every static method posts through it, so calling one before the activity
	 * exists throws a NullPointerException.
	 */
	public static MainActivity instance;
	/**
	 * Lua function handles, -1 until InitCallback stores them. Every sender goes through
	 * Callfunction, which skips handles of 0 or below.
	 */
	private static int initSDKCallback = -1;
	private static int loginCallback = -1;
	private static int logoutCallback = -1;
	private static int switchCallback = -1;
	private static int payCallback  = -1;
	private static int exitCallback = -1;
	/**
	 * Built by setRole and passed as is to every later payment; null until setRole first runs.
	 */
	private static GameRoleInfo role = null;
	/**
	 * Channel type read from Extend at each login or switch, sent as the fifth field of the
	 * success string.
	 */
	private static int channelType = 0;
	/**
	 * Set by login and switch success; cleared by both init outcomes, by logout, by logout success
	 * and by setRole.
	 */
	private static UserInfo savedUser;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	  	// Asks for 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
	  	// buffer.
	  	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	 @Override
     public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
     {
		  // Only the first result is checked, which is READ_PHONE_STATE in onCreate's request. A
		  // denial, or an empty result from a cancelled request, sends "0" to the exit handle,
		  // which Callfunction drops if InitCallback has not stored it yet.
		  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		  {
			  Sdk.getInstance().init(this, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
			  initSDKListener();
		  }
		  else
		  {
			  MainActivity.Callfunction(exitCallback,"0");
		  }
     }
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//如果android M 動態權限沒開，請自行開啟權限。
		instance = MainActivity.this;
		QuickSDK.getInstance().setIsLandScape(false);

		try{
			// Init runs at once only when both permissions are already granted; otherwise they are
			// requested with code 1 and init waits for onRequestPermissionsResult, which does not
			// check the code.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED
			   && ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
			)
			{
				Sdk.getInstance().init(this, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
				initSDKListener();
			}
			else
			{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			}
		}
		catch (Exception exception)
		{
			// If the permission check throws, the same request is made so init can still follow
			// from the result.
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			
		}
		
		
		
		// Runs on every create, whether init has run yet or is still waiting on permissions.
		Sdk.getInstance().onCreate(this);
	}

	@Override
	protected void onStart() {

		// Start, restart, pause, resume, stop and destroy all call the SDK before super;
		// onActivityResult calls super first.
		Sdk.getInstance().onStart(this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Sdk.getInstance().onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onPause() {

		Sdk.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		Sdk.getInstance().onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {

		Sdk.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Sdk.getInstance().onDestroy(this);
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return the new intent.
		setIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Registers one notifier per SDK event; each forwards to a private handler below, which posts
	 * to the UI thread and, for most events, to Lua. Called right after Sdk init on both the
	 * immediate and the post-permission path.
	 */
	public static void initSDKListener(){
	 	QuickSDK.getInstance()
		//初始化回调
		.setInitNotifier(new InitNotifier() {
		@Override
		public void onSuccess() {
		//SDK初始化成功
			MainActivity.initSuccess();
		}

		@Override
		public void onFailed(String message, String trace) {
		//SDK初始化失败
		MainActivity.initError();
		}
		})
		//登录回调
		.setLoginNotifier(new LoginNotifier() {
		@Override
		public void onSuccess(UserInfo userInfo) {
		//登录成功
			MainActivity.loginSuccess(userInfo);

		}
		// A cancel reaches Lua as "error|onCancel", the same shape as a failure carrying its
		// message.
		@Override
		public void onCancel() {
		//登录取消
		MainActivity.loginError("onCancel");
		}

		@Override
		public void onFailed(String message, String trace) {
		//登录失败
			MainActivity.loginError(message);
		}
		})
		//注销回调
		.setLogoutNotifier(new LogoutNotifier() {
		@Override
		public void onSuccess() {
		//注销成功
		MainActivity.logoutSuccess();
		}

		@Override
		public void onFailed(String message, String trace) {
		//注销失败
		MainActivity.logoutError();
		}
		})
		//切换账号
		.setSwitchAccountNotifier(new SwitchAccountNotifier() {
		@Override
		public void onSuccess(UserInfo userInfo) {
		//切换账号 成功
		MainActivity.switchSuccess(userInfo);
		}

		@Override
		public void onCancel() {
		//切换账号 游戏取消
		MainActivity.switchError("onCancel");
		}

		// Failures send the fixed word onFailed rather than the SDK's message.
		@Override
		public void onFailed(String message, String trace) {
		//切换账号 失败
		MainActivity.switchError("onFailed");
		}
		})
		//支付回调
		.setPayNotifier(new PayNotifier() {
		@Override
		public void onSuccess(String sdkOrderID, String cpOrderID,
		  String extrasParams) {
		//支付成功
		MainActivity.paySuccess( sdkOrderID,  cpOrderID, extrasParams);
		}

		// The cpOrderID is not forwarded; Lua only gets "error|onCancel".
		@Override
		public void onCancel(String cpOrderID) {
		//支付取消
		MainActivity.payError("onCancel");
		}

		@Override
		public void onFailed(String cpOrderID, String message, String trace) {
		//支付失败
			MainActivity.payError(message);
		}
		})
		//退出回调
		.setExitNotifier(new ExitNotifier() {
		@Override
		public void onSuccess() {
		//确定退出
		MainActivity.exitSuccess();
		}

		// Lua receives "3" here, where a confirmed exit sends "0".
		@Override
		public void onFailed(String message, String trace) {
		//取消退出 游戏继续开始
		MainActivity.exitError();
		}
		});

	}

	// 1 = wifi, 0 = mobile, -1 = no connection or other type
	public static int getNetWorkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo can return null when no network is active, so the check below
		// handles that before reading the type.
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		
		int nwState = -1;
        if (networkinfo != null && networkinfo.isConnected()) {
	        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
	        	nwState = 1;
	        } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	        	nwState = 0;
	        }
        }
        
		return nwState;
	}

	public static String getIpAddress() {
	    String sIP = "";
	    InetAddress ip = null;
	    try {
	        boolean bFindIP = false;
	        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
	        while (interfaces.hasMoreElements()) {
	            // bFindIP carries the inner loop's match out, so the outer loop stops too.
	            if (bFindIP) {
	                break;
	            }
	            NetworkInterface ni = interfaces.nextElement();
	             Enumeration<InetAddress> ips = ni.getInetAddresses();
	            while (ips.hasMoreElements()) {
	                // 排除127段的ip地址
	                ip = ips.nextElement();
	                // The pattern checks only shape: each part is 1 to 3 digits with no 0–255
	                // range check.
	                if (!ip.isLoopbackAddress() && ip.getHostAddress().matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
	                    bFindIP = true;
	                    break;
	                }
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    if (null != ip){
	        sIP = ip.getHostAddress();
	    }
	    return sIP;
	} 

	/**
	 * The six handles are stored on the UI thread, so a result already queued there ahead of this
	 * still sees -1 and Callfunction drops it.
	 */
	public static void InitCallback(final int initHandle, final int loginHandle, final int logoutHandle, final int switchHandle, final int payHandle, final int exitHandle){
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSDKCallback = initHandle;
				loginCallback = loginHandle;
				logoutCallback = logoutHandle;
				switchCallback = switchHandle;
				payCallback = payHandle;
				exitCallback  = exitHandle;
            }
        });
	}
	public static void Callfunction(final int func , final String param){
		if(func > 0)
		{
			// The Lua function runs on the Cocos2d-x GL thread with param as its one string
			// argument.
			instance.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func,param);
				}
			});
		}
	}

   public static void toLogin(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		 		// The result arrives later through the login notifier, not as a return value.
		 		User.getInstance().login(instance);
			}
		});
	}

	//注销 Logout
	public static void logout(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The saved user is cleared before logout is requested, so it stays cleared even
				// if logout fails.
				savedUser = null;
				User.getInstance().logout(instance);
			}
		});
	}

		//设置游戏角色信息
		public static void setRole(final int zoneId, final String zoneName, final String roleName, final String roleId, final int vip, final int cash, final int rolelevel, final String partyname, final String roletime, final int type, final String gender){
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each call builds a new role and replaces the one toPay will send.
					savedUser = null;
					role = new GameRoleInfo();
					// Numbers become strings by concatenation, e.g. zoneId 12 becomes "12".
					role.setServerID(""+zoneId);
					role.setServerName(zoneName);
					role.setGameRoleName(roleName);
					role.setGameRoleID(roleId);
					role.setGameBalance(""+cash);   //虚拟币
					role.setVipLevel(""+vip);
					role.setGameUserLevel(""+rolelevel);
					role.setPartyName(partyname);//帮派名字
					role.setRoleCreateTime(roletime);//角色创建时间
					role.setPartyId("0");          //帮派Id
					// Only "1" maps to male text; any other value maps to female text, and a null
					// gender throws.
					if(gender.equals("1")){
						role.setGameRoleGender("男");
					}else{
						role.setGameRoleGender("女");
					}
					role.setGameRolePower("0");     //角色战力
					role.setPartyRoleId("0");       //角色在帮派中的id
					role.setPartyRoleName("无帮派"); //角色在帮派中的名称
					role.setProfessionId("1");     //角色职业id
					role.setProfession("");     //角色职业名称
					role.setFriendlist("无");           // 设置好友关系列表
					// type 0 is passed as true to setGameRoleInfo, any other type as false.
					boolean islevel = type == 0;
					User.getInstance().setGameRoleInfo(instance, role, islevel);
				}
			});
		}

		//发起支付 Pay
		public static void toPay(final String orderid,final String cashName,final int  cash,final int cashId,final String ext){
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// cashName: count followed by a two-character goods name
					String goodsName = cashName.substring(cashName.length() - 2, cashName.length());
					// E.g. "300ab" gives name "ab" and count "300"; a cashName under two
					// characters, or a non-numeric count, throws inside this task.
					String goodsCount = cashName.substring(0, cashName.length() - 2);
					// Drops the first two characters of cashId's text, e.g. 10105 becomes "105"; a
					// two-digit id gives "" and a one-digit id throws.
					String goodsId = String.valueOf(cashId).substring(2);
					OrderInfo order = new OrderInfo();
					order.setCpOrderID(orderid);//设置cp订单号
					order.setAmount(cash);//支付金额
					order.setCount(Integer.parseInt(goodsCount));//设置数量
					order.setExtrasParams(ext); // 设置描述
					order.setGoodsID(goodsId);
					order.setGoodsName(goodsName);
					// Sends the role from the last setRole, null if none; the result comes through
					// the pay notifier.
					Payment.getInstance().pay(instance, order , role);
				}
			});
		}


		//退出游戏
		public static void toExit(){
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the SDK shows its own exit dialog, exit is called directly; otherwise the
					// game's dialog calls it only on confirm, and cancel just closes the dialog.
					if (QuickSDK.getInstance().isShowExitDialog()) {
						Sdk.getInstance().exit(instance);
					} else {
						//这里是游戏自定义提示是否退出游戏
						new AlertDialog.Builder(instance).setTitle("退出")
								.setMessage("是否退出游戏?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												//调用SDK退出方法
												Sdk.getInstance().exit(instance);
											}
										}).setNegativeButton("取消", null).show();
					}
				}
			});
		}

	public static void callback(String sp){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	//=====================回调 call back=======
	private static void initSuccess(){
		// Both init outcomes only clear savedUser; no message is sent to Lua.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				savedUser = null;
			}
		});
	}

	private static void initError(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				savedUser = null;
			}
		});
	}

	private static void loginSuccess(final UserInfo user){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				savedUser = user;
				String tokenString = user.getToken();
				if (tokenString == null) {
					tokenString = "";
				}
				// Reread on each success so the sent value matches the current channel.
				channelType = Extend.getInstance().getChannelType();
				MainActivity.Callfunction(loginCallback, "success|"+user.getUID()+"|"+tokenString+"|"+user.getUserName()+"|"+channelType+"|"+getIpAddress());
			}
		});
	}

	private static void loginError(final String message){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Callfunction(loginCallback,"error|"+message);
			}
		});
	}

	private static void logoutSuccess() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared before Lua is told, matching logout's early clear.
				savedUser = null;
				MainActivity.Callfunction(logoutCallback,"success");
			}
		});
	}

	private static void logoutError() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Callfunction(logoutCallback,"error");
			}
		});
	}

	/**
	 * Sends to the login handle with loginSuccess's exact string, so Lua receives a switch as a
	 * fresh login.
	 */
	private static void switchSuccess(final UserInfo user){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				savedUser = user;
				String tokenString = user.getToken();
				if (tokenString == null) {
					tokenString = "";
				}
				channelType = Extend.getInstance().getChannelType();
				MainActivity.Callfunction(loginCallback, "success|"+user.getUID()+"|"+tokenString+"|"+user.getUserName()+"|"+channelType+"|"+getIpAddress());
			}
		});
	}

	/**
	 * Switch failures reach the switch handle as "error|onCancel" or "error|onFailed".
	 */
	private static void switchError(final String message){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Callfunction(switchCallback,"error|"+message);
			}
		});
	}

	/**
	 * Sends "success|sdkOrderID|cpOrderID|extrasParams"; a null part appears as the text null
	 * through concatenation.
	 */
	private static void paySuccess(final String sdkOrderID, final String cpOrderID, final String extrasParams){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Callfunction(payCallback,"success|"+sdkOrderID+"|"+cpOrderID+"|"+extrasParams);
			}
		});
	}

	private static void payError(final String message){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Callfunction(payCallback,"error|"+message);
			}
		});
	}

    private static void exitSuccess(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "0" is the same code onRequestPermissionsResult sends when permission is denied.
				MainActivity.Callfunction(exitCallback,"0");
			}
		});
	}

    private static void exitError(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.Callfunction(exitCallback,"3");
			}
		});
	}
}
