/*
 * Tests WeatherChooseActivity's city list, which fills after the screen is set up. The helper
 * polls the main looper until the adapter has rows, and the tests then check ordering, search and
 * the result of a tap.
 */
package com.lorlenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.model.CitySortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The weather city screen over the bundled citys.db: cities by first letter, a search that also
 * finds districts, and a tap that returns the city and its weather city id.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherChooseActivityTest {

    private WeatherChooseActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(WeatherChooseActivity.class).setup().get();
        mList = (ListView) mActivity.findViewById(R.id.weather_city_list);
        waitForRows(true);
    }

    /**
     * Polls up to 200 times at 20 ms, about 4 s, until having rows matches any. On timeout it
     * returns without failing and leaves that to the assertions.
     */
    private void waitForRows(boolean any) throws Exception {
        for (int i = 0; i < 200 && (mList.getAdapter().getCount() > 0) != any; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private CitySortModel row(int i) {
        return (CitySortModel) mList.getAdapter().getItem(i);
    }

    @Test
    public void citiesComeSortedByLetterAndSearchFindsDistricts() throws Exception {
        int count = mList.getAdapter().getCount();
        assertTrue(count > 1);
        // Each adjacent pair must be ordered by sort letter, so the whole list is non-decreasing.
        for (int i = 1; i < count; i++) {
            assertTrue(row(i - 1).getSortLetters().compareTo(row(i).getSortLetters()) <= 0);
        }
        assertEquals("B", row(0).getSortLetters());

        ((EditText) mActivity.findViewById(R.id.weather_search)).setText("海淀");
        // Setting the text filters the list. The loop waits until exactly one row remains, the
        // district entry named with its city before the dot.
        for (int i = 0; i < 200 && !(mList.getAdapter().getCount() == 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("北京.海淀", row(0).getName());
    }

    @Test
    public void aTapReturnsTheCityAndItsId() {
        // Finds the row named 上海, keeping the last match. If there is none, position stays -1.
        int position = -1;
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            if ("上海".equals(row(i).getName())) {
                position = i;
            }
        }
        // The click passes a null view; the activity must then finish with RESULT_OK and both
        // extras set.
        mList.performItemClick(null, position, position);

        ShadowActivity shadow = shadowOf(mActivity);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("上海", shadow.getResultIntent().getStringExtra(WeatherChooseActivity.EXTRA_CITY));
        assertEquals("101020100", shadow.getResultIntent().getStringExtra(WeatherChooseActivity.EXTRA_CITY_ID));
    }
}
