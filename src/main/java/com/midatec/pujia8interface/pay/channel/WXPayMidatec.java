package com.midatec.pujia8interface.pay.channel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat Pay channel: the server's order holds WeChat's prepay parameters, which are handed to
 * WeChat Pay; its answer is reported with the order's out_trade_no.
 */
public class WXPayMidatec extends Pujia8PayChannel {

	public WXPayMidatec(Pujia8PayMainActivity pujia8PayMain) {
		super(pujia8PayMain);
		// The same appId both creates and registers the WeChat API below, not the order's own
		// appid.
		appId = Pujia8MainData.data.wxid;
		paymethod = "wxpay";
		channel = Pujia8MainData.data.subchannel;
	}

	@Override
	protected void doPurchase(final Pujia8PayModel.Pujia8PayModelBack pujia8Pay) {
		// value must be a flat JSON object of strings; a missing key leaves that PayReq field
		// null.
		Map<String, String> order = new Gson().fromJson(pujia8Pay.value,
				new TypeToken<Map<String, String>>(){}.getType());
		PayReq req = new PayReq();
		req.appId = order.get("appid");
		req.partnerId = order.get("partnerid");
		req.prepayId = order.get("prepayid");
		req.nonceStr = order.get("noncestr");
		req.timeStamp = order.get("timestamp");
		req.packageValue = order.get("package");
		req.sign = order.get("sign");

		IWXAPI api = WXAPIFactory.createWXAPI(pujia8PayMain, appId);
		api.registerApp(appId);
		api.sendReq(req, new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				Pujia8PayModel.Pujia8PayModelOutput.State state;
				String message;
				// Only ERR_OK counts as paid. A user cancel and any other code both reach the game
				// as a failed purchase; only the message differs.
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					state = Pujia8PayModel.Pujia8PayModelOutput.State.SUCCESS;
					message = "支付成功";
				} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					state = Pujia8PayModel.Pujia8PayModelOutput.State.CANCEL;
					message = "微信支付已取消";
				} else {
					state = Pujia8PayModel.Pujia8PayModelOutput.State.FAIL;
					message = "微信支付失败: " + resp.errStr;
				}
				// The result carries the product id and is reported under the order's
				// out_trade_no.
				outPutResultRE(new Pujia8PayModel.Pujia8PayModelOutput(state, message, pujia8Pay.produceid),
						pujia8Pay.out_trade_no);
			}
		});
	}
}
