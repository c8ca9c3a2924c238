package com.app.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters fixed for every user (or only new users), outside any random plan.
 */
public class ABFixed {
    public boolean isOnlyNew;
    public String desc;
    public Map<String, String> parameterMap = new HashMap<>();
}
