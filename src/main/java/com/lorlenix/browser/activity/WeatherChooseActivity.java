/*
 * Holds two lists: mAllCitys, filled once by a background load, and mShownCitys, which the adapter
 * and the tap handler both read. Each text change calls search. An empty keyword shows the full
 * list at once; any other keyword runs a background filter whose result is shown only if the box
 * still holds that keyword. Loading ends by searching the current text, so anything typed before
 * the database was ready is applied.
 */
package com.lorlenix.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.CitysDBUtil;
import com.lorlenix.browser.model.CitySortModel;
import com.lorlenix.browser.netinterface.RequestConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather city: the cities of CitysDBUtil grouped by first letter, and a search over city
 * names (the main list, and the districts of CitysDBUtil.getSubCitySet). A tap returns RESULT_OK with the
 * city's name (RequestConstants.CITY) and weather city id (RequestConstants.CITYID); the caller
 * starts it with request code 2016. The city database is read off the main thread.
 */
public class WeatherChooseActivity extends LYActivity {

    /**
     * Aliases of RequestConstants' keys; Controller reads the result through these names.
     */
    public static final String EXTRA_CITY = RequestConstants.CITY;
    public static final String EXTRA_CITY_ID = RequestConstants.CITYID;

    private List<CitySortModel> mAllCitys = new ArrayList<CitySortModel>();
    /**
     * Only show replaces it, and only on the UI thread; the adapter and the item click index into
     * it, so positions match what the list draws.
     */
    private List<CitySortModel> mShownCitys = new ArrayList<CitySortModel>();
    private CityAdapter mAdapter;
    private TextView mNoCity;
    private EditText mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.activity_weather_choose);
        View titleBar = findViewById(R.id.app_bar_title_parent);
        ((TextView) titleBar.findViewById(R.id.app_bar_title)).setText(R.string.weather_choose_title);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNoCity = (TextView) findViewById(R.id.weather_no_city);
        ListView listView = (ListView) findViewById(R.id.weather_city_list);
        mAdapter = new CityAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCity(mShownCitys.get(position));
            }
        });
        mSearch = (EditText) findViewById(R.id.weather_search);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so leading or trailing spaces don't change the match; the same trim is
                // applied when results come back.
                search(s.toString().trim());
            }
        });
        loadCitys();
    }

    private void loadCitys() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copies the database out of assets on first use.
                android.database.sqlite.SQLiteDatabase db = CitysDBUtil.initCityDB(getApplicationContext());
                // Only the copy step is wanted here, so the returned handle is closed straight
                // away; the cities then come from getCitySet.
                if (db != null) {
                    db.close();
                }
                final List<CitySortModel> citys = CitysDBUtil.getCitySet();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAllCitys = citys;
                        // Applies whatever is in the search box, which shows the full list when it
                        // is empty.
                        search(mSearch.getText().toString().trim());
                    }
                });
            }
        }).start();
    }

    private void search(final String keyword) {
        // Empty input skips the thread and shows the full list directly.
        if (TextUtils.isEmpty(keyword)) {
            show(mAllCitys);
            return;
        }
        // A snapshot of the reference taken on the UI thread; the worker filters this list even if
        // loading replaces mAllCitys meanwhile.
        final List<CitySortModel> all = mAllCitys;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CitySortModel> found = new ArrayList<CitySortModel>();
                for (CitySortModel city : all) {
                    // A plain, case-sensitive substring match on the name; matches keep the main
                    // list's order, and the district matches from getSubCitySet follow them.
                    // Before loading ends the main list is empty, so only districts are found.
                    if (city.getName().contains(keyword)) {
                        found.add(city);
                    }
                }
                found.addAll(CitysDBUtil.getSubCitySet(keyword));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale results: typing "ab" then "abc" starts two searches, and if
                        // the "ab" one ends last it is discarded because the box now reads "abc".
                        if (keyword.equals(mSearch.getText().toString().trim())) {
                            show(found);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(List<CitySortModel> citys) {
        mShownCitys = citys;
        mAdapter.notifyDataSetChanged();
        // The empty-state text shows when the list is empty, for example when a keyword matches
        // nothing.
        mNoCity.setVisibility(citys.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void chooseCity(CitySortModel city) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CITY, city.getName());
        data.putExtra(EXTRA_CITY_ID, city.getCityId());
        setResult(RESULT_OK, data);
        finish();
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShownCitys.size();
        }

        @Override
        public CitySortModel getItem(int position) {
            return mShownCitys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the letter's visibility is set on every bind, so a reused row
            // doesn't keep a stale header.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_city_item, parent, false);
            }
            CitySortModel city = getItem(position);
            TextView letter = (TextView) convertView.findViewById(R.id.weather_city_letter);
            // Each row compares only with the one above, so a letter whose cities are not adjacent
            // heads each run of them.
            String sort = letterOf(city);
            // The letter heads the first city of its group.
            if (position == 0 || !sort.equals(letterOf(getItem(position - 1)))) {
                letter.setText(sort);
                letter.setVisibility(View.VISIBLE);
            } else {
                letter.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.weather_city_name)).setText(city.getName());
            return convertView;
        }

        private String letterOf(CitySortModel city) {
            // Cities without a sort letter are grouped under "#".
            return city.getSortLetters() == null ? "#" : city.getSortLetters();
        }
    }
}
