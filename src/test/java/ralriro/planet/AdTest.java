package ralriro.planet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;

import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.ShadowRewardBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Splash ad, reward video and the recommendation panel. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private static ViewGroup content(planet activity) {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void splashShowsInTheContainerUntilItCloses() {
		planet activity = Robolectric.buildActivity(planet.class).setup().get();
		// Child 1 of content is the splash container; child 0 is the panel.
		ViewGroup container = (ViewGroup) content(activity).getChildAt(1);
		AdfurikunInterstitialActivityBridge.initializeWithAppID("splash");
		assertTrue(AdfurikunInterstitialActivityBridge.isPrepared("splash"));
		// Round 0 shows it through the bridge and round 1 through showPopupAd; both must show and
		// close the same way.
		for (int round = 0; round < 2; round++) {
			if (round == 0) {
				AdfurikunInterstitialActivityBridge.play("splash");
			} else {
				planet.showPopupAd();
			}
			shadowOf(getMainLooper()).idle();
			assertEquals(View.VISIBLE, container.getVisibility());
			assertEquals(1, container.getChildCount());
			// The splash closes on its own within 3 seconds.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(View.GONE, container.getVisibility());
		}
	}

	@Test
	public void splashWhileInitIsPendingAndFromTheGameThread() throws Exception {
		ActivityController<planet> controller = Robolectric.buildActivity(planet.class).create();
		ViewGroup container = (ViewGroup) content(controller.get()).getChildAt(1);
		// init is still pending, and the UI thread can't wait for it
		planet.showPopupAd();
		assertEquals(View.GONE, container.getVisibility());
		controller.start().resume().visible();
		final Throwable[] failure = new Throwable[1];
		// play from a non-UI thread must not throw, and the splash shows once the main looper
		// runs.
		Thread game = new Thread(() -> {
			try {
				AdfurikunInterstitialActivityBridge.play("splash");
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		game.start();
		game.join();
		assertNull(failure[0]);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void rewardVideoPlaysTwiceAndReloadsWhenAsked() {
		Robolectric.buildActivity(planet.class).setup();
		ShadowRewardBridge.calls.clear();
		AdfurikunRewardActivityBridge.initializeWithAppID("movie");
		// initializeWithAppID posts to the UI thread, so the looper must run before the first
		// readiness check.
		shadowOf(getMainLooper()).idle();
		for (int round = 0; round < 2; round++) {
			assertTrue(AdfurikunRewardActivityBridge.isPrepared("movie"));
			AdfurikunRewardActivityBridge.play("movie");
			if (round == 0) {
				AdfurikunRewardActivityBridge.play("movie"); // the same video again fails
			}
			shadowOf(getMainLooper()).idle();
			// the shown video is gone: asking starts a new load
			assertFalse(AdfurikunRewardActivityBridge.isPrepared("movie"));
			shadowOf(getMainLooper()).idle();
		}
		// In round 0 the second play's failure is reported before the first play's start. The last
		// onPrepareSuccess comes from the reload after round 1.
		assertEquals(Arrays.asList("onPrepareSuccess movie", "onFailedPlaying movie", "onStartPlaying movie", "onFinishedPlaying movie",
				"onPrepareSuccess movie", "onStartPlaying movie", "onFinishedPlaying movie", "onPrepareSuccess movie"),
				ShadowRewardBridge.calls);
	}

	@Test
	public void panelShowsHidesAndCloses() {
		planet activity = Robolectric.buildActivity(planet.class).setup().get();
		ViewGroup panel = (ViewGroup) content(activity).getChildAt(0);
		activity.prads(true);
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.prads(false);
		assertEquals(View.GONE, panel.getVisibility());
		activity.prads(true);
		// Child 2 of the panel closes it.
		panel.getChildAt(2).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void noNetworkAtLaunchMeansNoPanel() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at launch.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		planet activity = Robolectric.buildActivity(planet.class).setup().get();
		// only the bottom strip and planet's own layout
		assertEquals(2, content(activity).getChildCount());
		// Neither the panel nor the splash is added later.
		activity.prads(true);
		assertEquals(2, content(activity).getChildCount());
		AdfurikunInterstitialActivityBridge.play("splash");
		assertEquals(2, content(activity).getChildCount());
	}
}
