/*
 * Stand-in for the TapDB analytics tracker, which is not served: it keeps and logs what it is
 * given and sends nothing.
 */
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

public class TyrantdbGameTracker {

	public enum TGTUserType {
		TGTTypeAnonymous
	}

	public enum TGTUserSex {
		TGTSexUnknown
	}

	private static final String TAG = "TyrantdbGameTracker";
	public static String appId;
	public static String channel;
	public static String userId;

	public static void init(Activity activity, String appId, String channel, String version, boolean requestPermission) {
		TyrantdbGameTracker.appId = appId;
		TyrantdbGameTracker.channel = channel;
		Log.i(TAG, "init " + appId + " channel " + channel + " version " + version);
	}

	public static void setUser(String userId, TGTUserType type, TGTUserSex sex, int age, String name) {
		TyrantdbGameTracker.userId = userId;
		Log.i(TAG, "user " + userId + " " + type + " " + sex + " " + age + " " + name);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume " + activity.getLocalClassName());
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getLocalClassName());
	}
}
