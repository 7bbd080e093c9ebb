/*
 * Stand-in for WeChat Pay (billing is not rebuilt). A request for another app than the registered
 * one, or without a prepay id or sign, fails; any other is answered as cancelled, unpaid, unless
 * setPaid(true) was called.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean paid = false;

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return id != null && id.equals(appId);
			}

			@Override
			public boolean sendReq(PayReq req, IWXAPIEventHandler handler) {
				if (registered == null || !registered.equals(req.appId)) {
					handler.onResp(new BaseResp(BaseResp.ErrCode.ERR_COMM, "app not registered: " + req.appId));
				} else if (req.prepayId == null || req.sign == null) {
					handler.onResp(new BaseResp(BaseResp.ErrCode.ERR_COMM, "incomplete order"));
				} else if (paid) {
					handler.onResp(new BaseResp(BaseResp.ErrCode.ERR_OK, null));
				} else {
					handler.onResp(new BaseResp(BaseResp.ErrCode.ERR_USER_CANCEL, "cancelled"));
				}
				return true;
			}
		};
	}
}
