package com.lorlenix.browser.viewobserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the view-change observables: keeps the observers and hands each progress value to all
 * of them, in the order they were added. Views are touched, so notify runs on the main thread.
 */
public abstract class ProcessViewChangedObservable {

    private final List<ProcessViewChangedObserver> mObservers = new ArrayList<ProcessViewChangedObserver>();

    public void addObserver(ProcessViewChangedObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(ProcessViewChangedObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyProcess(float process) {
        // A copy, so an observer may remove itself while being notified.
        List<ProcessViewChangedObserver> observers = new ArrayList<ProcessViewChangedObserver>(mObservers);
        for (ProcessViewChangedObserver observer : observers) {
            observer.doProcess(process);
        }
    }
}
