package com.lorlenix.browser.viewobserver;

/**
 * Progress of the news stream opening on the home page (0 = closed, 1 = fully open). Published
 * by MainViewPager.
 */
public class StreamViewChangedObservable extends ProcessViewChangedObservable {
}
