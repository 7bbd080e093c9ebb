/*
 * Drives purchases, price queries and restore queries for the caller. doPurchase parses the
 * product JSON and shows the method dialog. A row click calls selectWay, which opens a blocking
 * progress dialog and starts the channel flow. callBackPurchase ends that flow by closing the
 * dialog, showing a toast and forwarding the result JSON through PayMessageUnity's buy slot. Price
 * and restore tables are POSTed through the Volley queue created in onCreate, so onCreate must run
 * first; their replies or errors go to the price and restore slots.
 */
package com.midatec.pujia8interface.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.midatec.pujia8interface.statistics.TAPDBActivity;
import com.midatec.pujia8interface.tools.TaskUtils;

public class Pujia8PayMainActivity extends TAPDBActivity {
	ProgressDialog waitingDialog;
	PaySelectedDialog paySelectedDialog;
	RequestQueue mRequestQueue;
	/**
	 * Static and set outside this class; getPriceTable and getRestoreTable copy them into each
	 * request as they stand at call time.
	 */
	public static String deviceId ;
	public static String imei ; 
	public static final String PUJIA8HTTPSURL = "https://pay.example/payment/unifiedpay/";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * purchase is product JSON with purchaseID, isConsumable and name fields.
	 */
	public void doPurchase(String purchase) {
		final Pujia8PayModel.Pujia8Product tmpProduct = new Gson().fromJson(purchase,
				Pujia8PayModel.Pujia8Product.class);

		
		paySelectedDialog = new PaySelectedDialog(this);
		paySelectedDialog.show();

		// Must follow show(): the dialog's adapter exists only once show() has run its onCreate.
		paySelectedDialog.setPurchase(this, tmpProduct);
		paySelectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissal by any route other than selectWay, such as the back key, leaves
				// tellCancel true and reports CANCEL.
				if(paySelectedDialog.tellCancel ){
					callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.CANCEL, "在选择界面取消", ""));
				}
			}
		});
	}

	public void selectWay(String paytype, final Pujia8PayModel.Pujia8Product pujia8Product) {
		// Cleared before dismiss so the dismiss listener does not report a cancel for a chosen
		// method.
		paySelectedDialog.tellCancel = false;
		if(paySelectedDialog != null) {
			paySelectedDialog.dismiss();
		}
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("请稍候");
		waitingDialog.setMessage("等待中...");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		waitingDialog.show();
		if (paytype.equalsIgnoreCase("alipay")) {
			// alipay starts no request here and leaves the waiting dialog open
		} else if (paytype.equalsIgnoreCase("wxpay")) {
			new WXPayMidatec(this).getPujia8Purchase(mRequestQueue,
					pujia8Product);
		} else {
			// An unknown channel only closes the progress dialog and reports nothing.
			waitingDialog.dismiss();
		}
	}

	public void callBackPurchase(Pujia8PayModel.Pujia8PayModelOutput payresult) {
		if(waitingDialog != null) {
			waitingDialog.dismiss();
		}
		Toast.makeText(this,payresult.message,Toast.LENGTH_LONG).show();
		// The result is serialized as JSON with success, message and produceid fields.
		PayMessageUnity.sendToAndroidBuyMessage(payresult.toLYLJson());
	}

	public void getPriceTable(String pack) {
		Pujia8PayModel pujiaTmp = new Pujia8PayModel();
		pujiaTmp.channeltag = "midatec";
		pujiaTmp.imei = imei;
		pujiaTmp.packageNew = pack;
		pujiaTmp.bundle_id = pack;
		pujiaTmp.deviceid = deviceId;
		// state selects the query kind; getRestoreTable sends "dorequestnonconsumable" with the
		// same other fields.
		pujiaTmp.state = "dorequestprice";
		pujiaTmp.purchaseid = "null";
		Log.i("midatec", "get price " + new Gson().toJson(pujiaTmp));
		mRequestQueue.add(new Pujia8Request<Pujia8PayModel.Pujia8PriceGet>(Request.Method.POST,
				PUJIA8HTTPSURL, Pujia8PayModel.Pujia8PriceGet.class, null, pujiaTmp,
				pujia8GetPriceListener(), pujia8GetPriceErrorListener()));
	}

	private Response.Listener<Pujia8PayModel.Pujia8PriceGet> pujia8GetPriceListener() {
		return new Response.Listener<Pujia8PayModel.Pujia8PriceGet>() {

			@Override
			public void onResponse(final Pujia8PayModel.Pujia8PriceGet response) {

				// Decoding and re-serializing the Base64 table runs in the task's doInBackground,
				// so the price slot is called from that task rather than from the Volley callback.
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						PayMessageUnity.sendToAndroidPriceMessage(response.getPrice());
						return null;
					}

				});

			}
		};
	}

	private Response.ErrorListener pujia8GetPriceErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors skip the task and reach the slot directly as a JSON object with success
				// false and pujiatype set.
				PayMessageUnity.sendToAndroidPriceMessage(Pujia8PayModel.Pujia8PriceGet.getError(error.toString()));
			}

		};
	}


	public void getRestoreTable(String pack) {
		Pujia8PayModel pujiaTmp = new Pujia8PayModel();
		pujiaTmp.channeltag = "midatec";
		pujiaTmp.imei = imei;
		pujiaTmp.packageNew = pack;
		pujiaTmp.bundle_id = pack;
		pujiaTmp.deviceid = deviceId;
		pujiaTmp.state = "dorequestnonconsumable";
		pujiaTmp.purchaseid = "null";
		mRequestQueue.add(new Pujia8Request<Pujia8PayModel.Pujia8ReStoreGet>(Request.Method.POST,
				PUJIA8HTTPSURL, Pujia8PayModel.Pujia8ReStoreGet.class, null, pujiaTmp,
				pujia8GetReStoreListener(), pujia8GetReStoreErrorListener()));
	}

	private Response.Listener<Pujia8PayModel.Pujia8ReStoreGet> pujia8GetReStoreListener() {
		return new Response.Listener<Pujia8PayModel.Pujia8ReStoreGet>() {

			@Override
			public void onResponse(final Pujia8PayModel.Pujia8ReStoreGet response) {

				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						PayMessageUnity.sendToAndroidReStoreMessage(response.getPrice());
						return null;
					}

				});

				
			}
		};
	}

	private Response.ErrorListener pujia8GetReStoreErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				PayMessageUnity.sendToAndroidReStoreMessage(Pujia8PayModel.Pujia8ReStoreGet.getError(error.toString()));
			}

		};
	}

}
