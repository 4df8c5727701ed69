/*
 * Word-suggestion and frequency store for the keyboard, kept in SQLite with one table per language
 * ("odia" or "english"). The constructor opens the database through DatabaseHelper and keeps it in
 * db, which getAllRow queries. The insert, existence and frequency methods each get their own
 * readable or writable handle from dbHelper. Table and column names are read from string resources
 * on every call. Call close when finished to release the suggestion cursor and the database.
 */
package com.ixletra.odianews.keyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.ixletra.odianews.R;

import java.util.ArrayList;

public class DatabaseManager {

    private final Context mContext;
    /**
     * Holds the result of the most recent suggestion query; queryString closes it before replacing
     * it, and close() releases it.
     */
    private Cursor cursor;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;


    public DatabaseManager(Context context) {

        this.mContext = context;
        // The database name comes from a string resource. The connection is opened once here and
        // reused by every suggestion lookup.
        dbHelper = new DatabaseHelper(mContext, getDatabaseName());
        db = dbHelper.openDataBase();
        Log.d("Create Database", "Database");
    }


    /**
     * Returns up to ten words that start with word, most frequent first. Any failure, including an
     * unexpected language, is logged and whatever has been collected so far is returned, so
     * callers get an empty list rather than an exception.
     */
    public ArrayList<String> getAllRow(String word, String mLang) {
        ArrayList<String> suggestions = new ArrayList<>();

        try {
            queryString(word, mLang);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                do {
                    String st = cursor.getString(0);
                    // Stored text goes through Html.fromHtml, so HTML entities and tags in the
                    // table come out as plain characters.
                    suggestions.add(String.valueOf(Html.fromHtml(String.valueOf(st))));
                } while (cursor.moveToNext());
        }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DB ERROR", e.toString());

        }

        return suggestions;
    }


    private Cursor queryString(String word, String mLang) {
        // Only the newest suggestion cursor is kept open.
        if (cursor != null)
            cursor.close();

        switch (mLang) {
            case "odia":
                // The input is bound as a LIKE parameter with a trailing "%", giving a prefix
                // match: "ka" becomes "ka%". Any "%" or "_" typed in word also act as wildcards.
                cursor = db.rawQuery("SELECT " + getWordColumnName() + " FROM " + getOdiaTableName() + " WHERE "
                        + getWordColumnName() + " LIKE ? ORDER BY " + getFreqColumnName()
                        + " DESC LIMIT 10", new String[]{word + "%"});
                break;
            case "english":
                cursor = db.rawQuery("SELECT " + getWordColumnName() + " FROM " + getEnglishTableName() + " WHERE "
                        + getWordColumnName() + " LIKE ? ORDER BY " + getFreqColumnName()
                        + " DESC LIMIT 10", new String[]{word + "%"});
                break;
        }

        return cursor;
    }


    /**
     * New words start at frequency 1, and updateFrequency raises them from that value later. The
     * handle from getWritableDatabase is closed right after the insert.
     */
    public void insertNewRecord(String inputString, String table_name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        //inserting frequency
        contentValues.put(getFreqColumnName(), 1);
        //inserting word
        contentValues.put(getWordColumnName(), inputString);
        //inserting row
        db.insert(table_name, null, contentValues);
        db.close(); // Closing database connection
    }

    /**
     * Exact, case-sensitive comparison on the word column. The method returns true when at least
     * one row matches and closes its cursor on both paths.
     */
    public boolean IsWordExist(String word, String mLang) {
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String queryString = null;

        switch (mLang) {
            case "odia":
                queryString = "SELECT * FROM " + getOdiaTableName() + "  WHERE "
                        + getWordColumnName() + " = ?";
                break;
            case "english":
                queryString = "SELECT * FROM " + getEnglishTableName() + "  WHERE "
                        + getWordColumnName() + " = ?";
                break;
        }

        cursor = db.rawQuery(queryString,
                new String[]{word});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void updateFrequency(String word, String mLang) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String raw_query = null;
        int freq;
        switch (mLang) {
            case "odia":
                raw_query = "SELECT * FROM " + getOdiaTableName() + "  WHERE "
                        + getWordColumnName() + " = ?";
                Cursor odiaCursor = db.rawQuery(raw_query, new String[]{word});

                if (odiaCursor != null && odiaCursor.getCount() > 0) {
                    odiaCursor.moveToFirst();
                    // Reads the current count from the first matching row and writes count + 1
                    // back to that word.
                    freq = odiaCursor.getInt(odiaCursor.getColumnIndex(getFreqColumnName()));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(getFreqColumnName(), freq + 1);
                    // The update only applies while the stored frequency is at most 255, so a word
                    // at 255 moves to 256 and then stops growing. Words missing from the table are
                    // left untouched.
                    db.update(getOdiaTableName(), contentValues, getWordColumnName() + " = ? " + " AND " + " " + getFreqColumnName() + " <= 255", new String[]{word});
                }
                odiaCursor.close();

                break;

            case "english":
                raw_query = "SELECT * FROM " + getEnglishTableName() + "  WHERE "
                        + getWordColumnName() + " = ?";
                Cursor englishCursor = db.rawQuery(raw_query, new String[]{word});

                if (englishCursor != null && englishCursor.getCount() > 0) {
                    englishCursor.moveToFirst();
                    freq = englishCursor.getInt(englishCursor.getColumnIndex(getFreqColumnName()));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(getFreqColumnName(), freq + 1);
                    db.update(getEnglishTableName(), contentValues, getWordColumnName() + " = ? " + " AND " + " " + getFreqColumnName() + " <= 255", new String[]{word});
                }
                englishCursor.close();

                break;
        }


    }

    /**
     * These names are looked up from resources on each call, so the SQL above follows whatever the
     * string resources define.
     */
    private String getDatabaseName() {
        return mContext.getResources().getString(R.string.database_name);
    }

    public String getEnglishTableName() {

        return mContext.getResources().getString(R.string.en_table_name);
    }

    public String getOdiaTableName() {
        return mContext.getResources().getString(R.string.odia_table_name);
    }

    private String getFreqColumnName() {
        return mContext.getResources().getString(R.string.freq_column);
    }

    private String getWordColumnName() {
        return mContext.getResources().getString(R.string.word_column);
    }

    /**
     * Releases the last suggestion cursor and the connection opened in the constructor; after
     * this, getAllRow can no longer query.
     */
    public void close() {
        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
        Log.d("Close", "Database");
    }

}
