// Stand-in for the Cocos2d-x engine's activity: no renderer, no Lua and no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(onCreateView());
	}

	/** There is no GL thread here: the task runs on the UI thread. */
	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}
}
