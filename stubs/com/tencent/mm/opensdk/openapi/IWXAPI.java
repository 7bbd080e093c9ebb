/*
 * Stand-in for WeChat Pay's API (billing is not rebuilt).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
