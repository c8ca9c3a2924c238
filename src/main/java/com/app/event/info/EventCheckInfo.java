package com.app.event.info;

import java.util.ArrayList;
import java.util.List;

/**
 * An event that must be sent with the named parameters; isPass once the collected events show it.
 */
public class EventCheckInfo {
    public String eventName;
    public List<String> parameters = new ArrayList<>();
    public boolean isPass;
}
