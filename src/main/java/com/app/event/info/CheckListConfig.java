package com.app.event.info;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the event check list (assets weltalia_event_check_list.json): the event, a title
 * and the expected value of each parameter.
 */
public class CheckListConfig {
    public String eventName;
    public String title;
    public Map<String, Object> parameter = new HashMap<>();
}
