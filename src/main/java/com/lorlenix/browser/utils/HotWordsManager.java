package com.lorlenix.browser.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.netinterface.NetInterfaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words of the home search bar. A network refresh (HotWordsRequest) stores them in
 * the hot word table and LYCache; this keeps the current list and tells the one registered callback
 * (SearchLayout) on the main thread: onUpdateHotWords for the stored words, onRequestSuccess /
 * onRequestFailed for a network refresh.
 */
public class HotWordsManager {
    private static final String TAG = "HotWordsManager";
    private static HotWordsManager sInstance;
    private final List<HotWordsBean> mHotWords = new ArrayList<HotWordsBean>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HotWordsCallback mCallback;

    public interface HotWordsCallback {
        void onUpdateHotWords(List<HotWordsBean> list);

        void onRequestSuccess(List<HotWordsBean> list);

        void onRequestFailed(VolleyError error);
    }

    public static synchronized HotWordsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HotWordsManager();
        }
        return sInstance;
    }

    private HotWordsManager() {
    }

    public void registerHotWordsCallback(HotWordsCallback callback) {
        mCallback = callback;
    }

    public void unRegisterHotWordsCallback() {
        mCallback = null;
    }

    /** The words known so far (a copy); empty until stored or fetched words arrive. */
    public List<HotWordsBean> getHotWordsList() {
        synchronized (mHotWords) {
            return new ArrayList<HotWordsBean>(mHotWords);
        }
    }

    /** Reads the stored words off the main thread; with none stored, fetches them from the network. */
    public void getHotWords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<HotWordsBean> stored = DBFacade.getInstance(com.news.BaseApplication.getInstance())
                        .getSearchHotWordDBHelper().selectAll();
                if (stored.isEmpty()) {
                    requestHotWordsFromNetWork();
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setHotWords(stored);
                        if (mCallback != null) {
                            mCallback.onUpdateHotWords(getHotWordsList());
                        }
                    }
                });
            }
        }, TAG).start();
    }

    public void requestHotWordsFromNetWork() {
        NetInterfaceManager.getInstance().requestSearchHotWords(mListener, mErrorListener);
    }

    private void setHotWords(List<HotWordsBean> list) {
        synchronized (mHotWords) {
            mHotWords.clear();
            mHotWords.addAll(list);
        }
    }

    private Response.Listener<List<HotWordsBean>> mListener = new Response.Listener<List<HotWordsBean>>() {
        @Override
        public void onResponse(List<HotWordsBean> response) {
            // An empty list (the server's words are unchanged) keeps the current ones.
            if (!response.isEmpty()) {
                setHotWords(response);
            }
            if (mCallback != null) {
                mCallback.onRequestSuccess(response);
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "hot words not fetched: " + error);
            if (mCallback != null) {
                mCallback.onRequestFailed(error);
            }
        }
    };
}
