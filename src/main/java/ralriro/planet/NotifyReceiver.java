/*
 * Posts a notification carrying the broadcast's message, which opens the planet activity when
 * tapped. It also wakes the screen briefly. The broadcast's integer "tag" extra identifies the
 * notification.
 */
package ralriro.planet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.uniplay.adsdk.R;

public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent argIntent) {
		int tag = argIntent.getIntExtra("tag", 0);
		String message = argIntent.getStringExtra("message");
		
		NotificationManager mNotificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent appIntent = new Intent(context, planet.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// tag is used both as the request code and as the notification id, and defaults to 0. A
		// later broadcast with the same tag therefore replaces the earlier notification, and
		// FLAG_CANCEL_CURRENT cancels its pending intent.
		PendingIntent pendingAppIntent = PendingIntent.getActivity(context, tag, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(context.getString(com.valbevan.planet.R.string.app_name))
				.setContentText(message)
				.setContentIntent(pendingAppIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.build();
		
		// This assignment replaces any flags the builder set with auto-cancel alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationMgr.notify(tag, notification);
		
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// The wake lock turns the screen on and releases itself after 10000 ms.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "disableLock");
		wl.acquire(10000);
	}
}
