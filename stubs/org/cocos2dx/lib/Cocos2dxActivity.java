/*
 * Stand-in for the game engine's activity (cocos2d-x), which is not part of this project. It only
 * keeps the running activity as the context and runs GL-thread work at once: there is no GL thread
 * here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Runs now on the caller's thread, unlike cocos2d-x, which queues it for its GL thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
