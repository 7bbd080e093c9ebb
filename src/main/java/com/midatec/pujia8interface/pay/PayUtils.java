/*
 * Derives device identifiers: either the telephony device id, or a synthetic one built from Build
 * fields, hashed with CRC32 into a UUID and then into an eight-digit hex string.
 */
package com.midatec.pujia8interface.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.zip.CRC32;

public class PayUtils {

	@SuppressLint("MissingPermission")
	public static String getDeviceId(Activity context) {
		// Each failure path yields the literal string "null": a null id, any exception, or a
		// zero-filled id.
		String imei = "null";

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if(null == imei ){
				imei  = "null";
			}
		} catch (Exception e) {
		}
		
		if(imei.equals("000000000000000") ||
				imei.equals("000000000000")){
			imei = "null";
		}
	
		return imei;
	}
	
	private static String getCpuDevice(){
		String str = Build.HARDWARE;
		if(str.length() < 2){
			str = "unknown";
		}
		return str;
		
	}

	private static String getFakeIMEI(){
	    // Six digits follow "35", each a field's length mod 10; for example a BOARD of length 12
	    // contributes 2.
	    String m_szDevIDShort = "35" +
	    Build.BOARD.length() % 10 +
	    Build.BRAND.length() % 10 +
	    Build.DEVICE.length() % 10 +
	    Build.MANUFACTURER.length() % 10 +
	    Build.MODEL.length() % 10 +
	    Build.PRODUCT.length() % 10; 
	    
	    String serial = "";
	    try{
	        serial = Build.class.getField("SERIAL").get(null).toString();
	        m_szDevIDShort += getCpuDevice();
	        // Each CRC32 value fits in 32 bits, so both UUID halves have their upper 32 bits at
	        // zero.
	        UUID uuid = new UUID(getCRC32(m_szDevIDShort), getCRC32(serial));
		    return uuid.toString();
    	}catch (Exception exception) {
    		// If SERIAL cannot be read, the second UUID half is the CRC32 of the fixed word
    		// "serial".
    		serial = "serial";
    		UUID uuid = new UUID(getCRC32(m_szDevIDShort), getCRC32(serial));
		    return uuid.toString();
    	}
    	
	}

	public static long getCRC32(String code) {
		byte[] data;
		try {
            data = code.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = new byte[8];
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
	}

	public static long getCRC32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
    
	public static String getFakeDeviceCRC() {
        String uuid = getFakeIMEI();
        long dstValue = -1;
        try{
        	dstValue = getCRC32(uuid.getBytes("UTF-8"));
        }catch(UnsupportedEncodingException e){
        	e.printStackTrace();
        }
        
	    // %08x pads to eight hex digits; the -1 left by a failed encode formats as sixteen f
	    // digits.
	    return String.format("%08x", dstValue);
    }
}
