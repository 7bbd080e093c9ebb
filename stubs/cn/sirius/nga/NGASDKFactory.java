/*
 * Stand-in for the NGA ad SDK's factory: one SDK instance for the process.
 */
package cn.sirius.nga;

public class NGASDKFactory {
	private static final NGASDK sdk = new NGASDK();

	public static NGASDK getNGASDK() {
		return sdk;
	}
}
