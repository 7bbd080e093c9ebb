/*
 * Stand-in for WeChat Pay's pay request (billing is not rebuilt): the prepay order's parameters.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
