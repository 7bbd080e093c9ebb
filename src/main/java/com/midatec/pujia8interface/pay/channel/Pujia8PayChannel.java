/*
 * Requests an in-app purchase from a unified payment endpoint and routes the outcome back to a
 * Pujia8PayMainActivity. getPujia8Purchase fills a Pujia8PayModel from the static channel
 * settings, the device IDs and the product, then queues a Volley POST. The reply is handled inside
 * an AsyncTask's doInBackground, which either reports a result or passes the server's reply to the
 * subclass's doPurchase. Every result goes through outPutResult to a Handler, which calls
 * pujia8PayMain.callBackPurchase.
 */
package com.midatec.pujia8interface.pay.channel;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.midatec.pujia8interface.pay.Pujia8Request;
import com.midatec.pujia8interface.tools.TaskUtils;

public abstract class Pujia8PayChannel {

	/**
	 * These are static, so they are shared by every channel instance and copied into each request;
	 * set them before calling getPujia8Purchase.
	 */
	public static String channel;
	public static String appId;
	public static String paymethod;
	
	protected Pujia8PayMainActivity pujia8PayMain;
	
	private static final int PUJIA8SUCCESS = 1;
	/**
	 * Handler() binds to the looper of the thread that constructs the channel, so results posted
	 * from the background task reach callBackPurchase on that thread; constructing a channel on a
	 * thread without a looper throws.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PUJIA8SUCCESS: {
				Pujia8PayModel.Pujia8PayModelOutput payResult = (Pujia8PayModel.Pujia8PayModelOutput) msg.obj;
				pujia8PayMain.callBackPurchase(payResult);
			}
				break;
			}
		}
	};
	
	public Pujia8PayChannel(Pujia8PayMainActivity pujia8PayMain){
		this.pujia8PayMain = pujia8PayMain;
	}
	
	public void getPujia8Purchase(RequestQueue mRequestQueue, Pujia8PayModel.Pujia8Product product){
		
		Pujia8PayModel pujiaTmp = new Pujia8PayModel();
		
		pujiaTmp.channeltag = "midatec";
		pujiaTmp.packageNew = Pujia8MainData.data.pack;
		pujiaTmp.bundle_id = pujiaTmp.packageNew;
		pujiaTmp.deviceid = Pujia8PayMainActivity.deviceId;
		pujiaTmp.imei = Pujia8PayMainActivity.imei;
		pujiaTmp.state = "dopurchase";
		pujiaTmp.debug_sandbox = "false";
		pujiaTmp.appid = appId;
		pujiaTmp.channel = channel;
		pujiaTmp.paymethod = paymethod;
		pujiaTmp.subject = product.name;
		pujiaTmp.purchaseid = product.purchaseID;
		pujiaTmp.consumable = product.isConsumable ? "true" : "false";
		
		Log.i("midatec", "responsestart " + (new Gson()).toJson(pujiaTmp));
		
		// The request body is pujiaTmp, and both listeners capture purchaseid so that every
		// outcome carries the product's purchase ID.
		mRequestQueue.add(new Pujia8Request<Pujia8PayModel.Pujia8PayModelBack>(Method.POST, "https://www.midatec.com/payment/unifiedpay/", Pujia8PayModel.Pujia8PayModelBack.class, null, pujiaTmp,
				responseSyncListener(pujiaTmp.purchaseid),errorListener(pujiaTmp.purchaseid)));
	}
	
	private Response.Listener<Pujia8PayModel.Pujia8PayModelBack> responseSyncListener(final String purchaseid) {
		return new Response.Listener<Pujia8PayModel.Pujia8PayModelBack>() {
			@Override
			public void onResponse(final Pujia8PayModel.Pujia8PayModelBack response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						
						// doValue runs before produceid is set and before success or haspurchased
						// are read.
						response.doValue();
						response.produceid = purchaseid;
						Log.i("midatec", "responseinfo " + (new Gson()).toJson(response));
						
						// With success and haspurchased equal to "true" (any case), BOUGHT is
						// reported without paying again. Any other success records the start and
						// hands the reply to doPurchase, still inside doInBackground. A failure
						// reports FAIL with the server's errors.
						if(response.success){
							if(response.haspurchased.equalsIgnoreCase("true")){
									outPutResult(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.BOUGHT,"已经支付，重新帮您结算", purchaseid));
							}else{
								pujia8PayMain.RecordPurchaseStart(response);
								doPurchase(response);
							}
						}else{
							outPutResult(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.FAIL,response.errors, purchaseid));
						}
						
						return null;
					}
				});
			}
		};
	}
	
	protected Response.ErrorListener errorListener(final String purchaseid) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley network or parse errors arrive here and become FAIL, with the error's
				// text as the message.
				outPutResult(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.FAIL, error.toString(), purchaseid));
			}
		};
	}
	
	protected abstract void doPurchase(Pujia8PayModel.Pujia8PayModelBack pujia8Pay);
	
	/**
	 * Any state other than SUCCESS counts as a failed charge for the hooks. The result then also
	 * goes to the normal callback.
	 */
	protected void outPutResultRE(Pujia8PayModel.Pujia8PayModelOutput result, String orderId){
		if (result.success == Pujia8PayModel.Pujia8PayModelOutput.State.SUCCESS) {
			pujia8PayMain.onChargeSuccess(orderId);
		} else {
			Pujia8PayMainActivity.onChargeFail(orderId, result.message);
		}
		
		outPutResult(result);
	}
	
	protected void outPutResult(Pujia8PayModel.Pujia8PayModelOutput result) {
		
		Message msg = new Message();
		msg.what = PUJIA8SUCCESS;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
}
