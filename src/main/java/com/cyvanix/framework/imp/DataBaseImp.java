package com.cyvanix.framework.imp;

import android.database.sqlite.SQLiteDatabase;

/**
 * The app's schema: TJDataBaseHelper hands its create and upgrade calls to this.
 */
public interface DataBaseImp {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
