package com.lorlenix.browser.viewobserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each observable class, created on first request, so publishers and
 * observers meet on the same object.
 */
public class ViewChangedObservableManager {

    private static final Map<Class<?>, Object> sObservables = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object observable = sObservables.get(clazz);
        if (observable == null) {
            try {
                observable = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create observable " + clazz.getName(), e);
            }
            sObservables.put(clazz, observable);
        }
        return clazz.cast(observable);
    }
}
