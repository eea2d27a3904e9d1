package com.news.sdk.db.manager;

/**
 * The write side every news table manager offers.
 */
public interface IDBManager<T> {

    long insert(T item);

    int update(T item);

    int delete(T item);

    void clean();
}
