package ralriro.planet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.PayUtils;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.Arrays;

import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch as Android starts it and the privacy dialog; prints what comes up. */
@RunWith(RobolectricTestRunner.class)
public class PlanetLaunchTest {

	static planet launch() throws Exception {
		// Starts through the manifest's launcher entry, so this fails if that entry stops being a
		// planet.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.valbevan.planet");
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		return (planet) Robolectric.buildActivity(launcher.asSubclass(planet.class), intent).setup().get();
	}

	@Test
	public void launchReadsConfigAndBuildsTheScreen() throws Exception {
		planet activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		print(content, "");
		System.out.println("config: " + activity.getPujia8Info() + "\ntracker: " + TyrantdbGameTracker.appId
				+ ", user " + TyrantdbGameTracker.userId + "\nvideo ad ready: " + activity.readyVideoAdIsReady());

		assertEquals("planet-tapdb-app", Pujia8MainData.data.tapdbid);
		assertEquals("https://recommend.example/games/?p=android&b=com.valbevan.planet", Pujia8MainData.data.prurl);
		// With no usable device ID, imei falls back to the fake device CRC and deviceId reads
		// "null".
		assertEquals(PayUtils.getFakeDeviceCRC(), Pujia8PayMainActivity.imei);
		assertEquals("null", Pujia8PayMainActivity.deviceId);
		assertEquals("planet-tapdb-app", TyrantdbGameTracker.appId);
		// The tracker's user is "android" followed by imei.
		assertEquals("android" + Pujia8PayMainActivity.imei, TyrantdbGameTracker.userId);

		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// 616616 is the request code launch uses when asking for READ_PHONE_STATE.
		assertEquals(616616, asked.requestCode);
		assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// panel (hidden, its page loading), splash container (hidden), bottom strip, planet's layout
		assertEquals(4, content.getChildCount());
		ViewGroup panel = (ViewGroup) content.getChildAt(0);
		assertEquals(View.GONE, panel.getVisibility());
		// The panel's page loads while the panel is still hidden.
		assertEquals(Pujia8MainData.data.prurl, shadowOf((WebView) panel.getChildAt(1)).getLastLoadedUrl());
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());

		assertTrue("ad SDK up, video preloaded", activity.readyVideoAdIsReady());
		// The bridges ignore the app ID, so an empty one still reads ready.
		assertTrue(AdfurikunInterstitialActivityBridge.isPrepared(""));
		assertTrue(AdfurikunRewardActivityBridge.isPrepared(""));
		assertTrue(PayMessageUnity.movie != null);
	}

	@Test
	public void privacyDialogOnFirstLaunchOnly() throws Exception {
		planet activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());

		// The positive button opens the policy page and leaves the dialog up.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		System.out.println("详情 -> " + page.getAction() + " " + page.getData());
		assertEquals("https://www.game-studio.example/static/PrivacyPolicy.html", page.getDataString());
		assertTrue(dialog.isShowing());

		// Only the negative button dismisses it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("确定 -> showing " + dialog.isShowing());
		assertFalse(dialog.isShowing());

		// reset forgets the first dialog, so a dialog seen now would come from the second launch.
		ShadowAlertDialog.reset();
		launch();
		System.out.println("second launch dialog: " + ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		// WebView internals are skipped.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
