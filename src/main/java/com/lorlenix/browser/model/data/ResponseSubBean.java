package com.lorlenix.browser.model.data;

/**
 * 返回的json最里层的实体。
 *
 */
public abstract class ResponseSubBean {
}
