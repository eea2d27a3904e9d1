/*
 * Stores channel items in one table, with each ChannelItem field in its own column, and finds the
 * row by the channel id in data_id when updating or deleting.
 */
package com.news.sdk.db.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.news.sdk.net.bean.ChannelItem;

/**
 * Channels in tb_channel_list, keyed on the channel id (data_id).
 */
public class ChannleRepository extends BaseRepository<ChannelItem> {

    public ChannleRepository(Context context) {
        super(context, "tb_channel_list");
    }

    public int updateItem(ChannelItem item) {
        // Rewrites all six columns of the rows whose data_id equals the item's id and returns how
        // many rows changed, which is 0 when none match.
        return update(item, "data_id=?", new String[] { String.valueOf(item.getId()) });
    }

    public int deleteItem(ChannelItem item) {
        return delete("data_id=?", new String[] { String.valueOf(item.getId()) });
    }

    @Override
    protected ChannelItem createBean(Cursor c) {
        // Columns are looked up by name, so their order in a query does not matter, but a query
        // whose column list leaves one of these out throws.
        return new ChannelItem(c.getInt(c.getColumnIndexOrThrow("data_id")),
                c.getString(c.getColumnIndexOrThrow("name")),
                c.getInt(c.getColumnIndexOrThrow("orderId")),
                c.getInt(c.getColumnIndexOrThrow("selected")),
                c.getInt(c.getColumnIndexOrThrow("istop")),
                c.getInt(c.getColumnIndexOrThrow("isnew")));
    }

    @Override
    protected ContentValues getValues(ChannelItem item) {
        ContentValues values = new ContentValues();
        values.put("data_id", item.getId());
        values.put("name", item.getName());
        values.put("orderId", item.getOrder());
        values.put("selected", item.getSelected());
        values.put("istop", item.getIsTop());
        values.put("isnew", item.getIsNew());
        return values;
    }
}
