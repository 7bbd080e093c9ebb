/*
 * Stand-in for the pay server (…/payment/unifiedpay/), which is not part of this project. It is a
 * Volley Network: each request is answered from its decoded Base64 JSON body and the catalogue it
 * is given (one package's products, their prices, and what each device, by imei, has bought).
 * Replies are JSON whose "value" is Base64 JSON, as the pay code reads them.
 */
package unifiedpay;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class UnifiedPayNetwork implements Network {
	private final String pack;
	private final Map<String, String> prices = new LinkedHashMap<>();
	private final Set<String> nonConsumables = new HashSet<>();
	private final Map<String, Set<String>> bought = new HashMap<>();

	public UnifiedPayNetwork(String pack) {
		this.pack = pack;
	}

	public UnifiedPayNetwork product(String id, String price, boolean consumable) {
		prices.put(id, price);
		if (!consumable) {
			nonConsumables.add(id);
		}
		return this;
	}

	public UnifiedPayNetwork bought(String device, String id) {
		if (!bought.containsKey(device)) {
			bought.put(device, new HashSet<String>());
		}
		bought.get(device).add(id);
		return this;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		JsonObject body = new Gson().fromJson(new String(Base64.getMimeDecoder().decode(request.getBody()),
				StandardCharsets.UTF_8), JsonObject.class);
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		return new NetworkResponse(200, answer(body).toString().getBytes(StandardCharsets.UTF_8), headers, false);
	}

	private JsonObject answer(JsonObject body) {
		String state = text(body, "state");
		String device = text(body, "imei");
		Set<String> owned = bought.containsKey(device) ? bought.get(device) : Collections.<String>emptySet();
		JsonObject reply = new JsonObject();
		reply.addProperty("pujiatype", state);
		reply.addProperty("value", "");
		if (!pack.equals(text(body, "package"))) {
			return refuse(reply, "unknown package " + text(body, "package"));
		}
		if ("dorequestprice".equals(state)) {
			reply.addProperty("value", encode(new Gson().toJson(prices)));
		} else if ("dorequestnonconsumable".equals(state)) {
			Map<String, String> restore = new LinkedHashMap<>();
			for (String id : prices.keySet()) {
				if (nonConsumables.contains(id)) {
					restore.put(id, String.valueOf(owned.contains(id)));
				}
			}
			reply.addProperty("value", encode(new Gson().toJson(restore)));
		} else if ("dopurchase".equals(state)) {
			String id = text(body, "purchaseid");
			if (!prices.containsKey(id)) {
				return refuse(reply, "unknown product " + id);
			}
			boolean has = nonConsumables.contains(id) && owned.contains(id);
			reply.addProperty("haspurchased", String.valueOf(has));
			reply.addProperty("paymethod", text(body, "paymethod"));
			reply.addProperty("price", prices.get(id));
			if (!has) {
				String trade = UUID.randomUUID().toString().replace("-", "");
				reply.addProperty("out_trade_no", trade);
				reply.addProperty("value", encode(order(text(body, "appid"), trade).toString()));
			}
		} else {
			return refuse(reply, "unknown state " + state);
		}
		reply.addProperty("success", true);
		return reply;
	}

	private static JsonObject order(String appId, String trade) {
		Map<String, String> params = new TreeMap<>();
		params.put("appid", appId);
		params.put("partnerid", "1900000000");
		params.put("prepayid", "wx" + trade);
		params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("package", "Sign=WXPay");
		StringBuilder signed = new StringBuilder();
		JsonObject order = new JsonObject();
		for (Map.Entry<String, String> param : params.entrySet()) {
			signed.append(param.getKey()).append('=').append(param.getValue()).append('&');
			order.addProperty(param.getKey(), param.getValue());
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
			order.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return order;
	}

	private static JsonObject refuse(JsonObject reply, String errors) {
		reply.addProperty("success", false);
		reply.addProperty("errors", errors);
		return reply;
	}

	private static String text(JsonObject body, String name) {
		return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
	}

	private static String encode(String json) {
		return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}
}
