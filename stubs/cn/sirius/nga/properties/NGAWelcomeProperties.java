/*
 * Stand-in for the NGA ad SDK: a splash ad request. A load shows a plain ad view in the given
 * container and closes it after SHOW_MILLIS.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class NGAWelcomeProperties extends NGAProperties {
	public static final long SHOW_MILLIS = 3000;
	private final ViewGroup container;
	private NGAWelcomeListener listener;

	public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
		super(activity, appId, posId);
		this.container = container;
	}

	public void setListener(NGAWelcomeListener listener) {
		this.listener = listener;
	}

	@Override
	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestAd();
				final TextView ad = new TextView(activity);
				ad.setText("AD");
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.DKGRAY);
				container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
				listener.onReadyAd(new NGAdController() {});
				listener.onShowAd();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						container.removeView(ad);
						listener.onCloseAd();
					}
				}, SHOW_MILLIS);
			}
		});
	}
}
