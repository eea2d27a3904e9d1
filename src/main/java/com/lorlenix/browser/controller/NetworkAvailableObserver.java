package com.lorlenix.browser.controller;

/**
 * Told when the network comes back.
 */
public interface NetworkAvailableObserver {
    void onAvailable();
}
