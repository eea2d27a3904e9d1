/*
 * Feeds the address bar's suggestion list through a Filter: performFiltering builds the rows from
 * LYCache on the filter's worker thread, and publishResults swaps them in and tells Notify whether
 * the input was empty. For non-empty text it also requests associate words, and a response for the
 * word still last requested filters that word again so the newly cached words appear. Every row's
 * fill button shares one listener that finds its bean in the button's tag.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenix.browser.model.AssociateWordsBean;
import com.lorlenix.browser.model.data.SuggestBean;
import com.lorlenix.browser.netinterface.NetInterfaceManager;
import com.lorlenix.browser.utils.LYCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The address bar's suggestions. With empty input it lists the search history; with text it
 * lists matching history, recommended sites and associated words from LYCache. Filtering runs on
 * the Filter's worker thread; results are published on the main thread. Each new text asks the
 * server for its associate words (AssociateWordsRequest puts them in LYCache); when they arrive
 * for the text still being filtered, the list is filtered again.
 */
public class SuggestionsAdapter extends BaseAdapter implements Filterable {

    /**
     * Told when a row's fill button is tapped (level 4: put the item in the input), and whether
     * the list now stands for empty input.
     */
    public interface Notify {
        void onNotifyClick(SuggestBean bean, int level);

        void onNotifyEmpty(boolean isEmpty);
    }

    /**
     * Level passed to onNotifyClick when a row's fill button is tapped.
     */
    public static final int LEVEL_FILL_INPUT = 4;

    private Context mContext;
    private List<SuggestBean> mData = new ArrayList<SuggestBean>();
    private Notify mNotify;
    /**
     * Created lazily in getFilter and reused, so each refilter goes through the same Filter.
     */
    private SuggestFilter mFilter;
    /** The last text whose associate words were requested. */
    private volatile String mRequestedWord;

    public SuggestionsAdapter(Context context) {
        mContext = context;
    }

    public void setNotify(Notify notify) {
        mNotify = notify;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SuggestBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestBean bean = getItem(position);
        SuggestionsViewManager manager = SuggestionsViewManager.getInstance(mContext);
        SuggestionsViewHolder holder;
        // A fresh row gets its holder and the shared fill listener once; a recycled row only looks
        // its holder up again, since the listener stays attached and finds its bean through the
        // tag.
        if (convertView == null) {
            convertView = manager.createView(bean, false);
            holder = (SuggestionsViewHolder) manager.createHolder(bean, convertView, false);
            holder.getFillButton().setOnClickListener(mFillListener);
        } else {
            holder = (SuggestionsViewHolder) manager.getHolderTag(bean, convertView);
        }
        holder.bindHolder(bean, position);
        return convertView;
    }

    private View.OnClickListener mFillListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the bean last bound to this row by SuggestionsViewHolder.bindHolder, so
            // one listener serves every row.
            Object tag = v.getTag();
            if (mNotify != null && tag instanceof SuggestBean) {
                mNotify.onNotifyClick((SuggestBean) tag, LEVEL_FILL_INPUT);
            }
        }
    };

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new SuggestFilter();
        }
        return mFilter;
    }

    private void requestAssociateWords(final String word) {
        // Runs on the filter's worker thread; skipping a word already requested also stops the
        // refilter made from the response below from sending the same request again.
        if (word.equals(mRequestedWord)) {
            return;
        }
        mRequestedWord = word;
        NetInterfaceManager.getInstance().requestAssociateWords(word,
                new Response.Listener<List<AssociateWordsBean>>() {
                    @Override
                    public void onResponse(List<AssociateWordsBean> response) {
                        // A response for an older word is dropped since the input has moved on;
                        // errors are ignored and leave the list as it was.
                        if (word.equals(mRequestedWord)) {
                            getFilter().filter(word);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    private class SuggestFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Trimmed, so input of only spaces counts as empty and lists the whole search history,
            // as a null constraint does.
            String text = constraint == null ? "" : constraint.toString().trim();
            LYCache cache = LYCache.getInstance();
            List<SuggestBean> list = new ArrayList<SuggestBean>();
            if (TextUtils.isEmpty(text)) {
                list.addAll(cache.getSearchHistoryResults(""));
            } else if (!cache.unableFilter(text)) {
                requestAssociateWords(text);
                list.addAll(cache.getSearchHistoryResults(text));
                list.addAll(cache.getRecommendUrlResults(text));
                list.addAll(cache.getFilterKeyWordsResults(text));
            }
            FilterResults results = new FilterResults();
            results.values = list;
            results.count = list.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the filtered list itself becomes the data, and a null
            // result empties the list.
            mData = results.values == null ? new ArrayList<SuggestBean>() : (List<SuggestBean>) results.values;
            notifyDataSetChanged();
            if (mNotify != null) {
                // Uses the same trimmed test as performFiltering, so input of only spaces reports
                // empty.
                mNotify.onNotifyEmpty(constraint == null || constraint.toString().trim().length() == 0);
            }
        }
    }
}
