package ralriro.planet;

import android.util.Log;

import com.valbevan.planet.BuildConfig;

public class LogUtility {

	public static void d(String tag, String msg) {
		// Release builds log nothing; valueOf turns a null message into "null".
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
