package com.ixletra.odianews.keyboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixletra.odianews.R;

/**
 * Opens the suggestion dictionary for DatabaseManager. The odia and english tables each hold a word
 * and its frequency; table and column names come from the same string resources DatabaseManager
 * reads.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context mContext;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, R.string.odia_table_name);
        createTable(db, R.string.en_table_name);
    }

    private void createTable(SQLiteDatabase db, int tableName) {
        db.execSQL("CREATE TABLE " + mContext.getString(tableName) + " ("
                + mContext.getString(R.string.word_column) + " TEXT, "
                + mContext.getString(R.string.freq_column) + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A handle of its own, so that DatabaseManager closing the helper's database after a write
     * leaves the suggestion queries working.
     */
    public SQLiteDatabase openDataBase() {
        getWritableDatabase();
        return SQLiteDatabase.openDatabase(mContext.getDatabasePath(getDatabaseName()).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
