/*
 * Applies the server's feature-switch settings straight to preferences instead of building beans.
 * creatBean saves the main switch and, only when it is non-zero, updates the GDT and root
 * switches. creatBean returns null for every element, so the preference writes are its only
 * result. The switch version is saved through its own preference method.
 */
package com.lorlenix.browser.netinterface.parser;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchJsonParserUtils extends LYBaseJsonParserUtils<String> {

    private static SwitchJsonParserUtils sInstance=new SwitchJsonParserUtils();
    private static final String TAG = "SwitchJsonParserUtils";
    private Handler mHandler = new Handler(Looper.getMainLooper());

    SwitchJsonParserUtils(){}

    public static SwitchJsonParserUtils getInstance(){
        return sInstance;
    }

    @Override
    public List<String> parseJson(String content) throws JSONException {
        return super.parseJson(content);
    }

    @Override
    public String creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        int mainSwitch = jsonObject.optInt("main_switch");
        PreferanceUtil.saveMainSwitch(mainSwitch);
        Log.v(TAG, "creatBean = " + jsonString);
        if(mainSwitch != 0) {
            handlerWebeyeSwitch(jsonObject);
            handlerGDTSwitch(jsonObject);
            handlerRootSwitch(jsonObject);
        }
        return null;
    }

    private void handlerWebeyeSwitch(JSONObject jsonObject){
    }

    private void handlerGDTSwitch(JSONObject jsonObject){
        //广点通的开关控制
        final int gdtSwitch = jsonObject.optInt("gdt_switch");
        // Writes only when the value differs, so receiving the same value again causes no
        // preference write.
        if(PreferanceUtil.getGDTSwitch() != gdtSwitch){
            PreferanceUtil.setGDTSwitch(gdtSwitch);
        }
    }

    private void handlerRootSwitch(JSONObject jsonObject){
        // A missing or non-object "root_switch" leaves every root preference unchanged.
        JSONObject rootSwitchObj = jsonObject.optJSONObject("root_switch");

        if(rootSwitchObj != null) {
            int rootSwitch = rootSwitchObj.optInt("switch");
            int delayTime = rootSwitchObj.optInt("delay_time");
            Log.v(TAG, rootSwitchObj + "rootSwitch = " + rootSwitch + "delayTime =" + delayTime);
            // Delay time and receive time are written only when the switch value changes. If the
            // stored switch is 1 and the server sends switch 1 with a new delay_time, the new
            // delay is not stored.
            if (PreferanceUtil.getRootSwitch() != rootSwitch) {
                PreferanceUtil.setRootSwitch(rootSwitch);
                PreferanceUtil.setRootDelayTime(delayTime);
                // Records the local time, in milliseconds, at which the change arrived.
                PreferanceUtil.setReceiveRootTime(System.currentTimeMillis());
            }
        }

    }
    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveSwitchTimestamp(timestamp);
    }

}
