/*
 * Stand-in for the NGA ad SDK: what every ad request holds. Callbacks come on the main thread.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class NGAProperties {
	protected final Activity activity;
	protected final Handler handler = new Handler(Looper.getMainLooper());

	protected NGAProperties(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public abstract void load();
}
