/*
 * Holds one named AB-test variant with its description, position, creation time and parameter map,
 * and renders the parameters as text.
 */
package com.app.config.abtest.info;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ABValueInfo {
    public int position = -1;
    public boolean isValid = false;
    public long time = System.currentTimeMillis();
    public String name;
    public String desc;
    public Map<String, String> parameterMap = new HashMap<>();

    public ABValueInfo(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Derived from position alone: the initial -1 reads as invalid, and any position from 0 up
     * reads as valid.
     */
    public boolean isValid() {
        return position >= 0;
    }

    /**
     * Writes one tab-prefixed line per parameter in HashMap iteration order, so the line order is
     * not stable. An empty map gives "".
     */
    public String toParameterString() {
        StringBuilder result = new StringBuilder();
        Set<String> keys = parameterMap.keySet();
        for (String key : keys) {
            StringsKt.append(result, "\t【参数】", key, "=", parameterMap.get(key));
            result.append("\n");
        }
        return result.toString();
    }
}
