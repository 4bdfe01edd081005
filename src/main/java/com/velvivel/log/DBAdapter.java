/*
 * Every caller must call createDatabase, then open, before any query or insert, and close when
 * done: mDb stays null until open and still points at a closed database after close. Each method
 * works on one of two tables. tbl_files holds one row per name and folder pair, and tbl_history
 * adds a row on every insertHistory. The two readers hand back plain lists built in rowid order,
 * so no cursor outlives a call.
 */
package com.velvivel.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved files (one row per file) and the download history, in SQLite.
 */
public class DBAdapter {

    private static final String DB_NAME = "xmleditor.db";
    private static final String TBL_FILES = "tbl_files";
    private static final String TBL_HISTORY = "tbl_download";

    private final Context mContext;
    private DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public DBAdapter(Context context) {
        mContext = context;
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ON CONFLICT REPLACE makes an insert with an existing f_name and f_path pair delete
            // the old row and store the new one. A file saved twice in the same folder therefore
            // stays a single row, with the size from the last save.
            db.execSQL("CREATE TABLE " + TBL_FILES + " (f_name TEXT, f_path TEXT, f_size TEXT, UNIQUE (f_name, f_path) ON CONFLICT REPLACE)");
            // No key or unique constraint here, so the same name and URL saved twice give two
            // history rows.
            db.execSQL("CREATE TABLE " + TBL_HISTORY + " (df_filename TEXT, df_url TEXT, df_cre_on TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    // The helper makes the database and its tables the first time open asks for it.
    public void createDatabase() {
        mDbHelper = new DataBaseHelper(mContext);
    }

    public void open() {
        // Throws NullPointerException if createDatabase was not called first, because mDbHelper is
        // still null.
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes mDb, so open must run again before this adapter is used
        // for anything else.
        mDbHelper.close();
    }

    /*--------------------- Saved files, in the order they were first saved --------------------------*/
    public ArrayList<dtl_data> getAllData() {

        ArrayList<dtl_data> mList = new ArrayList<>();
        Cursor cursor = mDb.query(TBL_FILES, new String[]{"f_name", "f_path", "f_size"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            mList.add(new dtl_data(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return mList;
    }

    /*--------------------- One column of the download history, in insertion order --------------------------*/
    public ArrayList<String> GetValues(String mColumn) {

        ArrayList<String> mList = new ArrayList<>();
        // mColumn is used as a column name as given: df_filename, df_url or df_cre_on work, and
        // any other name makes the query throw SQLiteException.
        Cursor cursor = mDb.query(TBL_HISTORY, new String[]{mColumn}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            mList.add(cursor.getString(0));
        }
        cursor.close();
        return mList;
    }

    public void insertFile(String fname, String fpath, String fsize) {

        ContentValues values = new ContentValues();
        values.put("f_name", fname);
        values.put("f_path", fpath);
        values.put("f_size", fsize);
        // insert reports failure by returning -1 rather than throwing. A clash on name and folder
        // is resolved by the table's REPLACE rule, not by an error.
        mDb.insert(TBL_FILES, null, values);
    }

    public void insertHistory(String fname, String furl, String fcreOn) {

        ContentValues values = new ContentValues();
        values.put("df_filename", fname);
        values.put("df_url", furl);
        values.put("df_cre_on", fcreOn);
        mDb.insert(TBL_HISTORY, null, values);
    }
}
