/*
 * Stand-in for the Play billing helper, which is not served: only the listener type that the
 * code names.
 */
package com.android.vending.billing.util;

public class IabHelper {

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
