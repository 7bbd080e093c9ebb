package jp.tjkapp.adfurikun.moviereward.cocos2dx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's native side of the reward bridge: records each callback as one line. */
@Implements(AdfurikunRewardActivityBridge.class)
public class ShadowRewardBridge {
	/**
	 * Static and shared, so tests clear it first; the value passed to onStartPlaying is not
	 * recorded.
	 */
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void onStartPlaying(String appId, String value) {
		calls.add("onStartPlaying " + appId);
	}

	@Implementation
	protected static void onPrepareSuccess(String appId) {
		calls.add("onPrepareSuccess " + appId);
	}

	@Implementation
	protected static void onFinishedPlaying(String appId) {
		calls.add("onFinishedPlaying " + appId);
	}

	@Implementation
	protected static void onFailedPlaying(String appId) {
		calls.add("onFailedPlaying " + appId);
	}
}
