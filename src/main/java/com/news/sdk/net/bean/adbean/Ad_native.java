package com.news.sdk.net.bean.adbean;

import java.io.Serializable;

/**
 * One field of a native ad (image, title, description ...), as the ad server names it.
 */
public class Ad_native implements Serializable {

    private static final long serialVersionUID = 1L;

    public int index;
    public int action_type;
    public String type;
    public String template_id;
    public String index_value;
    public int required_field;
    public String required_value;
}
