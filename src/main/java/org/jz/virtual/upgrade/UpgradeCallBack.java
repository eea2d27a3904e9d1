package org.jz.virtual.upgrade;

/** The upgrade callback of this layer: the browser's (stateChanged, update, error, UpgradeState). */
public interface UpgradeCallBack extends com.lorlenix.browser.upgrade.UpgradeCallBack {
}
