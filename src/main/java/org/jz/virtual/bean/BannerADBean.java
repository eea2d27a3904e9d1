package org.jz.virtual.bean;

/** One banner ad of the folding-space server (id, url, image, statisticsUrl): the browser's banner bean. */
public class BannerADBean extends com.lorlenix.browser.model.data.BannerBean {
}
