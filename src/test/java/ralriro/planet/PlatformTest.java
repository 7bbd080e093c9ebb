package ralriro.planet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** Links, device info, notifications, mail, sharing and image download. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	planet activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(planet.class).setup().get();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void openUrlViewsTheLinkAndRewritesTheOldMarketLink() {
		// Only the old package's market link is rewritten to this app's package; other links pass
		// through unchanged.
		planet.openUrl("https://news.example/planet");
		assertEquals("https://news.example/planet", started().getDataString());
		planet.openUrl("market://details?id=ralriro.planet");
		Intent market = started();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.valbevan.planet", market.getDataString());
	}

	@Test
	public void deviceAndAppInfo() {
		assertEquals("1.0", planet.getAppVersion());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, planet.getDeviceName());
		assertEquals("Android " + Build.VERSION.RELEASE, planet.getSystemName());
		assertNotEquals(planet.createUUID(), planet.createUUID());
		// Counts characters, not bytes: from index 3, 2 characters of "重生！蛮荒行星" give "蛮荒".
		assertEquals("蛮荒", planet.getSubUTFText("重生！蛮荒行星", 3, 2));
		assertEquals(Pujia8PayMainActivity.imei, activity.getUID());
		assertTrue(activity.getPujia8Info().contains("\"tapdbid\":\"planet-tapdb-app\""));
	}

	@Test
	public void notificationsAreScheduledPostedAndRemoved() throws Exception {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = ShadowSystem.currentTimeMillis();
		// Delay is in seconds, so 60 gives now + 60000 ms; the last argument is the notification
		// ID.
		planet.setNotification("体力已满", 60, "", 7);
		planet.setNotification("新的一天", 120, "", 8);
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(now + 60000, first.getTriggerAtMs());

		// Sending the PendingIntent is how the alarm fires here.
		first.operation.send(); // the alarm fires
		shadowOf(getMainLooper()).idle();
		Notification posted = shadowOf(notifications).getNotification(7);
		// The title is the app name; the text is the first argument.
		assertEquals("重生！蛮荒行星", shadowOf(posted).getContentTitle());
		assertEquals("体力已满", shadowOf(posted).getContentText());
		assertEquals(planet.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Removing one ID cancels both its posted notification and its pending alarm.
		planet.removeNotification(7);
		assertNull(shadowOf(notifications).getNotification(7));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();
		// The remaining alarm posts ID 8, and removeAllNotifications clears it.
		assertEquals(1, shadowOf(notifications).size());
		planet.removeAllNotifications();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void supportMail() {
		planet.sendMail("support@planet.example", "planet", "SUP-42");
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@planet.example", mail.getDataString());
		// The body ends with app name, version, device, system and the support ID.
		assertEquals("重生！蛮荒行星 Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(String.format("\n\n重生！蛮荒行星 (v1.0)\nDevice: %s\nSystem: %s\nSupportID: SUP-42",
				planet.getDeviceName(), planet.getSystemName()), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharingAndMessages() throws Exception {
		// An empty path shares text only, with no stream.
		planet.shareMessageSimple("来玩", "");
		Intent text = started();
		assertEquals("来玩", text.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));

		byte[] image = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
		File shot = File.createTempFile("shot", ".jpeg");
		Files.write(shot.toPath(), image);
		planet.shareMessageSimple("来玩", shot.getPath());
		assertNotNull(started().getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing from a path also leaves a byte-identical copy at Pictures/screenshot.jpeg.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.jpeg");
		assertArrayEquals(image, Files.readAllBytes(copy.toPath()));

		// doShare takes Base64 data and wraps an image/png send in a chooser.
		activity.doShare("标题", "描述", Base64.encodeToString(image, Base64.DEFAULT));
		Intent picture = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", picture.getType());
		assertEquals("描述", picture.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(picture.getParcelableExtra(Intent.EXTRA_STREAM));
		// data that isn't an image is shared without a stream
		activity.doShare("标题", "描述", Base64.encodeToString("不是图片".getBytes(), Base64.DEFAULT));
		assertNull(((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		// Empty data shares text only, under the given title.
		activity.doShare("标题", "描述", "");
		Intent chooser = started();
		assertEquals("标题", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("描述", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// With an empty description the title becomes the text and the chooser title becomes 扑家分享.
		activity.doShare("标题", "", null);
		chooser = started();
		assertEquals("扑家分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("标题", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		activity.showMessage("存档完成");
		assertEquals("存档完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageDownload() throws Exception {
		final byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(png);
			}
		});
		server.start();
		try {
			Bitmap bitmap = MainActivity.getHttpBitmap("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
			// The launcher icon is 48 px wide, which shows the bytes were decoded into a bitmap.
			assertEquals(48, bitmap.getWidth());
			// A malformed URL gives null instead of throwing.
			assertNull(MainActivity.getHttpBitmap("not a url"));
		} finally {
			server.stop(0);
		}
	}
}
