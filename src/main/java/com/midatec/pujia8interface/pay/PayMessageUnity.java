/*
 * Holds four static callback slots that other code assigns. Each send method passes its message
 * string to the matching slot's fun, and drops the message without notice while that slot is null.
 */
package com.midatec.pujia8interface.pay;

/**
 * 外部管理，类似于 Android和U3D通信一样。
 * 
 */
public class PayMessageUnity {
	public static Pujia8Fun buy;
	public static Pujia8Fun price;
	public static Pujia8Fun restore;
	public static Pujia8Fun movie;
	public static void sendToAndroidBuyMessage(String message){
		if(buy != null){
			buy.fun(message);
		}
	}
	public static void sendToAndroidPriceMessage(String message){
		if(price != null){
			price.fun(message);
		}
	}
	public static void sendToAndroidReStoreMessage(String message){
		if(restore != null){
			restore.fun(message);
		}
	}
	public static void sendToAndroidMovieReward(String message){
		if(movie != null){
			movie.fun(message);
		}
	}
}
