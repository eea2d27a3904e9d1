/*
 * Holds one news channel as a Serializable bean with a full constructor and getter/setter pairs,
 * so it can travel in a Bundle or Intent.
 */
package com.news.sdk.net.bean;

import java.io.Serializable;

/**
 * One news channel: the row of tb_channel_list (id = data_id, order = orderId). selected 1 marks
 * the user's channels.
 */
public class ChannelItem implements Serializable {

    private int id;
    private String name;
    private int order;
    /**
     * Stored as an int flag rather than a boolean; the class places no limit on its values.
     */
    private int selected;
    private int isTop;
    private int isNew;

    public ChannelItem() {
    }

    /**
     * Arguments go straight into the fields in declaration order (id, name, order, selected,
     * isTop, isNew), and none is checked.
     */
    public ChannelItem(int id, String name, int order, int selected, int isTop, int isNew) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.selected = selected;
        this.isTop = isTop;
        this.isNew = isNew;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
