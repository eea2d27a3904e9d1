/*
 * Calls NetInterfaceManager's splash-ad, banner, app-list and upgrade requests against the stub
 * server and checks what each one delivers. Results arrive either in BeanUtil, in image files on
 * disk or through callbacks collected into lists. The tests wait for them with
 * BrowserAppTest.await, which idles the main looper. setUp gives BrowserApp the Robolectric
 * application and then starts a fresh server; tearDown stops it and clears the address.
 */
package org.jz.virtual.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.jz.virtual.BrowserAppTest.await;

import com.lorlenix.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jz.virtual.BrowserApp;
import org.jz.virtual.bean.ADBean;
import org.jz.virtual.bean.AppInfo;
import org.jz.virtual.bean.AppUpItem;
import org.jz.virtual.bean.BannerADBean;
import org.jz.virtual.upgrade.UpgradeCallBack;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.ImageCacheUtil;
import org.jz.virtual.utils.PreferanceUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The folding-space requests against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NetInterfaceManagerTest {

    @Before
    public void setUp() {
        BrowserApp.attachBaseContext(RuntimeEnvironment.getApplication());
        System.setProperty("lorlenix.server", StubServer.start());
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("lorlenix.server");
    }

    @Test
    public void splashAdsAreStoredAndTheirImagesDownloaded() throws Exception {
        NetInterfaceManager.getInstance().requestSplashAD();
        // The null check comes first because the key holds nothing until the reply is stored, and
        // the cast would then fail on isEmpty.
        await(() -> BeanUtil.getInstance().getBean("ad_bean_list") != null
                && !((List<?>) BeanUtil.getInstance().getBean("ad_bean_list")).isEmpty());
        List<ADBean> ads = (List<ADBean>) BeanUtil.getInstance().getBean("ad_bean_list");
        assertEquals(1, ads.size());
        // The image is fetched after the list is stored, so the test waits again until its cache
        // file has content.
        final String path = ImageCacheUtil.getSplashADImagePath(ads.get(0).getImageUrl());
        await(() -> new File(path).length() > 0);
        // Comparing without case lets a digest in upper or lower case hex match.
        assertTrue(ads.get(0).getImageMd5().equalsIgnoreCase(ImageCacheUtil.getFileMD5(path)));
    }

    @Test
    public void bannerAndAppListDeliverTheServedLists() throws Exception {
        final List<BannerADBean> banners = new ArrayList<>();
        final List<AppInfo> apps = new ArrayList<>();
        // Both requests are in flight together; the method references add each delivered list, and
        // the await below needs both lists to be filled.
        NetInterfaceManager.getInstance().requestBannerAD(banners::addAll);
        NetInterfaceManager.getInstance().requsestApplistAd(apps::addAll, null, false);
        await(() -> !banners.isEmpty() && !apps.isEmpty());
        assertEquals("https://m.jd.com", banners.get(0).getUrl());
        assertEquals(1, banners.get(0).getId());
        assertEquals("com.example.stubapp", apps.get(0).packageName);
        assertEquals("示例应用", apps.get(0).name);
    }

    @Test
    public void appUpReportsANewerVersionUnderItsOwnStamp() throws Exception {
        final List<Object> seen = new ArrayList<>();
        // Only state changes are recorded; progress and errors are ignored, so the count of two in
        // seen is one state plus one item.
        UpgradeCallBack callBack = new UpgradeCallBack() {
            @Override
            public void stateChanged(UpgradeState state) {
                seen.add(state);
            }

            @Override
            public void update(int finishedSize, int totalSize) {
            }

            @Override
            public void error(int state) {
            }
        };
        // The state from callBack and the AppUpItem from the second argument go into the same
        // list, so index 0 must be the state and index 1 the item.
        NetInterfaceManager.getInstance().requestAppUP(callBack, seen::add, null);
        await(() -> seen.size() == 2);
        assertEquals(UpgradeCallBack.UpgradeState.HAS_NEW_VERSION, seen.get(0));
        assertEquals(1000, ((AppUpItem) seen.get(1)).getVersionCode());
        // The reply's stamp is saved in this app's PreferanceUtil, while the com.lorlenix one of
        // the same key stays 0.
        assertEquals(1700000000000L, PreferanceUtil.getNoRecoveryLong("timestamp_appup"));
        assertEquals(0, com.lorlenix.browser.utils.PreferanceUtil.getNoRecoveryLong("timestamp_appup"));
    }
}
