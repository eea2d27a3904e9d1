/*
 * Parses the splash-ad list through the shared versioned parser, which uses the server's state to
 * decide whether to build beans, clear what was kept, or return null. This class supplies three
 * hooks: clearing the kept list and images, turning each list element into an ADBean, and saving
 * the server timestamp. A single static instance is shared.
 */
package org.jz.virtual.net.parser;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.virtual.bean.ADBean;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.ImageCacheUtil;
import org.jz.virtual.utils.PreferanceUtil;

import java.util.ArrayList;

/**
 * The folding-space splash ads (name, image, url, statisticsUrl, md5), read as the browser's splash
 * ad parser reads them; state 0 clears the kept list ("ad_bean_list") and its images.
 */
public class SplashADJsonParserUtils extends VersionedJsonParserUtils<ADBean> {

    private static SplashADJsonParserUtils sInstance = new SplashADJsonParserUtils();

    public static SplashADJsonParserUtils getInstance() {
        return sInstance;
    }

    @Override
    protected void clear() {
        // An empty list is saved under the kept key, so the stored entry remains but holds no ads.
        // The downloaded splash images are then deleted.
        BeanUtil.getInstance().saveBean(new ArrayList<ADBean>(), "ad_bean_list");
        ImageCacheUtil.deleteSplashADImageFolder();
    }

    @Override
    public ADBean creatBean(String jsonString) throws JSONException {
        // optString returns an empty string for a missing key, so an element without some field
        // still yields a bean. Only malformed JSON throws.
        JSONObject jsonObject = new JSONObject(jsonString);
        ADBean item = new ADBean();
        item.setName(jsonObject.optString("name"));
        item.setImageUrl(jsonObject.optString("image"));
        item.setUrl(jsonObject.optString("url"));
        item.setStatisticsUrl(jsonObject.optString("statisticsUrl"));
        item.setImageMd5(jsonObject.optString("md5"));
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        // The timestamp goes to the no-recovery preferences under its own splash key. The app-list
        // ads keep their version under a separate key.
        PreferanceUtil.saveNoRecoveryLong("timestamp_splash_ad", timestamp);
    }
}
