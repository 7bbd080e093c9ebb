package jp.tjkapp.adfurikun.moviereward.cocos2dx;

import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8Fun;

import ralriro.planet.LogUtility;
import ralriro.planet.planet;

/**
 * Static bridge used from native code for the reward video. The constructor stores the activity
 * and registers the movie hook, through which the activity's video results reach the game.
 */
public class AdfurikunRewardActivityBridge {

	/**
	 * Set only by the constructor, so every static method needs a bridge built first.
	 */
	private static planet mActivity;
	/**
	 * The hook reports every event with this stored ID, not with the ID a caller passes.
	 */
	private static String mAppId = "";

	/*
	 * UIスレッドで動画リワード広告の準備を開始します。
	 */
	public static void initializeWithAppID(final String appId) {
		mAppId = appId;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.readyVideoAdReady();
				LogUtility.d("midatec", "movie初期化完了 " + appId);
			}
		});
	}

	/*
	 * 動画の表示準備ができているかチェックします。準備ができていなければ読み込みを開始します。
	 */
	public static boolean isPrepared(String appId) {
		// appId is ignored; readiness belongs to the activity.
		return mActivity.readyVideoAdIsReady();
	}

	/*
	 * 動画を再生します
	 */
	public static void play(String appId) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.readyVideoAdShow(true);
			}
		});
	}

	public AdfurikunRewardActivityBridge(planet activity) {
		mActivity = activity;
		// Each new bridge replaces the hook, so only the latest activity's results reach native
		// code.
		PayMessageUnity.movie = new Pujia8Fun() {
			@Override
			public void fun(final String value) {
				// Native callbacks are made on the GL thread, not on the UI thread that delivered
				// the value.
				mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// "PUJIA8SUCCESS" means finished playing; any other unlisted string is
						// dropped.
						if (value.equals("Ready")) {
							onPrepareSuccess(mAppId);
						} else if (value.equals("Present")) {
							onStartPlaying(mAppId, "");
						} else if (value.equals("PUJIA8SUCCESS")) {
							onFinishedPlaying(mAppId);
						} else if (value.equals("Failure")) {
							onFailedPlaying(mAppId);
						}
					}
				});
			}
		};
	}

	// JNI側へイベント送信

	// 広告再生開始が通知されます。
	public static native void onStartPlaying(String appId, String value);

	// 広告配信準備完了が通知されます。
	public static native void onPrepareSuccess(String appId);

	// 広告再生完了が通知されます。
	public static native void onFinishedPlaying(String appId);

	// 広告再生失敗が通知されます。
	public static native void onFailedPlaying(String appId);
}
