/*
 * Game activity that sets up shared device IDs and analytics tracking at startup, and offers
 * helpers to fetch config, show toasts, return the user ID and share content. onCreate loads
 * Pujia8MainData first, then stores the device IDs in static fields of Pujia8PayMainActivity, then
 * initialises TyrantdbGameTracker with them. The tracker is told about resume and stop. doShare
 * picks an image share, a text share or a title-only share depending on which arguments are
 * non-empty.
 */
package com.midatec.pujia8interface.statistics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.PayUtils;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.midatec.pujia8interface.walle.WalleChannelReader;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;

public class TAPDBActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run first, because Pujia8MainData.data supplies tapdbid below.
		Pujia8MainData.init(this);
		
		// The payment code reads these static IDs when it builds requests. imei is assigned before
		// setUser adds it to the user name.
		Pujia8PayMainActivity.imei = PayUtils.getFakeDeviceCRC();
		Pujia8PayMainActivity.deviceId = PayUtils.getDeviceId(this);
		
		// The channel passed to the tracker is read by WalleChannelReader, not taken from the
		// payment settings.
		TyrantdbGameTracker.init(this, Pujia8MainData.data.tapdbid, WalleChannelReader.getChannel(this), null, false);
		TyrantdbGameTracker.setUser("android"+Pujia8PayMainActivity.imei, TyrantdbGameTracker.TGTUserType.TGTTypeAnonymous, TyrantdbGameTracker.TGTUserSex.TGTSexUnknown, 0, null);
	}
	
	/**
	 * Returns the whole Pujia8MainData.data as JSON.
	 */
	public String getPujia8Info(){
		return (new Gson()).toJson(Pujia8MainData.data);
	}
	
	public void showMessage(final String message){
		Toast. makeText(this, message, Toast.LENGTH_LONG).show();  
	}
	
	public String getUID(){
		return Pujia8PayMainActivity.imei;
	}
	
	public void doShare(String title,String description, String base64){
		if(base64 != null && base64.length()>0){
			
			byte[] png = Base64.decode(base64, Base64.DEFAULT);
	        String fileName = Environment.getExternalStorageDirectory() + File.separator + "temporary_midatec_share_file.jpg";
	        File f = new File(fileName);
	        try {
				// The file is written to shared external storage and then inserted into the media
				// store; on IOException, or a null from the media store, the share has no stream.
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				try {
					fo.write(png);
				} finally {
					fo.close();
				}
				// insertImage returns a string that later becomes the stream URI, so from here on
				// fileName no longer holds a file path.
				fileName = MediaStore.Images.Media.insertImage(this.getContentResolver(), fileName, title, title + description);
				
			} catch (IOException e) {
				e.printStackTrace();
				fileName = null;
			}
			
			
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			if(description != null && description.length()>0){
				share.putExtra(Intent.EXTRA_TEXT, description);
			}
			if (fileName != null) share.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileName));
			share.setType("image/png");
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(share, title));
		}else if(description != null && description.length()>0){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);  
		    shareIntent.setType("text/plain");  
		    shareIntent.putExtra(Intent.EXTRA_TEXT, description);  
		    startActivity(Intent.createChooser(shareIntent, title));
		}else{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);  
		    shareIntent.setType("text/plain");  
		    shareIntent.putExtra(Intent.EXTRA_TEXT, title);  
		    startActivity(Intent.createChooser(shareIntent, "扑家分享"));
		}
	}
	
	@Override  
    protected void onStop() {  
		// In both lifecycle callbacks the tracker is notified before the superclass.
		TyrantdbGameTracker.onStop (this);  
		super.onStop();  
    }
	
	@Override 
	protected void onResume() {
		TyrantdbGameTracker.onResume(this); 
		super.onResume();   
	}
	
	/**
	 * These are empty bodies, so calling them has no effect here.
	 */
	public void RecordPurchaseStart(Pujia8PayModel.Pujia8PayModelBack response){}
	public void onChargeSuccess(String orderId){}
	public static void onChargeFail(String orderId, String reason){}
}
