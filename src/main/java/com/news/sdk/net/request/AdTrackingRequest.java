package com.news.sdk.net.request;

/**
 * GET of an ad tracking URL (impression, click, download start/end, install): the browser's
 * request, whose reply is not read (reaching the URL is the report).
 */
public class AdTrackingRequest extends com.lorlenix.browser.netinterface.request.AdTrackingRequest {

	public AdTrackingRequest(String url) {
		super(url);
	}
}
