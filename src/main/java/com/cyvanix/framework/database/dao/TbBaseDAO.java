/*
 * Static helpers that open the shared database through TJDataBaseHelper, using BaseApplication's
 * context, and run inserts, updates, deletes and raw queries on it. rawQuery copies every row into
 * a DataSet, so callers get plain maps and no open cursor. BaseApplication.init must run before
 * any call.
 */
package com.cyvanix.framework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvanix.framework.base.BaseApplication;
import com.cyvanix.framework.database.DataSet;
import com.cyvanix.framework.database.TJDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for the DAOs, on the app's TJDataBaseHelper database.
 */
public class TbBaseDAO {
    protected static SQLiteDatabase getDatabase() {
        // Each call goes through the helper singleton, which returns the same open database after
        // the first open.
        return TJDataBaseHelper.create(BaseApplication.getContext()).getDatabase();
    }

    protected static long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    protected static long update(String table, ContentValues values, String where, String[] args) {
        return getDatabase().update(table, values, where, args);
    }

    protected static long delete(String table, String where, String[] args) {
        return getDatabase().delete(table, where, args);
    }

    protected static Cursor rawQueryCursor(String sql) {
        // The SQL runs with no bind arguments, so it must be complete as passed.
        return getDatabase().rawQuery(sql, null);
    }

    protected static List<DataSet> rawQuery(String sql) {
        List<DataSet> list = new ArrayList<>();
        Cursor cursor = rawQueryCursor(sql);
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                DataSet dataSet = new DataSet();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            // Integers are stored as Long and reals as Double; DataSet's getters
                            // narrow them.
                            dataSet.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            dataSet.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        // SQL NULL columns are left out of the map, so DataSet returns null or 0
                        // for them.
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        default:
                            dataSet.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                list.add(dataSet);
            }
        } finally {
            // Closed in finally so a read error does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    protected static String getStringByColumn(Cursor cursor, String column) {
        // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
