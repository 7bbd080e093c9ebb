/*
 * Stand-in for the NGA ad SDK: a reward video request. A load readies a video controller.
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties {
	private NGAVideoListener listener;

	public NGAVideoProperties(Activity activity, String appId, String posId) {
		super(activity, appId, posId);
	}

	public void setListener(NGAVideoListener listener) {
		this.listener = listener;
	}

	@Override
	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestAd();
				listener.onReadyAd(new NGAVideoController(listener));
			}
		});
	}
}
