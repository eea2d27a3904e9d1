package com.lorlenix.browser.utils;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.TabController;

/**
 * The no-image mode switch: toggles whether pages load images, stores the choice (the image
 * loading key the web settings read, and the no-image key the menu reads), applies it to every
 * open tab and says so.
 */
public class IntelligenceNoImageUtil {

    private static IntelligenceNoImageUtil sInstance;

    public static synchronized IntelligenceNoImageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new IntelligenceNoImageUtil();
        }
        return sInstance;
    }

    public void setloadImageMode() {
        boolean loadImage = !PreferanceUtil.getLoadImageAble();
        PreferanceUtil.setLoadImageAble(loadImage);
        PreferanceUtil.saveBoolean(PreferanceUtil.KEY_NO_IMAGE_MODE, !loadImage);
        Controller controller = Controller.getInstance();
        TabController.getInstance(controller).setTabLoadsImagesAble(loadImage);
        Tools.showShortToast(controller.getContext(),
                loadImage ? R.string.no_image_mode_off : R.string.no_image_mode_on);
    }
}
