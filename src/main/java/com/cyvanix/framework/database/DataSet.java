/*
 * Typed getters over a column map; a missing column reads as null or 0.
 */
package com.cyvanix.framework.database;

import java.util.HashMap;

/**
 * One result row, its columns by name.
 */
public class DataSet extends HashMap<String, Object> {
    public String getString(String column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }

    public int getInt(String column) {
        Object value = get(column);
        // Non-numbers read as 0; a Long beyond int range wraps.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String column) {
        Object value = get(column);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
