package com.midatec.pujia8interface.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralriro.planet.planet;

/** The conversions and error paths that purchases rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	private static String base64(String text) {
		// DEFAULT ends the text with a newline, so these tests also show that getPrice accepts it.
		return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Each failed request must still reach its own hook as an unsuccessful reply.
	 */
	@Test
	public void failedRequestsReachTheirHooksWithTheirType() throws InterruptedException {
		Pujia8PayMainActivity activity = Robolectric.buildActivity(planet.class).setup().get();
		// Every request fails at once with no connection, which drives the error paths.
		activity.mRequestQueue = new RequestQueue(new NoCache(), request -> {
			throw new NoConnectionError();
		});
		activity.mRequestQueue.start();
		final List<String> replies = new ArrayList<>();
		// Both hooks feed one list, so list order is call order.
		PayMessageUnity.price = replies::add;
		PayMessageUnity.restore = replies::add;
		activity.getPriceTable("com.valbevan.planet");
		// Waiting for the price reply before asking for restore fixes index 0 as price and index 1
		// as restore.
		PurchaseTest.await(replies, 1);
		activity.getRestoreTable("com.valbevan.planet");
		PurchaseTest.await(replies, 2);
		// A failed reply still names its request type, so the two failures stay apart.
		String[] types = {"dorequestprice", "dorequestnonconsumable"};
		for (int i = 0; i < 2; i++) {
			JsonObject reply = JsonParser.parseString(replies.get(i)).getAsJsonObject();
			assertFalse(reply.get("success").getAsBoolean());
			assertEquals(types[i], reply.get("pujiatype").getAsString());
		}
	}

	@Test
	public void repliesBecomeKeyValueLists() {
		Pujia8PayModel.Pujia8PriceGet price = new Pujia8PayModel.Pujia8PriceGet();
		price.success = true;
		price.value = base64("{\"gold\":\"6.00\",\"vip\":\"30.00\"}");
		Pujia8PayModel.Pujia8ReStoreGet restore = new Pujia8PayModel.Pujia8ReStoreGet();
		restore.success = true;
		restore.value = base64("{\"vip\":\"true\"}");
		// getPrice puts the list under "value" as a JSON string. Each object key becomes a
		// key/value pair in order: {"gold":"6.00"} gives [{"key":"gold","value":"6.00"}]. Restore
		// replies use the same form.
		JsonArray prices = JsonParser.parseString(JsonParser.parseString(price.getPrice())
				.getAsJsonObject().get("value").getAsString()).getAsJsonArray();
		JsonArray owned = JsonParser.parseString(JsonParser.parseString(restore.getPrice())
				.getAsJsonObject().get("value").getAsString()).getAsJsonArray();
		assertEquals("[{\"key\":\"gold\",\"value\":\"6.00\"},{\"key\":\"vip\",\"value\":\"30.00\"}]", prices.toString());
		assertEquals("[{\"key\":\"vip\",\"value\":\"true\"}]", owned.toString());
	}

	@Test
	public void requestSendsBase64BodyWithPackageAndParsesReply() throws Exception {
		Pujia8PayModel body = new Pujia8PayModel();
		body.packageNew = "com.valbevan.planet";
		body.state = "dorequestprice";
		Pujia8Request<Pujia8PayModel.Pujia8PriceGet> request = new Pujia8Request<>(Request.Method.POST,
				Pujia8PayMainActivity.PUJIA8HTTPSURL, Pujia8PayModel.Pujia8PriceGet.class, null, body, null, null);
		// Decoded, the body's JSON carries packageNew under "package" and state under "state".
		JsonObject sent = JsonParser.parseString(new String(Base64.decode(request.getBody(), Base64.DEFAULT)))
				.getAsJsonObject();
		assertEquals("com.valbevan.planet", sent.get("package").getAsString());
		assertEquals("dorequestprice", sent.get("state").getAsString());

		// No headers are given, so the reply is read as UTF-8.
		Pujia8PayModel.Pujia8PriceGet reply = request.parseNetworkResponse(new NetworkResponse(
				"{\"success\":false,\"errors\":\"价格\",\"pujiatype\":\"dorequestprice\"}".getBytes("UTF-8"))).result;
		assertFalse(reply.success);
		assertEquals("价格", reply.errors);
	}

	@Test
	public void allZeroDeviceIdsReadAsNull() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// All-zero IDs of either length read as the string "null", not as a null reference; a real
		// ID passes through unchanged.
		String[] ids = {"000000000000000", "000000000000", "356938035643809"};
		String[] read = {"null", "null", "356938035643809"};
		for (int i = 0; i < ids.length; i++) {
			shadowOf(phone).setDeviceId(ids[i]);
			assertEquals(read[i], PayUtils.getDeviceId(activity));
		}
	}
}
