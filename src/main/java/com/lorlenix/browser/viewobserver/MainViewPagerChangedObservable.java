package com.lorlenix.browser.viewobserver;

/**
 * Progress of the home pager's move from the navigation page towards the news stream
 * (0 = navigation page, 1 = stream title at the top). Published by MainViewPager.
 */
public class MainViewPagerChangedObservable extends ProcessViewChangedObservable {
}
