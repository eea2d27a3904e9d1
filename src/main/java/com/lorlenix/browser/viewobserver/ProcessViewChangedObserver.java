package com.lorlenix.browser.viewobserver;

/**
 * Receives the progress of a view change, from 0 (start position) to 1 (end position).
 */
public interface ProcessViewChangedObserver {
    void doProcess(float process);
}
