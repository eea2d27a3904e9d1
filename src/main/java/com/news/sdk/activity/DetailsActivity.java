/*
 * Shows one news article full screen: the activity's only view is a container holding a
 * DetailFragment built from the launching intent, and the back key goes to that fragment first.
 */
package com.news.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.news.sdk.R;
import com.news.sdk.fragment.DetailFragment;

/**
 * The article screen a news row opens: DetailFragment over the whole screen, made from this
 * activity's intent (extras news_list and news_position).
 */
public class DetailsActivity extends FragmentActivity {

    private DetailFragment mDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.news_details_container);
        setContentView(content);
        // A fragment is added only on a fresh start, because after recreation the fragment manager
        // restores the old one and adding here would stack a second copy.
        if (savedInstanceState == null) {
            mDetailFragment = DetailFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.news_details_container, mDetailFragment).commitNow();
        } else {
            // The restored fragment is found by the container id set above, so that id must stay
            // fixed.
            mDetailFragment = (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.news_details_container);
        }
    }

    @Override
    public void onBackPressed() {
        // When goBack returns true the fragment has used the key, and the activity stays open.
        if (mDetailFragment != null && mDetailFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }
}
