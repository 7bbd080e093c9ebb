/*
 * Passes interstitial ad requests from native code to the activity and records the activity's
 * lifecycle stage. The constructor stores the activity in a static field that the static methods
 * use, so an instance must exist before any of them runs. Only initialization goes through the UI
 * thread, and the native methods carry ad events back to native code.
 */
package jp.tjkapp.adfurikun.movieinterstitial.cocos2dx;

import android.util.Log;

import ralriro.planet.LogUtility;
import ralriro.planet.planet;

public class AdfurikunInterstitialActivityBridge {

	/**
	 * Shared across instances; each construction replaces it.
	 */
	private static planet mActivity;
	/**
	 * Holds 0 until the first lifecycle callback, then one of the values 1 to 5.
	 */
	private static int mActivityLifecycleState;
	private static int LIFECYCLE_START = 1;
	private static int LIFECYCLE_RESUME = 2;
	private static int LIFECYCLE_PAUSE = 3;
	private static int LIFECYCLE_STOP = 4;
	private static int LIFECYCLE_DESTROY = 5;

	/*
	 * UIスレッドでインタースティシャル広告の準備を開始します。
	 * 
	 * ##params
	 * 	appID  ログ出力にのみ使用されます
	 */
	public static void initializeWithAppID(final String appId) {
		Log.e("midatec", "nters初期");
		// Returns at once and preparation runs later on the UI thread, so it may not have run when
		// this method returns.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.intersAdReady();
				LogUtility.d("midatec","inters初期化完了 "+appId);
			}
		});

	}

	/*
	 * インタースティシャル広告の表示準備ができているかチェックします。
	 * 
	 * ##params
	 * 	appID  使用されません
	 * ##return
	 * 	true:表示準備完了　false:表示準備未完了
	 */
	public static boolean isPrepared(String appId) {
		return mActivity.intersAdIsReady();
	}

	/*
	 * 広告を開始します
	 * 
	 */
	public static void play(String appId) {
		// The app id is not used here.
		mActivity.intersAdShow(true);
	}

	public AdfurikunInterstitialActivityBridge(planet activity) {
		mActivity = activity;
	}

	public void onStart() {
		mActivityLifecycleState = LIFECYCLE_START;
	}

	public void onResume() {
		mActivityLifecycleState = LIFECYCLE_RESUME;
	}

	public void onPause() {
		mActivityLifecycleState = LIFECYCLE_PAUSE;
	}

	public void onStop() {
		mActivityLifecycleState = LIFECYCLE_STOP;
	}

	public void onDestroy() {
		mActivityLifecycleState = LIFECYCLE_DESTROY;
	}

	// JNI側へイベント送信

	// 広告再生開始が通知されます。
	public static native void onStartPlaying(String appId, String value);

	// 広告終了が通知されます。
	public static native void onAdClose(String appId);

	// 広告配信準備完了が通知されます。
	public static native void onPrepareSuccess(String appId);

	// 広告再生完了が通知されます。
	public static native void onFinishedPlaying(String appId);

	// 広告再生失敗が通知されます。
	public static native void onFailedPlaying(String appId);

}
