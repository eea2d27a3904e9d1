/*
 * Stores Serializable beans in a private preferences file by serializing them with Java
 * serialization and saving the bytes as a Base64 string, and reads them back the same way. Saving
 * null removes the key. Any read failure, including bad Base64 or a stream that cannot be
 * deserialized, is logged and returned as null, so callers see a missing entry rather than an
 * exception. Writes use commit, so they finish on the calling thread.
 */
package com.lorlenix.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.AppUpItem;
import com.news.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Beans cached in preferences: the last weather and the last upgrade answer, each serialized under
 * its own key. This is the only store of both.
 */
public class PreferenceBeanUtil {
    private static final String TAG = "PreferenceBeanUtil";
    private static final String FILE_NAME = "PreferenceBean";
    private static final String KEY_WEATHER = "weather_bean";
    private static final String KEY_APPUP = "appup_bean";

    public static void saveWeatherBean(WeatherBean bean) {
        saveBean(KEY_WEATHER, bean);
    }

    /** The cached weather, or null. */
    public static WeatherBean readWeatherBean() {
        // The cast assumes the key holds a WeatherBean; any other type stored under it would throw
        // ClassCastException here.
        return (WeatherBean) readBean(KEY_WEATHER);
    }

    public static void saveAppupBean(AppUpItem item) {
        saveBean(KEY_APPUP, item);
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void saveBean(String key, Serializable bean) {
        if (bean == null) {
            getPreferences().edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and readBean decodes it with the same
            // flag.
            getPreferences().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            Log.e(TAG, "save " + key + " failed: " + e);
        }
    }

    private static Object readBean(String key) {
        String value = getPreferences().getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "read " + key + " failed: " + e);
            return null;
        }
    }
}
