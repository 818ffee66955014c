// Stand-in for the Cocos2d-x engine's activity: no renderer and no Lua; its GL thread is a plain
// looper thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class Cocos2dxActivity extends Activity {
	private static Context context;
	/** Lua runs only here, as on the engine's GL thread. */
	public final HandlerThread glThread = new HandlerThread("GLThread");

	public static Context getContext() {
		return context;
	}

	/**
	 * Abstract here, while the engine's activity has a default onCreateView that builds its GL
	 * view.
	 */
	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		glThread.start();
		setContentView(onCreateView());
	}

	@Override
	protected void onDestroy() {
		glThread.quitSafely();
		super.onDestroy();
	}

	public void runOnGLThread(Runnable task) {
		new Handler(glThread.getLooper()).post(task);
	}
}
