package com.app.config.abtest.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One AB test: its plans (data, one parameter map each), who may join it and its switch.
 */
public class ABConfig {
    public String name;
    public String desc;
    public List<Map<String, String>> data = new ArrayList<>();
    public ABCtrl ctrl;
    public boolean isOnlyNew;
    public boolean isOnlyEqualVer;
    public int appVer;

    /** A test needs a name and at least one plan. */
    public boolean check() {
        return name != null && !name.isEmpty() && data != null && !data.isEmpty();
    }
}
