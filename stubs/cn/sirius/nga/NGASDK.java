/*
 * Stand-in for the NGA ad SDK, which is not served. Init always succeeds, reported on the main
 * thread; each load is handed to its properties, which play the ad.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {

	public interface InitCallback {
		void success();

		void fail(Throwable error);
	}

	public void init(Activity activity, Map<String, Object> config, final InitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.success();
			}
		});
	}

	public void loadAd(NGAProperties properties) {
		properties.load();
	}
}
