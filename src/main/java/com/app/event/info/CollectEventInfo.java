/*
 * Accumulates the distinct parameter keys passed to addEvent under each event name, keeping events
 * and keys in the order first seen.
 */
package com.app.event.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The events sent in this app version (debug builds), each with the parameter names seen.
 */
public class CollectEventInfo {
    public String version;
    public List<EventInfo> eventInfoList = new ArrayList<>();

    public static class EventInfo {
        public String name;
        public List<ParameterInfo> parameterInfoList = new ArrayList<>();
    }

    public static class ParameterInfo {
        public String name;
    }

    /**
     * Merges one send: finds the entry by exact name or appends a new one, then appends each key
     * not already listed. params must be non-null; its values are ignored.
     */
    public void addEvent(String eventName, Map<String, Object> params) {
        EventInfo info = null;
        for (EventInfo eventInfo : eventInfoList) {
            if (eventInfo.name.equals(eventName)) {
                info = eventInfo;
                break;
            }
        }
        if (info == null) {
            info = new EventInfo();
            info.name = eventName;
            eventInfoList.add(info);
        }
        for (String key : params.keySet()) {
            boolean known = false;
            for (ParameterInfo parameterInfo : info.parameterInfoList) {
                // Scans the whole list without stopping; the flag stays true once any name
                // matches.
                known |= parameterInfo.name.equals(key);
            }
            if (!known) {
                ParameterInfo parameterInfo = new ParameterInfo();
                parameterInfo.name = key;
                info.parameterInfoList.add(parameterInfo);
            }
        }
    }
}
