/*
 * Persists the ad configuration JSON in a private SharedPreferences file and serves it back as an
 * AdSdkConfig cached in a static field. saveAdConfig writes the string and clears that cache, so
 * the next getAdSdkConfig parses the stored JSON with Gson again. getSplash, getNative and
 * getBanner each read the config and return the first data entry whose type matches their literal.
 */
package com.lorlenix.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.utils.Log;

import java.util.Iterator;

public class AdSdkUtils {
    private static final String FILE_NAME = "adconfig";
    private static final String SHRE_ITEM = "config";
    /**
     * Null before the first read, after every save, and whenever the stored JSON is empty or fails
     * to parse.
     */
    private static AdSdkConfig sInstance;

    private static SharedPreferences.Editor getEditor(){
        return getSharedPreferences().edit();
    }

    private static SharedPreferences getSharedPreferences(){
        return BrowserApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean saveAdConfig(String json) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(SHRE_ITEM, json);
        // Clearing here makes the next getAdSdkConfig parse the newly written JSON instead of
        // returning the old object.
        sInstance = null;
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static AdSdkConfig getAdSdkConfig(){
        if(sInstance == null){
            String json = getSharedPreferences().getString(SHRE_ITEM,"");
            // With nothing stored the cache stays null, so each call reads preferences again until
            // a config is saved.
            if(TextUtils.isEmpty(json)){
                sInstance = null;
            }else{
                Log.i("LYBaseRequest","AdSdk json:"+json);
                try{
                    // Any Gson error is swallowed and leaves sInstance null, so callers see no
                    // config.
                    sInstance = new Gson().fromJson(json,AdSdkConfig.class);
                }catch(Exception e){
                    //ignore
                }
            }

        }
        return sInstance;
    }

    public static AdSdkConfig.DataBean getSplash(){
        if(AdSdkUtils.getAdSdkConfig() != null){
            Iterator<AdSdkConfig.DataBean> iterator = AdSdkUtils.getAdSdkConfig().getData().iterator();
            while (iterator.hasNext()){
                AdSdkConfig.DataBean dataBean = iterator.next();
                // The literal is the receiver, so an entry with a null type is skipped rather than
                // throwing; the first match wins.
                if("splash".equals(dataBean.getType())){
                    return dataBean;
                }
            }
        }
        return null;
    }

    public static AdSdkConfig.DataBean getNative(){
        if(AdSdkUtils.getAdSdkConfig() != null){
            Iterator<AdSdkConfig.DataBean> iterator = AdSdkUtils.getAdSdkConfig().getData().iterator();
            while (iterator.hasNext()){
                AdSdkConfig.DataBean dataBean = iterator.next();
                if("native".equals(dataBean.getType())){
                    return dataBean;
                }
            }
        }
        return null;
    }

    public static AdSdkConfig.DataBean getBanner(){
        if(AdSdkUtils.getAdSdkConfig() != null){
            Iterator<AdSdkConfig.DataBean> iterator = AdSdkUtils.getAdSdkConfig().getData().iterator();
            while (iterator.hasNext()){
                AdSdkConfig.DataBean dataBean = iterator.next();
                if("banner".equals(dataBean.getType())){
                    return dataBean;
                }
            }
        }
        return null;
    }
}
