package ralriro.planet;

import android.app.Activity;
import android.view.WindowManager;

public class Utils {

	// ステータスバーを透明化
	public static void convertActivityToTranslucent(Activity activity) {
		// Adds the flag and keeps the window's existing flags.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
