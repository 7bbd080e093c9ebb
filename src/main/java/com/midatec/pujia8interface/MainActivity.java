/*
 * Hosts a game's ads and a game-recommendation panel on top of the payment activity it extends.
 * onCreate requests every ungranted permission in permissionlist and starts the NGA SDK. When a
 * network is up, it also overlays a hidden WebView panel and a hidden full-screen splash
 * container, and it always adds an empty bottom strip. A successful init calls readyVideoAdReady,
 * which loads a rewarded video. mAdListener stores that video's controller in mController and
 * reports each event as a string through PayMessageUnity; readyVideoAdShow and readyVideoAdIsReady
 * act on that controller. intersAdShow waits for init, then loads a splash ad into openView, and
 * the splash listener hides the container on close.
 */
package com.midatec.pujia8interface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.google.gson.Gson;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Pujia8PayMainActivity {
    /**
     * Set by mAdListener.onReadyAd and cleared by its onCloseAd, so a non-null value means a
     * loaded video is waiting to be shown.
     */
    private NGAVideoController mController;
    /**
     * Full-screen splash container; stays null when no network was available in onCreate.
     */
    ViewGroup openView;
    LinearLayout adslin;
    /**
     * Root of the recommendation panel, or null when onCreate ran offline; prads checks this
     * before touching it.
     */
    View pradsView;

    /**
     * Checked entry by entry in onCreate, and only the ones not yet granted are requested; the
     * last two are given as plain strings because Manifest.permission has no constants for them.
     */
    public String[] permissionlist = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION",
            "com.android.launcher.permission.INSTALL_SHORTCUT"
    };



    /**
     * Starts the NGA SDK asynchronously; callback.success or callback.fail later settles the
     * aliinit and aliInitPending flags.
     */
    private static void initSdk(Activity activity, NGASDK.InitCallback callback) {
        Log.d("midatec", "init sdk");
        NGASDK sdk = NGASDKFactory.getNGASDK();
        Map<String, Object> config = new HashMap<>();
        config.put("appId", "YOUR_NGA_APP_ID");
        config.put("debugMode", false);
        sdk.init(activity, config, callback);
    }
    /**
     * aliinit is true only after a successful SDK init; aliInitPending is true while init is
     * still pending. Both are volatile, as intersAdShow reads them on the game's thread.
     */
    volatile boolean aliinit = false;
    volatile boolean aliInitPending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collects only the permissions still denied, so already granted ones are not asked for
        // again.
        ArrayList<String> pp = new ArrayList<>();
        for (int i = 0; i < permissionlist.length; i++) {
            if (ContextCompat.checkSelfPermission (this,permissionlist[i]) != PackageManager.PERMISSION_GRANTED){
                pp.add(permissionlist[i]);
            }
        }
        // A request is made only when something is missing; 616616 is the request code that
        // identifies this request in the result callback.
        if (pp.size()>0){
            String []denied = new String[pp.size()];
            ActivityCompat.requestPermissions(this,pp.toArray(denied),616616);
        }
        // Dereferences Pujia8MainData.data, so Pujia8MainData.init must have loaded it before this
        // activity is created, or this line throws.
        Log.i("midatec", "mobgikey   " + Pujia8MainData.data.mobgikey + new Gson().toJson(Pujia8MainData.data));
        aliinit = false;
        // Marked pending before initSdk is called, so a caller of intersAdShow or
        // readyVideoAdReady that arrives during init sees it as in progress rather than failed.
        aliInitPending = true;
        initSdk(this, new NGASDK.InitCallback() {
            @Override
            public void success() {
                Log.i("midatec", "init ali success");
                aliinit = true;
                // Both flags are settled before readyVideoAdReady runs, because that method
                // returns at once while init is pending or unsuccessful.
                aliInitPending = false;
                readyVideoAdReady();
            }

            @Override
            public void fail(Throwable error) {
                Log.i("midatec", "init ali fail");
                aliinit = false;
                // Clearing the pending flag releases any intersAdShow caller waiting on init,
                // which then returns false because aliinit is false.
                aliInitPending = false;
                error.printStackTrace();
            }
        });

        // Sizes are based on the portrait width; in landscape, 4/5 of the height (the shorter
        // side) is used instead, with smaller button text. For example, a 1080-pixel portrait
        // width gives a 1080×168 bottom strip (5*1080/32 = 168), and a landscape height of 1080
        // gives w_screen 864 and an 864×135 strip.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int size = 18;
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
           w_screen = dm.heightPixels *4/5;
           size = 13;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w_screen, 5*w_screen/32);
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER;

        // Attached at the bottom centre with lp in every case, after the online-only views, so it
        // sits on top of them.
        adslin = new LinearLayout(this);
        // The recommendation panel and the splash container are built only when a network is up at
        // creation. Otherwise pradsView stays null and openView is never assigned, so
        // intersAdShow(true) shows nothing.
        if (isNetworkAvailable(this)){
            LinearLayout lin  = new LinearLayout(this);
            pradsView = lin;
            lin.setOrientation(LinearLayout.VERTICAL);
            lin.setBackgroundColor(Color.WHITE);

            TextView text = new TextView(this);
            text.setText("游戏推荐");
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.WHITE);

            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

            // With w_screen 1080, the title is 864×108, the WebView is 864×864 and the button is
            // 648×135, all centred in a column 864 wide.
            LinearLayout.LayoutParams tparmas = new LinearLayout.LayoutParams(
                    4*w_screen/5,w_screen/10);
            tparmas.gravity = Gravity.CENTER;

            FrameLayout.LayoutParams flip = new FrameLayout.LayoutParams(
                    4*w_screen/5,FrameLayout.LayoutParams.WRAP_CONTENT);
            flip.gravity = Gravity.CENTER;

            WebView webView = new WebView(this);
            LinearLayout.LayoutParams aparmas = new LinearLayout.LayoutParams(
                    4*w_screen/5,4*w_screen/5);
            // prurl already carries the platform and pack query added by Pujia8MainData.
            webView.loadUrl(Pujia8MainData.data.prurl);

            Button button = new Button(this);
            LinearLayout.LayoutParams bparmas = new LinearLayout.LayoutParams(
                    3*w_screen/5,w_screen/8);
            bparmas.gravity = Gravity.CENTER;
            bparmas.topMargin = 5;
            bparmas.bottomMargin = 5;
            button.setText("关闭");
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0xff2ab081);
            button.setGravity(Gravity.CENTER);
            // Only hides the panel; a later prads(true) makes it visible again.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pradsView.setVisibility(View.GONE);
                }
            });
            lin.addView(text,tparmas);
            lin.addView(webView,aparmas);
            lin.addView(button,bparmas);
            // Content views stack in the order they are added, so the splash container added next
            // is drawn above this panel.
            addContentView(lin,flip);

            LinearLayout lin1 = new LinearLayout(this);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            addContentView(lin1,lp1);
            openView = lin1;
            openView.setVisibility(View.GONE);
            // Both overlays start hidden and are shown only by prads(true) or intersAdShow(true).
            pradsView.setVisibility(View.GONE);

        }else {
            pradsView = null;
        }




        addContentView(adslin,lp);

    }
    /**
     * Returns true only when the system has an active network whose info reports it available; a
     * missing ConnectivityManager or no active network gives false. The application context is
     * used, so any Context may be passed.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNet = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable())
                    isNet = true;
            }
        }
        return isNet;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gson serializes the three public fields by name in toLYLJson; the constructor is
     * package-private.
     */
    public static class Pujia8BannerDataModel{
        public String url;
        public String title;
        public String des;
        Pujia8BannerDataModel(  String url ,String title , String des){
            this.url= url;
            this.title = title;
            this.des = des;
        }
        public  String toLYLJson(){
            return new Gson().toJson(this);
        }
    }
    /**
     * The visibility change is posted to the UI thread, so prads can be called from any thread. It
     * does nothing when the panel was never built.
     */
    public void prads(final boolean show){
        Log.i("midatec", "prads     " + show);
        if (pradsView!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!show) pradsView.setVisibility(View.GONE);
                    else  pradsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows a dialog with a privacy notice: the negative button just dismisses it, and the
     * positive button opens the policy page in a browser.
     */
    public void showPrivacy() {
        Log.i("midatec", " showPrivacy ");
        AlertDialog.Builder  builder =  new AlertDialog.Builder(this);
        builder.setTitle("隐私协议")
                .setMessage("本软件重视用户的隐私。"+ "\n"
                        + "您在使用我们的服务时，"+"\n"
                        + "我们可能会收集和使用"+"\n"
                        + "您的用户设备型号，网络环境以及商品内购买等相关信息。"+ "\n"
                        +"您使用或继续使用我们的服务，"+ "\n"
                        + "即意味着同意我们的《隐私协议》"+ "\n"
                        +"点击详情查看本软件的《隐私协议》")
                .setPositiveButton("详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // 替换“详情”按钮的点击处理，点击后不关闭对话框
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.game-studio.example/static/PrivacyPolicy.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

    }
    /**
     * Gson writes state as the enum constant's name, for example "READY", next to errors and
     * blockId.
     */
    public static  class Pujia8VideoModel {
        public static enum State{
            READY,PRESENT,SUCCESS,FAIL,CLICK
        }
        public String errors   ;
        public String blockId;
        public Pujia8VideoModel.State state;
        Pujia8VideoModel(  String error ,String blockId , Pujia8VideoModel.State state){
            this.errors= error;
            this.blockId = blockId;
            this.state = state;
        }
        public  String toLYLJson(){
            return new Gson().toJson(this);
        }
    }

    public void bannerReady() {
        Log.i("midatec", "bannerready");

    }

    /**
     * Blocks on the network, so it has to run off the main thread. It returns null when the URL is
     * malformed, the connection fails within the 6000 ms connect timeout, or the stream cannot be
     * decoded as an image.
     */
    public static Bitmap getHttpBitmap(String url){
        Log.i("midatec", "readbitmap    " + url);
        URL myFileURL;
        Bitmap bitmap=null;
        HttpURLConnection conn=null;
        try{
            myFileURL = new URL(url);
            //获得连接
            conn=(HttpURLConnection)myFileURL.openConnection();
            //设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            //连接设置获得数据流
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //得到数据流
            InputStream is = conn.getInputStream();
            //解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            //关闭数据流
            is.close();
        }catch(Exception e){
            e.printStackTrace();
            if (conn != null) conn.disconnect();
        }


        return bitmap;

    }
    public void bannerShow() {


    }

    /**
     * A false return means the splash ad was not started. This covers show == false, a failed
     * SDK init, an init still pending on the UI thread, and no splash container.
     */
    public boolean intersAdShow(boolean show) {
       Log.i("midatec", "intersAdShow " + show);

       if (show){
           // 等待SDK初始化结束; not on the UI thread, which delivers the init callback
           while (aliInitPending && Looper.myLooper() != Looper.getMainLooper()){

           }
           if (!aliinit || openView == null) return false;

           // The container is made visible before loading, on the UI thread; onCloseAd hides it again.
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   openView.setVisibility(View.VISIBLE);
                   NGAWelcomeProperties mWelcomeProperties = new NGAWelcomeProperties(MainActivity.this, "YOUR_NGA_APP_ID",
                           "YOUR_NGA_WELCOME_POS_ID", openView);
                   mWelcomeProperties.setListener(mOpenAdListener);
                   NGASDK sdk = NGASDKFactory.getNGASDK();
                   sdk.loadAd(mWelcomeProperties);
               }
           });
           // True means the load was posted to the UI thread, not that an ad appeared; load errors
           // reach only mOpenAdListener.onErrorAd, which logs them.
           return true;
       }

       return false;
    }
    /**
     * Returns true whatever the SDK or network state is.
     */
    public boolean intersAdIsReady() {
       Log.i("midatec", "intersAdIsReady");
       return true;
    }

    public void intersAdReady() {
       Log.i("midatec", "intersAdReady");
    }


    /**
     * The show flag is only logged. Any stored controller is shown, and false is returned only
     * when no video has reported ready.
     */
    public boolean readyVideoAdShow(boolean show) {
        Log.i("midatec", "readyVideoAdShow " + show);
        if (mController != null){
            mController.showAd();
            return true;
        }else{
            return false;
        }

    }
    /**
     * With no controller, this starts a new load and reports false, so a later call can find the
     * video ready. Otherwise it asks the controller whether an ad is cached.
     */
    public boolean readyVideoAdIsReady() {
        if (mController == null) {
            readyVideoAdReady();
            Log.i("midatec", "readyVideoAdIsReady not null");
           return  false;
        }else{
            boolean hascac = mController.hasCacheAd();
            Log.i("midatec", "readyVideoAdIsReady hascac " + hascac);

            return  hascac;
        }
    }


   /**
    * Only onCloseAd changes state, hiding the splash container again; the other callbacks only
    * log.
    */
   NGAWelcomeListener mOpenAdListener = new NGAWelcomeListener() {
        @Override
        public void onShowAd() {
            Log.i("pujia8alio", "onShowAd");
        }

        @Override
        public void onRequestAd() {
            Log.i("pujia8alio", "onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T t) {
            Log.i("pujia8alio", "onReadyAd");
        }
        @Override
        public void onCloseAd() {
            Log.i("pujia8alio", "onCloseAd");
            // openView is non-null here because this listener is attached only in intersAdShow
            // after its null check.
            openView.setVisibility(View.GONE);
        }

        @Override
        public void onClickAd() {
            Log.i("pujia8alio", "onClickAd");
        }

        @Override
        public void onErrorAd(int i, String s) {
            Log.i("pujia8alio", "onErrorAd errorCode:" + i + ", message:" + s);
        }

        @Override
        public void onTimeTickAd(long l) {

        }
    };

    /**
     * Turns video events into strings for PayMessageUnity: "Ready", "Present", "Click", "Failure",
     * and "PUJIA8SUCCESS" when playback completes.
     */
    NGAVideoListener mAdListener = new NGAVideoListener() {
        @Override
        public void onShowAd() {
            Log.i("pujia8ali", "onShowAd");
            PayMessageUnity.sendToAndroidMovieReward("Present");
        }

        @Override
        public void onClickAd() {
            Log.i("pujia8ali", "onClickAd");
            PayMessageUnity.sendToAndroidMovieReward("Click");
        }

        @Override
        public void onCloseAd() {
            // Dropping the controller makes the next readyVideoAdIsReady call start a fresh load.
            mController = null;
            Log.i("pujia8ali", "onCloseAd");
        }

        @Override
        public void onErrorAd(int i, String s) {
            Log.i("pujia8ali", "onErrorAd code=" + i);
            PayMessageUnity.sendToAndroidMovieReward("Failure");
        }

        @Override
        public void onRequestAd() {
            Log.i("pujia8ali", "onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T t) {
            // The cast holds because this listener is attached only to NGAVideoProperties in
            // readyVideoAdReady.
            mController = (NGAVideoController) t;
            Log.i("pujia8ali", "onReadyAd");
            PayMessageUnity.sendToAndroidMovieReward("Ready");
        }
        @Override
        public void onCompletedAd() {
            Log.i("pujia8ali", "onCompletedAd");
            PayMessageUnity.sendToAndroidMovieReward("PUJIA8SUCCESS");
        }
    };




    /**
     * Does nothing until init has succeeded. Each call issues a new load request, whose result
     * arrives through mAdListener.
     */
    public void readyVideoAdReady() {
        if (aliInitPending || !aliinit ) return;
        NGAVideoProperties mVideoProperties = new NGAVideoProperties(this, "YOUR_NGA_APP_ID",
                "YOUR_NGA_VIDEO_POS_ID");
        mVideoProperties.setListener(mAdListener);
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(mVideoProperties);
    }

}
