package ralriro.planet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the game's native side of planet: records each callback as one line. */
@Implements(planet.class)
public class ShadowPlanet extends ShadowActivity {
	/**
	 * Static and shared by every test; nothing here clears it, so clear it before each test.
	 */
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void onSetupFinish(boolean result) {
		calls.add("onSetupFinish " + result);
	}

	@Implementation
	protected static void onPurchaseFinish(boolean result, String message) {
		calls.add("onPurchaseFinish " + result + " " + message);
	}

	@Implementation
	protected static void onRestoreFinish(boolean result, String message) {
		calls.add("onRestoreFinish " + result + " " + message);
	}

	@Implementation
	protected static void onProductPricesLoadFinish(boolean result, String[] priceStrings) {
		// Arrays.toString writes a null array as "null" and two prices as "[0.99, 1.99]".
		calls.add("onProductPricesLoadFinish " + result + " " + Arrays.toString(priceStrings));
	}

	@Implementation
	protected static void onProcessFinish() {
		calls.add("onProcessFinish");
	}
}
