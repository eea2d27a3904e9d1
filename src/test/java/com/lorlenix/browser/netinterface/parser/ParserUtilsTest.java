package com.lorlenix.browser.netinterface.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlenix.browser.model.data.adbean.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsTest {

    /** An adspace entry without a creative array is still an ad; the rest of the answer parses. */
    @Test
    public void adWithoutCreativesParses() throws Exception {
        List<AdItem> ads = GDTAdJsonParserUtils.getInstance().parseJson("{\"success\":true,\"state\":1,"
                + "\"ad_fmobi\":{\"adspace\":[{\"aid\":\"a1\"},{\"aid\":\"a2\",\"creative\":[{\"cid\":\"c\"}]}]}}");
        assertEquals(2, ads.size());
        assertEquals(0, ads.get(0).mAdspace.mCreative.size());
        assertEquals("c", ads.get(1).mAdspace.mCreative.get(0).cid);
    }

    /** A failed upgrade answer after one that offered a version offers nothing. */
    @Test
    public void failedUpgradeAnswerAfterAnOfferOffersNothing() throws Exception {
        AppUpJsonParserUtils parser = AppUpJsonParserUtils.getInstance();
        String offer = "{\"success\":true,\"encrypt\":0,\"data\":"
                + "\"{\\\"state\\\":1,\\\"list\\\":[{\\\"versioncode\\\":\\\"2\\\"}]}\"}";
        assertEquals(2, parser.parseJson(offer).get(0).getVersionCode());
        assertNull(parser.parseJson("{\"success\":false}"));
    }
}
