// Stand-in for the maker's framework: answers cached in SQLite under their URL.
package com.alsavo.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsavo.commons.dbbean.DDCacheBean;

public class DDCacheUtils {

	public static SQLiteDatabase open(Context context) {
		return new SQLiteOpenHelper(context.getApplicationContext(), "dd_cache.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE cache (url TEXT PRIMARY KEY, data TEXT, savetime TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static DDCacheBean readCache(SQLiteDatabase db, String url) {
		Cursor cursor = db.rawQuery("SELECT data, savetime FROM cache WHERE url = ?", new String[] { url });
		try {
			return cursor.moveToFirst() ? new DDCacheBean(url, cursor.getString(0), cursor.getString(1)) : null;
		} finally {
			cursor.close();
		}
	}

	public static void saveCache(SQLiteDatabase db, DDCacheBean bean) {
		db.execSQL("INSERT OR REPLACE INTO cache (url, data, savetime) VALUES (?, ?, ?)",
				new Object[] { bean.getUrl(), bean.getData(), bean.getSavetime() });
	}
}
