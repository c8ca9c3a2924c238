package com.app.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "ABTest" remote config: the tests, how many one user may join, the events that carry the
 * plans, and the fixed parameters.
 */
public class ABTestConfig {
    public List<ABConfig> abList = new ArrayList<>();
    public int maxABSize = 1;
    public List<String> listenEvent = new ArrayList<>();
    public Map<String, ABFixed> fixed = new HashMap<>();

    @Nullable
    public ABConfig findTest(String name) {
        for (ABConfig config : abList) {
            if (config.name != null && config.name.equals(name)) {
                return config;
            }
        }
        return null;
    }

    @Nullable
    public ABFixed getFixed(String name) {
        return fixed.get(name);
    }
}
