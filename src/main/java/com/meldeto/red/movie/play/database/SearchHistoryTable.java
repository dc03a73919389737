/*
 * Keeps a history of search keywords in its own SQLite file, recording each keyword with the time
 * it was last searched in seconds. insertKeyword uses the keyword's hashCode as the row id,
 * refreshing the time when that id exists and inserting a new row otherwise. getHistorySearch and
 * getSuggestFromDb read keywords back newest first through getKeywords, which closes the cursor.
 */
package com.meldeto.red.movie.play.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens its own database file, separate from DatabaseHelper's. onUpgrade does nothing, so raising
 * DB_VERSION keeps the existing schema and data as they are.
 */
public class SearchHistoryTable extends SQLiteOpenHelper {
	private final String TABLE_KEYWORD_HISTORY = "keyword";
	private final String COLUMN_ID = "id";
	private final String COLUMN_KEYWORD = "keyword";
	private final String COLUMN_TIME_SEARCH = "time_search";
	private static final String DB_NAME = "history_search.db";
	private static final int DB_VERSION = 15;

	public SearchHistoryTable(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		String CREATE_TABLE_KEYWORD_HISTORY = "CREATE TABLE " + TABLE_KEYWORD_HISTORY + " ("
				+ COLUMN_ID + " INTEGER PRIMARY KEY, "
				+ COLUMN_KEYWORD + " TEXT, "
				+ COLUMN_TIME_SEARCH + " INTEGER" + ");";
		sqLiteDatabase.execSQL(CREATE_TABLE_KEYWORD_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

	public void insertKeyword(String keyword) {
		ContentValues contentValues = new ContentValues();
		// Rows are found by hashCode, so two different strings with the same hash share one row:
		// only its time changes, and the stored text stays the first one saved.
		if (isHasKeyword(keyword.hashCode())) {
			contentValues.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
			getWritableDatabase().update(TABLE_KEYWORD_HISTORY,
					contentValues,
					COLUMN_ID + "=?", new String[]{Integer.toString(keyword.hashCode())});
		} else {
			contentValues.put(COLUMN_ID, keyword.hashCode());
			contentValues.put(COLUMN_KEYWORD, keyword);
			contentValues.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
			// COLUMN_ID as the nullColumnHack matters only for empty values, and here three
			// columns are always set.
			getWritableDatabase().insert(TABLE_KEYWORD_HISTORY,
					COLUMN_ID,
					contentValues);
		}
	}

    /**
     * Clears every keyword but keeps the table.
     */
    public void deleteAllRow() {
        getWritableDatabase().execSQL("delete from " + TABLE_KEYWORD_HISTORY);
    }

	private boolean isHasKeyword(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT *" +
                " FROM " + TABLE_KEYWORD_HISTORY +
                " WHERE " + COLUMN_ID + "=?", new String[]{Integer.toString(id)});
        boolean isHas = cursor.getCount() > 0;
        cursor.close();
        return isHas;
	}

	/**
	 * The limit is placed in the SQL text; in SQLite a negative LIMIT returns all rows.
	 */
	public List<String> getHistorySearch(int limit) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT *" +
                " FROM " + TABLE_KEYWORD_HISTORY +
                " ORDER BY " + COLUMN_TIME_SEARCH + " DESC " +
                " LIMIT " + limit, null);
        return getKeywords(cursor);
	}

    /**
     * Substring match: "bat" matches "batman" and "combat". The query text is bound, but any % or
     * _ inside it still acts as a LIKE wildcard.
     */
    public List<String> getSuggestFromDb(String query, int limit) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT *" +
                " FROM " + TABLE_KEYWORD_HISTORY +
                " WHERE " + COLUMN_KEYWORD + " LIKE ?" +
                " ORDER BY " + COLUMN_TIME_SEARCH + " DESC " +
                " LIMIT " + limit, new String[]{"%" + query + "%"});
        return getKeywords(cursor);
    }

    /**
     * A new cursor starts before the first row, so the moveToNext loop visits every row in query
     * order.
     */
    private List<String> getKeywords(Cursor cursor) {
        List<String> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(COLUMN_KEYWORD)));
            }
        }
        cursor.close();
        return list;
    }
}
