package com.news.sdk.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.news.sdk.view.LoadingView;

/**
 * Base of the news pages: a support Fragment with a loading view and a no-network view that the
 * subclass finds in its layout. Showing or hiding either before the views exist does nothing.
 */
public class BaseFragment extends Fragment {

    protected LoadingView mLoadingView;
    protected LinearLayout mNoNetView;

    public void showLoadingView() {
        setVisibility(mLoadingView, View.VISIBLE);
    }

    public void dismissLoadingView() {
        setVisibility(mLoadingView, View.GONE);
    }

    public void showNoNetView() {
        setVisibility(mNoNetView, View.VISIBLE);
    }

    public void dismissNoNetView() {
        setVisibility(mNoNetView, View.GONE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
