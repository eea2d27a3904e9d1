/*
 * Keeps one shared list of observers and calls onAvailable on each when notifyNetworkAvailable
 * runs; add and remove hold the instance lock, and notification works from a snapshot of the list.
 */
package com.lorlenix.browser.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The observers (web views) to tell when the network comes back; NetWorkChangeManager notifies.
 */
public class NetworkAvailableObserverManager {

    private static NetworkAvailableObserverManager sInstance;

    private final List<NetworkAvailableObserver> mObservers = new ArrayList<NetworkAvailableObserver>();

    private NetworkAvailableObserverManager() {
    }

    public static synchronized NetworkAvailableObserverManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkAvailableObserverManager();
        }
        return sInstance;
    }

    public synchronized void addNetworkAvailableObserver(NetworkAvailableObserver observer) {
        // Null and an observer already in the list (by equals) are ignored, so each observer is
        // called at most once per notification.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void removeNetworkAvailableObserver(NetworkAvailableObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyNetworkAvailable() {
        List<NetworkAvailableObserver> observers;
        synchronized (this) {
            // The list is copied under the lock and iterated outside it, so an observer can remove
            // itself from onAvailable without a ConcurrentModificationException.
            observers = new ArrayList<NetworkAvailableObserver>(mObservers);
        }
        for (NetworkAvailableObserver observer : observers) {
            observer.onAvailable();
        }
    }
}
