/*
 * Loads the bundled asset pujia8lyl.conf as JSON into the static data field and appends a query
 * with platform and pack to prurl. init has to run before anything reads data. A read or parse
 * failure is only printed.
 */
package com.midatec.pujia8interface;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class Pujia8MainData {

    /**
     * Null until init parses the asset; MainActivity.onCreate reads it directly.
     */
    public static Pujia8MainData.Pujia8PayModelOutput data;
    public static void init(Activity activity){
        getContentByAsset(activity,"pujia8lyl.conf");
    }

    public static class Pujia8PayModelOutput {
        public String mobgikey;
        public String mobgiint;
        public String mobgimov;
        public String mobgibanner;
        public String aliid;
        public String wxid;
        public String tapdbid;
        public String prurl;
        public String subchannel;
        public String pack;
    }

    private static void getContentByAsset(Activity activity,String filename){
        try {
            AssetManager am = activity.getAssets();
            InputStream input =am.open(filename);
            String contents = inputStream2String(input);
            input.close();

            data =  new Gson().fromJson(contents, Pujia8PayModelOutput.class);
            // For example, prurl "/pr" and pack "abc" become "/pr?p=android&b=abc". The suffix is
            // added once per parse, since each init replaces data with a freshly parsed object.
            data.prurl +="?p=android&b="+data.pack;
            Log.i("midatec",contents + "   " +  new Gson().toJson(data) + "   " + data.mobgikey+ "   " + data.mobgikey);
        } catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream in 4096-byte chunks until read returns -1 and decodes each chunk with the
     * platform default charset; closing the stream is left to the caller.
     */
    public static String inputStream2String (InputStream is) throws IOException {
        StringBuffer out = new StringBuffer();
        byte [] b = new byte[4096];
        int n;
        while ((n = is.read(b)) != -1){
            out.append(new String(b, 0 ,n));
        }
        return out.toString();
    }
}
