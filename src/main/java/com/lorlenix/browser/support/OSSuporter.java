/*
 * Reads Android system properties by calling android.os.SystemProperties.get(String, String)
 * through reflection, and returns the caller's default whenever the lookup or the call fails.
 */
package com.lorlenix.browser.support;

import com.lorlenix.browser.utils.Log;

import java.lang.reflect.Method;

public class OSSuporter {
    private static final String TAG = "SystemPropertiesInvoke";

    private static final String CLASSNAME_PROPERTIES = "android.os.SystemProperties";

    private static final String METHODNAME_GET = "get";

    private static Method getStringMethod = null;

    public static String getProperties(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getProperties(String key) {
        return getString(key, "");
    }

    public static String getString(String property, String defaultValue) {
        String value = defaultValue;
        try {
            // The reflected method is looked up once and cached in a static field; if that lookup
            // throws, the field stays null and the next call tries again.
            if (getStringMethod == null) {
                Class<?> cls = Class.forName(CLASSNAME_PROPERTIES);
                getStringMethod = cls.getMethod(METHODNAME_GET, String.class, String.class);
            }
            // The method is static, so the receiver is null; any failure is logged and leaves
            // value at defaultValue.
            value = (String) getStringMethod.invoke(null, property, defaultValue);
            Log.d(TAG, "getString key = " + property + " , value = " + value);
        } catch (Exception e) {
            Log.e(TAG, "Platform error: " + e.toString());
        }
        return value;
    }

}
