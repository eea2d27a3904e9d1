package org.jz.virtual.net.parser;

import android.text.TextUtils;

import com.lorlenix.browser.netinterface.parser.JsonConstants;
import com.lorlenix.browser.netinterface.parser.LYBaseJsonParserUtils;
import com.lorlenix.browser.utils.AESEncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The folding-space server's versioned lists, {timestamp, state, list} in the browser's envelope:
 * state 1 brings a new list, 0 says the list is now empty (what was kept is cleared), any other
 * state (the client's version is current) gives null, as the browser's banner and splash parsers do.
 */
public abstract class VersionedJsonParserUtils<T> extends LYBaseJsonParserUtils<T> {

    private int mState;

    @Override
    protected JSONArray getData(String content) throws JSONException {
        JSONArray array = null;
        mState = -1;
        if (!TextUtils.isEmpty(content)) {
            JSONObject response = new JSONObject(content);
            if (response.optBoolean(JsonConstants.SUCCESS)) {
                String data = response.optString(JsonConstants.DATA);
                if (JsonConstants.ENCRYPT_TRUE == response.optInt(JsonConstants.ENCRYPT)) {
                    data = AESEncryptUtil.decoderByDES(data);
                }
                JSONObject result = new JSONObject(data);
                mTimestamp = result.getLong(JsonConstants.TIMESTAMP);
                mState = result.getInt(JsonConstants.STATE);
                array = result.optJSONArray(JsonConstants.LIST);
            }
        }
        return array;
    }

    @Override
    protected List<T> parse(JSONArray jsonArray) throws JSONException {
        if (mState == 1) {
            return super.parse(jsonArray);
        } else if (mState == 0) {
            clear();
            return new ArrayList<>();
        }
        return null;
    }

    /** State 0: removes what was kept of the previous list. */
    protected void clear() {
    }
}
