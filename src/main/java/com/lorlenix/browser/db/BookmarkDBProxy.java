/*
 * Stores bookmarks and folders as rows behind DBConstants.URI_BOOKMARK and notifies
 * FavoritesDBObServer after insert, update, updateById and delete by URL. insert works as an
 * upsert: it first updates rows that match the bean's URL and inserts only when none matched.
 * Folders are rows with is_folder 1. selectAll returns every folder and then every non-folder row
 * whose parent is 0, each group newest first. Rows in a folder are found by a parent column that
 * equals the folder id passed in. getValues and createBean convert between beans and columns, and
 * icons are kept as PNG bytes.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.activity.FavoritesDBObServer;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.utils.LYBitmapHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BookmarkDBProxy extends DBBaseProxy<BookMarkBean> {

	private BookmarkDBProxy(Context context) {
		super(context);
	}

	/**
	 * Created lazily by getInstance and shared by every later caller.
	 */
	private static BookmarkDBProxy sInstance;

	public static BookmarkDBProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BookmarkDBProxy(context);
		}

		return sInstance;
	}

	@Override
	public Uri insert(BookMarkBean t) {
		ContentValues values = getValues(t);
		if (values == null) {
			return null;
		} else {
			Uri uri = null;
			// The update by URL comes first. For a URL already stored, it returns 1, nothing is
			// inserted and the method returns null. Only a count of 0 or less leads to an insert.
			int cnt = update(t);
			if (cnt <= 0) {
				uri = mContentResolver.insert(DBConstants.URI_BOOKMARK, values);
			}
			// Runs on both the update path and the insert path. On the update path, update has
			// already notified once.
			FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
			return uri;
		}
	}

	/**
	 * 更新书签数据
	 */
	@Override
	public int update(BookMarkBean t) {
		ContentValues values = getValues(t);

		if (values == null)
			return -1;

		// 更新书签
		String url = t.getUrl();
		// If the bean's id is above 0, values also carries _id, so the row matched by URL gets
		// that _id written into it.
		String where = getUrlSelection(url);
		int ret = mContentResolver.update(DBConstants.URI_BOOKMARK, values, where, null);
		FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
		return ret;
	}

	public int updateById(BookMarkBean t) {
		ContentValues values = getValues(t);

		if (values == null)
			return -1;
		// 更新书签
		int id = t.getId();
		// The row is matched by id, so this path can change a bookmark's URL, which update cannot
		// do.
		String where = getIdSelection(id);
		int ret = mContentResolver.update(DBConstants.URI_BOOKMARK, values, where, null);
		FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
		return ret;
	}

	/**
	 * 删除选中的书签
	 */
	@Override
	public int delete(BookMarkBean t) {
		if (t == null)
			return 0;
		int id = t.getId();
		String where = getIdSelection(id);
		return mContentResolver.delete(DBConstants.URI_BOOKMARK, where, null);
	}

	public int deleteFolderBookMarksById(int parentId) {
		// Deletes every row whose parent equals the given id; for parentId 5 the selection is
		// parent='5'.
		String where = "parent='" + parentId + "'";
		return mContentResolver.delete(DBConstants.URI_BOOKMARK, where, null);
	}

	@Override
	public void deleteList(List<BookMarkBean> list) {
		super.deleteList(list);
	}

	/**
	 * 删除某一URL的书签
	 */
	@Override
	public int delete(String url) {
		String where = getUrlSelection(url);
		// Returns the number of rows the URL selection removed.
		int cnt = mContentResolver.delete(DBConstants.URI_BOOKMARK, where, null);
		FavoritesDBObServer.getInstance().notifyFavoritesDBChange();
		return cnt;
	}

	public boolean clean() {
		return clean(DBConstants.URI_BOOKMARK);
	}

	// 查询出所有文件夹和不在文件夹中的书签
	@Override
	public List<BookMarkBean> selectAll() {
		List<BookMarkBean> bookMarks = new ArrayList<BookMarkBean>();
		// 按照最后修改时间排序
		String order = "last_modify_time DESC";
		// Folders are read first, so they come before loose bookmarks in the result, and each
		// group is ordered newest first.
		String where = "is_folder='1'";
		// 查询出所有文件夹
		Cursor foldCursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, where, null, order);
		// 查询出为文件夹的书签
		if (foldCursor != null) {
			while (foldCursor.moveToNext()) {
				BookMarkBean bookMark = createBean(foldCursor);
				bookMarks.add(bookMark);
			}
			// 不在文件夹中的书签
			String wherenotfolder = "is_folder='0' AND parent='0'";
			Cursor cursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, wherenotfolder, null, order);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookMarkBean bookMark = createBean(cursor);
					bookMarks.add(bookMark);
				}
				closeCursor(cursor);
			}
			// The folder cursor stays open until the second query's rows are copied.
			closeCursor(foldCursor);
		}
		return bookMarks;

	}

	// 按标题查询文件夹
	public BookMarkBean selectFolderByTitle(String folderName) {
		String where = "title=?";
		// The title is passed as a bound argument. String.valueOf turns a null name into the text
		// "null". The query does not check is_folder, so any row with that title can match.
		String[] whereArgs = new String[] { String.valueOf(folderName) };
		Cursor foldCursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, where, whereArgs,
				"last_modify_time DESC");
		// Only the first row is used, which is the most recently modified match.
		if (foldCursor.moveToNext()) {
			BookMarkBean bookMark = createBean(foldCursor);
			closeCursor(foldCursor);
			return bookMark;
		}
		closeCursor(foldCursor);
		return null;
	}

	// 查询出所有文件夹
	public List<BookMarkBean> selectFolder() {
		List<BookMarkBean> bookMarks = new ArrayList<BookMarkBean>();
		String where = "is_folder='1'";
		Cursor foldCursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, where, null,
				"last_modify_time DESC");
		if (foldCursor != null) {
			while (foldCursor.moveToNext()) {
				BookMarkBean bookMark = createBean(foldCursor);
				bookMarks.add(bookMark);
			}
			closeCursor(foldCursor);
		}
		return bookMarks;
	}

	// 查询某一文件夹下的书签
	public List<BookMarkBean> selectBookMarkByFolderId(int FolderId) {
		List<BookMarkBean> bookMarks = new ArrayList<BookMarkBean>();

		// Only non-folder rows are returned; for FolderId 3 the selection is is_folder='0' AND
		// parent='3'.
		String where = "is_folder='0' AND parent='" + FolderId + "'";

		Cursor bookMarkCursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, where, null,
				"last_modify_time DESC");
		if (bookMarkCursor != null) {
			while (bookMarkCursor.moveToNext()) {
				BookMarkBean bookMark = createBean(bookMarkCursor);
				bookMarks.add(bookMark);
			}
			closeCursor(bookMarkCursor);
		}
		return bookMarks;

	}

	/**
	 * 判断该URL的书签是否存在
	 */
	@Override
	public boolean isExit(String url) {
		String where = getUrlSelection(url);
		int cnt = 0;
		Cursor cursor = null;
		// An exception from the query is printed and reported as false.
		try {
			cursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, where, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reaching this branch means the count is above 0, so the result is true.
		if (cursor != null && cursor.getCount() > 0) {
			cnt = cursor.getCount();
			closeCursor(cursor);
			return cnt > 0 ? true : false;
		} else {
			closeCursor(cursor);
		}

		return false;
	}

	/**
	 * 判断其他书签中是否已存在该URL
	 */
	public boolean isExitInOther(int ownId, String url) {
		// Leaves out the bookmark's own row. For ownId 7, when URL X is stored only on row 7, the
		// result is false, so editing a bookmark does not count as a clash with itself.
		String where = "url=? AND _id!='" + ownId + "'";
		String[] whereArgs = new String[] { String.valueOf(url) };
		int cnt = 0;

		Cursor cursor = mContentResolver.query(DBConstants.URI_BOOKMARK, null, where, whereArgs, null);

		if (cursor != null && cursor.getCount() > 0) {
			cnt = cursor.getCount();
			closeCursor(cursor);
			return cnt > 0 ? true : false;
		} else {
			closeCursor(cursor);
		}

		return false;
	}

	@Override
	public BookMarkBean createBean(Cursor c) {
		BookMarkBean bookMark = new BookMarkBean();

		int col = c.getColumnIndex("_id");
		if (hasColumn(col)) {
			int id = c.getInt(col);
			bookMark.setId(id);
		}

		col = c.getColumnIndex("title");
		if (hasColumn(col)) {
			String title = c.getString(col);
			bookMark.setTitle(title);
		}

		col = c.getColumnIndex("url");
		if (hasColumn(col)) {
			String url = c.getString(col);
			bookMark.setUrl(url);
		}

		col = c.getColumnIndex("is_folder");
		if (hasColumn(col)) {
			int folder = c.getInt(col);
			// A negative is_folder is read as 0, which is not a folder.
			folder = folder >= 0 ? folder : 0;
			bookMark.setIsFolder(folder);
		}

		col = c.getColumnIndex("parent");
		if (hasColumn(col)) {
			int parent = c.getInt(col);
			bookMark.setParent(parent);
		}

		col = c.getColumnIndex("last_modify_time");
		if (hasColumn(col)) {
			long time = c.getLong(col);
			bookMark.setLastModityTime(time);
		}

		col = c.getColumnIndex("display_priority");
		if (hasColumn(col)) {
			int pri = c.getInt(col);
			bookMark.setDisplayPriority(pri);
		}

		col = c.getColumnIndex("deleted");
		if (hasColumn(col)) {
			int deleted = c.getInt(col);
			// A negative deleted flag is read as 0.
			deleted = deleted >= 0 ? deleted : 0;
			bookMark.setIsDeleted(deleted);
		}

		col = c.getColumnIndex("version");
		if (hasColumn(col)) {
			String version = c.getString(col);
			bookMark.setVersion(version);
		}

		col = c.getColumnIndex("snapshot_id");
		if (hasColumn(col)) {
			int sid = c.getInt(col);
			bookMark.setSnapshotId(sid);
		}

		col = c.getColumnIndex("account_name");
		if (hasColumn(col)) {
			String name = c.getString(col);
			bookMark.setAccountName(name);
		}

		col = c.getColumnIndex("snyc_server");
		if (hasColumn(col)) {
			String server = c.getString(col);
			bookMark.setSnycServer(server);
		}

		col = c.getColumnIndex("snyc_state");
		if (hasColumn(col)) {
			String state = c.getString(col);
			bookMark.setSnycState(state);
		}

		col = c.getColumnIndex("icon");
		if (hasColumn(col)) {
			byte[] iconBytes = c.getBlob(col);
			if (iconBytes != null) {
				// A null blob leaves the bean without an icon.
				Bitmap icon = LYBitmapHelper.getInstance().decodeBookmarkBitmap(iconBytes);
				bookMark.setIcon(icon);
			}
		}
		return bookMark;
	}

	@Override
	public ContentValues getValues(BookMarkBean t) {
		if (t == null) {
			return null;
		}

		int id = t.getId();

		String title = t.getTitle();
		String url = t.getUrl();
		int isFloder = t.isFolder();
		int parent = t.getParent();
		// The time is taken when the values are built, so every insert or update stamps the
		// current time. The list queries sort on this value.
		long time = System.currentTimeMillis();

		int disPri = t.getDisplayPriority();
		int isdel = t.getIsDeleted();
		int sid = t.getSnapshotId();

		String accName = t.getAccountName();
		String server = t.getSnycServer();
		String state = t.getSnycState();
		Bitmap bmp = t.getIcon();

		byte[] icon = null;
		if (bmp != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 does not change the bytes.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
			icon = output.toByteArray();
		}

		ContentValues values = new ContentValues();
		// An id of 0 or below leaves _id out, so the provider assigns one on insert.
		if (id > 0)
			values.put("_id", id);

		if (!TextUtils.isEmpty(title))
			values.put("title", title);

		if (!TextUtils.isEmpty(url))
			values.put("url", url);

		isFloder = isFloder >= 0 ? isFloder : 0;
		values.put("is_folder", isFloder);
		// A parent of 0, which means top level, is written; -1 or below leaves the column out.
		if (parent > -1)
			values.put("parent", parent);

		if (time > 0)
			values.put("last_modify_time", time);

		values.put("display_priority", disPri);

		isdel = isdel >= 0 ? isdel : 0;
		values.put("deleted", isdel);

		values.put("snapshot_id", sid);
		if (!TextUtils.isEmpty(accName))
			values.put("account_name", accName);

		if (!TextUtils.isEmpty(server))
			values.put("snyc_server", server);

		if (!TextUtils.isEmpty(state))
			values.put("snyc_state", state);

		if (icon != null && icon.length > 0)
			values.put("icon", icon);
		return values;
	}

	@Override
	public int getOperation(BookMarkBean bean) {
		// The bean decides which operation applies to it.
		return bean.getOperation();
	}
}
