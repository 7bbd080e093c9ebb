/*
 * Stand-in for the Play billing helper's result, which is not served.
 */
package com.android.vending.billing.util;

public class IabResult {
	private final int response;

	public IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == 0;
	}
}
