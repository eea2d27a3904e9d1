/*
 * Tinker's Application entry point: it names BaseApplicationLike as the delegate and TinkerLoader
 * as the loader class.
 */
package com.lorlenix.browser;

import com.tencent.tinker.loader.app.TinkerApplication;

public class BaseApplication extends TinkerApplication {
    public BaseApplication() {
        super(7, "com.lorlenix.browser.BaseApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
