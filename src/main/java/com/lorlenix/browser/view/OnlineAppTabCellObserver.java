/*
 * Relays online-app table changes to at most one registered callback. It is a single shared
 * instance. Each notice is dropped when nothing is registered.
 */
package com.lorlenix.browser.view;

import com.lorlenix.browser.model.data.OnlineAppItem;

/**
 * Passes every online-app table change that OnlineAppDBProxy reports on to the registered home
 * grid.
 */
public class OnlineAppTabCellObserver implements OnlineAppCallBack {

    private static OnlineAppTabCellObserver sInstance = new OnlineAppTabCellObserver();
    /**
     * A single slot: registering replaces the previous callback.
     */
    private OnlineAppCallBack mCallBack;

    public static OnlineAppTabCellObserver getInstance() {
        return sInstance;
    }

    public void registerOnlineAppDBObserver(OnlineAppCallBack callBack) {
        mCallBack = callBack;
    }

    public void unregisterOnlineAppDBObserver() {
        mCallBack = null;
    }

    @Override
    public void notifyDelete(OnlineAppItem item, int del_type) {
        // The field is read once, so an unregister on another thread between the check and the
        // call cannot lead to a call on null.
        OnlineAppCallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.notifyDelete(item, del_type);
        }
    }

    @Override
    public void notifyInsert(OnlineAppItem item) {
        OnlineAppCallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.notifyInsert(item);
        }
    }

    @Override
    public void notifyUpdate() {
        OnlineAppCallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.notifyUpdate();
        }
    }
}
