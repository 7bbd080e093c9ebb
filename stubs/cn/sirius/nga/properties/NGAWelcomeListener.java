/*
 * Stand-in for the NGA ad SDK: splash ad events.
 */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener {
	void onShowAd();

	void onRequestAd();

	<T extends NGAdController> void onReadyAd(T controller);

	void onCloseAd();

	void onClickAd();

	void onErrorAd(int code, String message);

	void onTimeTickAd(long millisLeft);
}
