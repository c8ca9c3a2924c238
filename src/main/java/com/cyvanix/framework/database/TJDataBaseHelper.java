/*
 * A process-wide SQLiteOpenHelper singleton for the file tj_game.db at version 1; create and
 * upgrade are handed to the static DataBaseImp.
 */
package com.cyvanix.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvanix.framework.imp.DataBaseImp;

/**
 * The app's one SQLite database; the schema comes from the DataBaseImp set before the first create.
 */
public class TJDataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tj_game.db";
    private static final int DB_VERSION = 1;
    private static DataBaseImp dataBaseImp;
    private static TJDataBaseHelper instance;

    private TJDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Must be set before the database is first opened: with none set, onCreate does nothing,
     * version 1 is still recorded, and onCreate does not run again.
     */
    public static void setDataBaseImp(DataBaseImp imp) {
        dataBaseImp = imp;
    }

    public static synchronized TJDataBaseHelper create(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new TJDataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (dataBaseImp != null) dataBaseImp.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dataBaseImp != null) dataBaseImp.onUpgrade(db, oldVersion, newVersion);
    }
}
