package org.jz.virtual;

/**
 * The Application as this layer reaches it (SpaceApp.getInstance()): the one holder,
 * com.news.BaseApplication, which BrowserApp and the app's Application classes set.
 */
public class SpaceApp extends com.news.BaseApplication {
}
