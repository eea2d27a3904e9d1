/*
 * Keeps a city SQLite database at a fixed path and reads city lists from it. initCityDB opens the
 * file if it exists. If not, it copies the file from assets and calls itself again to open the
 * copy. getCitySet opens its own connection and reads name and city_num from the citys table,
 * ordered by pinyin, or from sub_citys, filtered by a substring. For each row it derives an
 * upper-case sort letter from the first character of the pinyin.
 */
package com.lorlenix.browser.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlenix.browser.R;
import com.lorlenix.browser.model.CitySortModel;
import com.lorlenix.browser.utils.PinyinUtils;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CitysDBUtil {

	private static final String PINYING = "pinyin";
	private static final String TABLE_CITY = "citys";
	private static final String TABLE_SUB_CITY = "sub_citys";

	/**
	 * Both values are fixed once, when the class is first loaded.
	 */
	public static final String DB_PATH = PreferanceUtil.getWeatherDbPath();
	public static final String DB_NAME = Tools.getResourceString(R.string.weather_db_name);

	/**
	 * 初始化数据库
	 */
	public static SQLiteDatabase initCityDB(Context context) {
		SQLiteDatabase database = null;
		System.out.println("filePath:" + DB_PATH);
		File dbFile = new File(DB_PATH + File.separator + DB_NAME);

		if (dbFile.exists()) {
			// An existing file is opened as is, without checking its contents.
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		} else {
			File path = new File(DB_PATH);
			// mkdirs also returns false when the directory already exists; the copy goes ahead
			// either way.
			boolean result = path.mkdirs();
			if (result) {
				System.out.println("创建成功");
			} else {
				System.out.println("创建失败");
			}

			// 从assets复制数据库文件
			AssetManager am = context.getAssets();
			try (InputStream is = am.open(DB_NAME);
					FileOutputStream fos = new FileOutputStream(dbFile)) {
				byte[] buffer = new byte[1024];
				int count = 0;
				// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// When the copy fails, the partial file is removed so that the next call copies
				// again, and null is returned.
				dbFile.delete();
				return database;
			}

			// The copied file now exists, so this call takes the first branch and opens it.
			database = initCityDB(context);
		}
		return database;
	}

	/**
	 * 获取城市列表
	 */
	public static List<CitySortModel> getCitySet() {
		String order = PINYING + " ASC";
		return getCitySet(TABLE_CITY, null, order);
	}

	/**
	 * 获取二级城市列表
	 */
	public static List<CitySortModel> getSubCitySet(String name) {
		// 转义单引号，防止拼接进SQL语句
		String selection = "name like '%" + String.valueOf(name).replace("'", "''") + "%'";
		return getCitySet(TABLE_SUB_CITY, selection, null);
	}

	public static List<CitySortModel> getCitySet(String table, String selection, String orderBy) {
		List<CitySortModel> cityList = new ArrayList<CitySortModel>();
		try {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(DB_PATH + File.separator + DB_NAME), null);
			Cursor cursor = db.query(table, null, selection, null, null, null, orderBy);
			while (cursor.moveToNext()) {
				CitySortModel sortModel = new CitySortModel();
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String cityId = cursor.getString(cursor.getColumnIndexOrThrow("city_num"));
				sortModel.setName(name);
				sortModel.setCityId(cityId);

				// For a name like "a.b", only "b" is turned into pinyin; the stored name was
				// already set and keeps the dots.
				if (name.contains(".")) {
					int start = name.lastIndexOf(".");
					name = name.substring(start + 1, name.length());
				}

				String pinyin;
				// The citys table has a stored pinyin column, while sub_citys names are converted
				// at read time.
				if (TABLE_CITY.equals(table)) {
					pinyin = cursor.getString(cursor.getColumnIndexOrThrow(PINYING));
				} else {
					pinyin = PinyinUtils.getPingYin(name);
				}

				// An empty pinyin makes substring throw. The outer catch then returns the rows
				// read so far. A first letter outside A-Z leaves the sort letter unset.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {// 正则判断首字母
					sortModel.setSortLetters(sortString.toUpperCase());
				}
				cityList.add(sortModel);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}
}
