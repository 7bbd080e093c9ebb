package ralriro.planet;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8Fun;
import com.midatec.pujia8interface.pay.Pujia8PayModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;

public class planet extends MainActivity {

	private boolean mAdEnable = true;
	private static final String ADMOB_MEDIATION_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String ADMOB_MEDIATION_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private static final int REQUEST_CODE = 1;
	static planet mInstance = null;
	private LinearLayout mLayout = null;

	private AdfurikunRewardActivityBridge mMovieAd = null;
	private AdfurikunInterstitialActivityBridge mInterstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//	ステータスバーを透明化
		Utils.convertActivityToTranslucent(this);

		mInstance = this;
		mLayout = new LinearLayout(getApplicationContext());
		mLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addContentView(mLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		intersAdReady();
		readyVideoAdReady();
		//広告初期化
		mInterstitial = new AdfurikunInterstitialActivityBridge(this);
		mMovieAd = new AdfurikunRewardActivityBridge(this);

		SharedPreferences dataStore = getSharedPreferences("share", Context.MODE_PRIVATE);
		// 保存されている値を取得する。取得できない場合はtrueを返す
		boolean isFirstRun = dataStore.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = dataStore.edit();
		if (isFirstRun) {
			// 表示したいメッセージや行いたい処理
			showPrivacy();
			// 初回起動時の処理が終わったらfalseを保存
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mInstance = this;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
	}

	// 外部リンクを開く
	public static void openUrl(String url) {
		String marketUrl = "market://details?id=com.valbevan.planet";
		if(url.equals("market://details?id=ralriro.planet")){
			url=marketUrl;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mInstance.startActivity(intent);
	}
	
	public static String getAppVersion() {
		PackageManager pm = getContext().getPackageManager();
		String versionName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo("com.valbevan.planet", PackageManager.GET_META_DATA);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String getDeviceName() {
		return new StringBuilder(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString();
	}
	
	public static String getSystemName() {
		return "Android " + Build.VERSION.RELEASE;
	}
	
	public static String createUUID() {
	    return UUID.randomUUID().toString();
	}
	
	public static void setNotification(String message, int secondToNotify, String soundName, int tag) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		now.add(Calendar.SECOND, secondToNotify);
		
		// AlermServiceを設定.
		Intent intent = new Intent(mInstance, NotifyReceiver.class);
		intent.putExtra("tag", tag);
		intent.putExtra("message", message);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mInstance, tag, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager am = (AlarmManager)mInstance.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
	}
	
	public static void removeNotification(int tag) {
		NotificationManager manager = (NotificationManager)mInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(tag);
		
		Intent intent = new Intent(mInstance, NotifyReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mInstance, tag, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)mInstance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	public static void removeAllNotifications() {
		NotificationManager manager = (NotificationManager)mInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void sendMail(String address, String appName, String supportID) {
		Uri uri = Uri.parse("mailto:" + address);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		String title = "重生！蛮荒行星";
		intent.putExtra(Intent.EXTRA_SUBJECT, title + " Support");
		intent.putExtra(Intent.EXTRA_TEXT, String.format("\n\n%s (v%s)\nDevice: %s\nSystem: %s\nSupportID: %s", title, getAppVersion(), getDeviceName(), getSystemName(), supportID));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mInstance.startActivity(intent);
	}
	
	public static void shareMessageSimple(String text, String _imagePath) {
	    Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, text);

	    if(_imagePath.length() > 0){
	    	LogUtility.d("スクリーンショットパス", _imagePath);
	    	try{
	    		byte[] buf = new byte[1];
		    	FileInputStream fis = new FileInputStream(_imagePath);
		    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    	while(fis.read(buf) > 0){
		    		baos.write(buf);
		    	}
		    	baos.close();
		    	fis.close();
		    	byte[] mbyte = baos.toByteArray();
		    	File mdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		    	if(!mdir.exists()){
		    		mdir.mkdir();
		    	}
		    	File mImageFile = new File(mdir, "screenshot.jpeg");
		    	try{
		    		FileOutputStream mFileOutStream = new FileOutputStream(mImageFile);
		    		try {
		    			mFileOutStream.write(mbyte);
		    		} finally {
		    			mFileOutStream.close();
		    		}
		    		String strUri = MediaStore.Images.Media.insertImage(mInstance.getContentResolver(), mImageFile.getPath(), text, text);
		    		Uri uri = Uri.parse(strUri);
	                if (uri != null)
	                {
	                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
	                }
		    	}
		    	catch(Exception _e){
		    		LogUtility.d("スクリーンショット1", _e.getMessage());
		    		
		    	}
	    	}
	    	catch(Exception _e){
	    		LogUtility.d("スクリーンショット2", _e.getMessage());
	    		
	    	}
	    	
	    }
	    
	    mInstance.startActivity(sendIntent);
	}
	
	public static String getSubUTFText(String _str,int _index,int _len) {
		
		return _str.substring(_index, _index + _len);
	}
	
	
	public static void showAd()
	{
		Log.i("midatec","showAd ");

	}

	public static void dismissAd()
	{
		
	}
	public static void showPopupAd()
	{
		mInstance.runOnUiThread(new Runnable() {
			@Override public void run() {

				AdfurikunInterstitialActivityBridge.play("");

			}
		});
	}



	public static void resetPopupAd(){
		
	}
	public static void setAdEnable(boolean _b){
	}
	public static void setupIab(final String base64PublicKey)
	{
		mInstance.runOnUiThread(new Runnable() {
            @Override public void run() {
               

               
                Log.e("midatec", "setupIab   "+base64PublicKey);
                mInstance._onProcessFinish();
                mInstance._onSetupFinish(true);

            }
        });
	}
	public static void setConsumableProductIDs(final String[] productIDs)
	{
		Log.e("midatec", "setConsumableProductIDs");
	}

	public static void loadProductPrices(final String[] productIDs, final boolean isConsumable)
	{
		mInstance.runOnUiThread(new Runnable() {
            @Override public void run() {
                LogUtility.d("アプリ内課金", "プロダクトIDリスト作成.");
                PayMessageUnity.price=new Pujia8Fun() {
					@Override
					public void fun(String value)
                    {
                         String[] priceStrings=new String[productIDs.length];
                            Log.i("midatec", "price  "+value);
                        Pujia8PayModel.Pujia8PriceGet mapd=new Gson().fromJson(value,Pujia8PayModel.Pujia8PriceGet.class);
                        if(mapd.success)
                        {
                            List<Pujia8PayModel.Mapdata> map=new Gson().fromJson(mapd.value,new TypeToken<List<Pujia8PayModel.Mapdata>>(){}.getType());
                            for(int i=0;i<productIDs.length;i++)
                            {

                                   priceStrings[i]="NAN";
                                for(int j=0;j<map.size();j++)
                                {

                                    if(productIDs[i].equals(map.get(j).key))
                                    {
                                       priceStrings[i]=map.get(j).value;
                                    }
                                }
                                Log.i("midatec", "price  "+priceStrings[i]+"  "+ productIDs[i]);
                            }
                            mInstance._onProcessFinish();
                            mInstance._onProductPricesLoadFinish(true, priceStrings);
                            
                        }
                    }
                };
                mInstance.getPriceTable(Pujia8MainData.data.pack);
             
            }
        });
	}

	public static void startPurchase(final String productItemID)
	{
		Log.i("midatec","startPurchase "+productItemID);
		mInstance.runOnUiThread(new Runnable() {
            @Override public void run() {
                    PayMessageUnity.buy=new Pujia8Fun() {
					@Override
					public void fun(String value)
					{
						Pujia8PayModel.Pujia8PayModelOutput temp=new Gson().fromJson(value,Pujia8PayModel.Pujia8PayModelOutput.class);
						if(temp.success== Pujia8PayModel.Pujia8PayModelOutput.State.SUCCESS)
						{

							mInstance._onProcessFinish();
							mInstance._onPurchaseFinish(true,temp.produceid);
						}else{

							mInstance._onProcessFinish();
							mInstance._onPurchaseFinish(false,"ralriro.error");

						}
					}
				};

				Pujia8PayModel.Pujia8Product tmp = new Pujia8PayModel.Pujia8Product();
				tmp.name=productItemID;
                tmp.purchaseID =productItemID;
				tmp.isConsumable  =true;
				String output=new Gson().toJson(tmp);
				mInstance.doPurchase(output);

            }
        });
	}

	public static void startRestore()
	{
		Log.e("midatec", "startRestore ");
		mInstance.runOnUiThread(new Runnable() {
            @Override public void run() {
		PayMessageUnity.restore=new Pujia8Fun() {
					@Override
					public void fun(String value) {
						Pujia8PayModel.Pujia8ReStoreGet mapd=new Gson().fromJson(value,Pujia8PayModel.Pujia8ReStoreGet.class);
						if(mapd.success)
						{
						List<Pujia8PayModel.Mapdata> map=new Gson().fromJson(mapd.value,new TypeToken<List<Pujia8PayModel.Mapdata>>(){}.getType());
						for(int i=0;i<map.size();i++)
						{
								
								if(map.get(i).value.equalsIgnoreCase("true"))
								{
									mInstance._onRestoreFinish(true, map.get(i).key);
								}
							}

						}
					}
				};

				mInstance.getRestoreTable(Pujia8MainData.data.pack);
             
            }
        });
	}

	// Analytics

	public static void setupAnalytics(String _propertyID)
	{
	}

	public static void reportScreen(final String _screenName)
	{
	}

	public static void reportEvent(String _category, String _action, String _label, int _value)
	{
	}

	public static void tearDownAnalytics()
	{
		LogUtility.d("Analytics", "終了");
	}

	// Ranking

	public static void setupRanking()
	{
	}

	public static void showRankingUI()
	{
		LogUtility.d("Ranking", "ランキング表示");
	}

	public static void sendRankingScore(String identifier, long score)
	{
		LogUtility.d("Ranking", "ランキング送信 " + score);
	}

	public static boolean isRankingAvailable()
	{
		return true;
	}

	// Native
    //--------------------------------------------------------------------------
    // 課金周り
    //--------------------------------------------------------------------------

    
	
    
    
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtility.d("アプリ内課金", "アイテム消費完了 " + purchase.getSku());
            mInstance._onProcessFinish();

            if (result.isSuccess()) {
                LogUtility.d("アプリ内課金", "アイテム消費成功");
                mInstance._onPurchaseFinish(true, purchase.getSku());
            } else {
                LogUtility.d("アプリ内課金", "アイテム消費失敗");
            }
        }
    };


    public static native void onSetupFinish(boolean result);
    public static native void onPurchaseFinish(boolean result, String message);
    public static native void onRestoreFinish(boolean result, String message);
    public static native void onProductPricesLoadFinish(boolean result, String[] priceStrings);
    public static native void onProcessFinish();

    private void _onSetupFinish(final boolean result)
    {
        runOnGLThread(new Runnable() {
            @Override public void run() { onSetupFinish(result); }
        });
    }
    
    final void _onPurchaseFinish(final boolean result, final String message)
    {
        runOnGLThread(new Runnable() {
            @Override public void run() { onPurchaseFinish(result, message); }
        });
    }
    
    final void _onRestoreFinish(final boolean result, final String message)
    {
        runOnGLThread(new Runnable() {
            @Override public void run() { onRestoreFinish(result, message); }
        });
    }
    
    final void _onProductPricesLoadFinish(final boolean result, final String[] priceStrings)
    {
        runOnGLThread(new Runnable() {
            @Override public void run() { onProductPricesLoadFinish(result, priceStrings); }
        });
    }
    
    final void _onProcessFinish()
    {
        runOnGLThread(new Runnable() {
            @Override public void run() { onProcessFinish(); }
        });
    }

}
