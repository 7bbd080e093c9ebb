package com.midatec.pujia8interface.pay;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Posts a Pujia8PayModel as its Base64 JSON body and parses the JSON reply into T.
 */
public class Pujia8Request<T> extends Request<T> {
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Pujia8PayModel body;
	private final Response.Listener<T> listener;

	public Pujia8Request(int method, String url, Class<T> clazz, Map<String, String> headers,
			Pujia8PayModel body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.body = body;
		this.listener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map falls back to Volley's default headers, which are empty.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			// toLYLJson already yields the Base64 text, so only the bytes are taken here; the
			// tests decode this body as Base64.
			return body.toLYLJson().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this branch does not run in practice.
			return null;
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from Content-Type; with no headers the reply is read as UTF-8.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new Gson().fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Decoding and Gson failures both reach the error listener as a ParseError instead of
			// being thrown.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
