/*
 * Maps NewsItem objects to and from rows of a table whose name the subclass passes in, for
 * BaseRepository's generic calls. getValues turns an item into column values, writing the image
 * list as JSON array text. createBean reads a cursor row back and parses that text with readImgs.
 * Updates and deletes match rows on the item's nid.
 */
package com.news.sdk.db.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.news.sdk.bean.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * News rows (tb_news_list, tb_news_history: the same columns), keyed on nid since NewsItem has no
 * row id. The image list is stored as a JSON array text.
 */
public abstract class NewsItemRepository extends BaseRepository<NewsItem> {

    protected NewsItemRepository(Context context, String table) {
        super(context, table);
    }

    /**
     * Returns the count that update reports; because rows are matched on nid, every row holding
     * that nid is rewritten.
     */
    public int updateItem(NewsItem item) {
        return update(item, "nid=?", new String[] { String.valueOf(item.getNid()) });
    }

    public int deleteItem(NewsItem item) {
        return delete("nid=?", new String[] { String.valueOf(item.getNid()) });
    }

    @Override
    protected NewsItem createBean(Cursor c) {
        NewsItem item = new NewsItem();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so each
        // table must carry all twelve columns read here.
        item.setCtime(c.getLong(c.getColumnIndexOrThrow("ctime")));
        item.setComment(c.getInt(c.getColumnIndexOrThrow("comment")));
        item.setSource(c.getString(c.getColumnIndexOrThrow("source")));
        item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        item.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        item.setImgs(readImgs(c.getString(c.getColumnIndexOrThrow("imgs"))));
        item.setImgcount(c.getInt(c.getColumnIndexOrThrow("imgcount")));
        item.setNid(c.getLong(c.getColumnIndexOrThrow("nid")));
        item.setChannel(c.getInt(c.getColumnIndexOrThrow("cid")));
        item.setRead(c.getInt(c.getColumnIndexOrThrow("isread")));
        item.setNtype(c.getInt(c.getColumnIndexOrThrow("ntype")));
        item.setProvider(c.getString(c.getColumnIndexOrThrow("provider")));
        return item;
    }

    @Override
    protected ContentValues getValues(NewsItem item) {
        ContentValues values = new ContentValues();
        values.put("ctime", item.getCtime());
        values.put("comment", item.getComment());
        values.put("source", item.getSource());
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        // A null image list is stored as SQL NULL, which readImgs turns into an empty list, not
        // null; a list of "a.jpg" and "b.jpg" is stored as ["a.jpg","b.jpg"].
        values.put("imgs", item.getImgs() == null ? null : new JSONArray(item.getImgs()).toString());
        values.put("imgcount", item.getImgcount());
        values.put("nid", item.getNid());
        values.put("cid", item.getChannel());
        values.put("isread", item.isRead());
        values.put("ntype", item.getNtype());
        values.put("provider", item.getProvider());
        return values;
    }

    /**
     * Malformed JSON is logged, and any entries added before the failure are kept; null text gives
     * an empty list.
     */
    private static ArrayList<String> readImgs(String text) {
        ArrayList<String> imgs = new ArrayList<String>();
        if (text != null) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    imgs.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imgs;
    }
}
