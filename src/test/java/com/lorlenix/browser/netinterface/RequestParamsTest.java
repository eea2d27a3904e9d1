/*
 * Checks that RequestParams puts a DES-encoded keyword and a trailing sig parameter into the GET
 * URL it builds, by splitting the URL back apart and decoding both with AESEncryptUtil.
 */
package com.lorlenix.browser.netinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlenix.browser.utils.AESEncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    /** A GET value travels DES-encoded in the URL as is, and sig is the DES of the whole k=v string. */
    @Test
    public void keywordAndSignatureDecodeBack() {
        RequestParams params = new RequestParams(ServerApi.ASSOCIATEWORD);
        params.addKeyword(ServerApi.ASSOCIATEWORD, "天气 预报");
        String url = params.getUrl();
        // Everything after the first '?' is the query; sig is cut at the last "&sig=", so it must
        // be the final parameter and everything before it is the signed string.
        String query = url.substring(url.indexOf('?') + 1);
        String signed = query.substring(0, query.lastIndexOf("&sig="));
        String sig = query.substring(query.lastIndexOf("&sig=") + 5);
        // The +8 skips "keyword=", and the split on '&' stops at the next parameter, which assumes
        // the encoded value holds no '&'.
        String keyword = signed.substring(signed.indexOf("keyword=") + 8).split("&")[0];

        assertTrue(url.contains(ServerApi.ASSOCIATEWORD.getUrl()));
        assertEquals("天气 预报", AESEncryptUtil.decoderByDES(keyword));
        assertEquals(signed, AESEncryptUtil.decoderByDES(sig));
    }
}
