/*
 * Stand-in for the NGA ad SDK: a loaded reward video. It holds its ad until shown; showing it goes
 * through show, complete and close.
 */
package cn.sirius.nga.properties;

import android.os.Handler;
import android.os.Looper;

public class NGAVideoController implements NGAdController {
	private final NGAVideoListener listener;
	private boolean cached = true;

	NGAVideoController(NGAVideoListener listener) {
		this.listener = listener;
	}

	public boolean hasCacheAd() {
		return cached;
	}

	public void showAd() {
		if (!cached) {
			listener.onErrorAd(1, "no ad");
			return;
		}
		cached = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onShowAd();
				listener.onCompletedAd();
				listener.onCloseAd();
			}
		});
	}
}
