package org.jz.virtual.utils;

/** The org.jz.virtual layer's object store: the browser's, under the names this layer calls. */
public class BeanUtil extends com.lorlenix.browser.utils.BeanUtil {

    private static BeanUtil sInstance;

    public static synchronized BeanUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BeanUtil();
        }
        return sInstance;
    }

    public void saveBean(Object bean, String key) {
        saveObject(bean, key);
    }

    public Object getBean(String key) {
        return getObject(key);
    }
}
