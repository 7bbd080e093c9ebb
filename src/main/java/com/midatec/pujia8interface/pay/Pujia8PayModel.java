/*
 * Gson-mapped shapes for the payment server. The outer class is the request body, and toLYLJson
 * encodes it as Base64 JSON; the nested classes hold results. Price and restore replies carry a
 * Base64 JSON object in value. getPrice rewrites that object as a key/value list and returns the
 * whole reply as JSON, while getError builds the failure reply locally.
 */
package com.midatec.pujia8interface.pay;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pujia8PayModel {
	static public class Pujia8PayModelOutput{
			public enum State{
			SUCCESS, FAIL, CANCEL,BOUGHT
		}
		/**
		 * Holds a State despite the name; Gson writes it as the enum name, such as "CANCEL".
		 */
		public State success;
		public String message;
		public String produceid;
		public Pujia8PayModelOutput(
				State success,
				String message,
				String produceid) {
			super();
			this.success = success;
			this.message = message;
			this.produceid = produceid;
		}
		public String toLYLJson(){
			return new Gson().toJson(this);
		}
	}

	static public class Mapdata{
		public String key;
		public String value;
		public Mapdata(String key,String value) {
			super();
			this.key = key;
			this.value = value;
		}
		
	}
	public String imei;
	/**
	 * Serialized under the JSON key "package", which is a Java keyword and cannot name the field.
	 */
	@SerializedName("package")
	public String packageNew;
	public String bundle_id;
	public String deviceid;
	public String state;
	public String purchaseid;
	public String channeltag;
	public String paymethod;
	public String channel;
	public String appid;
	public String consumable;
	public String subject;
	public String debug_sandbox;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing Pujia8PayModel.
	 */
	public class Pujia8PayModelBack{
		public boolean success;
		public String paymethod;
		public String value;
		public String errors;
		public String haspurchased;
		public String out_trade_no;
		public String produceid;
		public String price;
		/**
		 * Replaces value with its Base64-decoded UTF-8 text; calling it twice decodes twice.
		 */
		public void doValue(){
			try{
				this.value = new String(
						Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT),
						"UTF-8");
			}catch(UnsupportedEncodingException e){
				success = false;
				this.value = e.toString();
				return;
			}
		}
	}
	public static class Pujia8Product{
		public String purchaseID;
		public boolean isConsumable;
		public String name;
	}
	
	public static class Pujia8PriceGet{
		public boolean success;
		public String value; // price list in base64
		public String errors;// error message
		public String pujiatype; // dorequestprice
		/**
		 * Mutates value, so call it once. For example, a value decoding to {"gold":"6"} becomes
		 * [{"key":"gold","value":"6"}], and the return is this whole object as JSON. Only the
		 * encoding exception is caught; bad Base64 or bad JSON throws to the caller.
		 */
		public String getPrice() {
			try{
				this.value = new String(
						Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT),
						"UTF-8");
				Type type = new TypeToken<Map<String, String>>(){}.getType();   
				Map<String, String> map2 = new GsonBuilder().
						enableComplexMapKeySerialization().
						create().fromJson(this.value, type);
				List<Mapdata> tmplist = new ArrayList<Mapdata>();
				// Keys come out in the order Gson's map keeps, which follows the decoded JSON.
				for(String keyString : map2.keySet()){
					tmplist.add(new Mapdata(keyString, map2.get(keyString)));
				}
				this.value = new Gson().toJson(tmplist);
			}catch(UnsupportedEncodingException e){
				success = false;
				this.value = e.toString();
			}
			return new Gson().toJson(this);
		}
		
		/**
		 * Builds the failure reply locally; value stays null, so Gson leaves it out of the JSON.
		 */
		public static String getError(String error){
			Pujia8PriceGet tmp = new Pujia8PriceGet();
			tmp.success = false;
			tmp.errors = error;
			tmp.pujiatype = "dorequestprice";
			return new Gson().toJson(tmp);
		}
	}
	
	public static class Pujia8ReStoreGet{
		public boolean success;
		public String value; // price list in base64
		public String errors;// error message
		public String pujiatype; // dorequestnonconsumable
		/**
		 * Same decoding as Pujia8PriceGet.getPrice; only the pujiatype set in getError differs.
		 */
		public String getPrice() {
			try{
				this.value = new String(
						Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT),
						"UTF-8");
				Type type = new TypeToken<Map<String, String>>(){}.getType();   
				Map<String, String> map2 = new GsonBuilder().
						enableComplexMapKeySerialization().
						create().fromJson(this.value, type);
				List<Mapdata> tmplist = new ArrayList<Mapdata>();
				for(String keyString : map2.keySet()){
					tmplist.add(new Mapdata(keyString, map2.get(keyString)));
				}
				this.value = new Gson().toJson(tmplist);
			}catch(UnsupportedEncodingException e){
				success = false;
				this.value = e.toString();
			}
			return new Gson().toJson(this);

		}
		
		public static String getError(String error){
			Pujia8ReStoreGet tmp = new Pujia8ReStoreGet();
			tmp.success = false;
			tmp.errors = error;
			tmp.pujiatype = "dorequestnonconsumable";
			return new Gson().toJson(tmp);
		}
	}
	
	public String toLYLJson() {
		String tmp = new Gson().toJson(this);
		try {
			// Base64.DEFAULT inserts a line break every 76 output characters and ends with a
			// newline.
			tmp = new String(Base64.encode(tmp.getBytes("UTF-8"), Base64.DEFAULT),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			return e.toString();
		}
		return tmp;
	}
}
