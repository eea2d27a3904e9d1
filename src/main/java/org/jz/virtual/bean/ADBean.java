package org.jz.virtual.bean;

/** One splash ad of the folding-space server: the browser's splash ad bean. */
public class ADBean extends com.lorlenix.browser.model.data.ADBean {
}
