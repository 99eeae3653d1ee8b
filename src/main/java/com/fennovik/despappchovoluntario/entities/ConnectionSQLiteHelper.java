/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper. It creates the emergencies
 * table from the shared schema constant, and rebuilds it when the requested version is newer than
 * the stored one.
 */
package com.fennovik.despappchovoluntario.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennovik.despappchovoluntario.utilities.Utilities;

public class ConnectionSQLiteHelper extends SQLiteOpenHelper {
    public ConnectionSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(Utilities.CREATE_TABLE_EMERGENCY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The table and all its rows are dropped before being recreated, so no stored data
        // survives a version increase.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Utilities.TABLE_EMERGENCY);
        onCreate(sqLiteDatabase);
    }
}
