/*
 * Tracks one checklist entry. For each parameter name it keeps the expected values not yet seen,
 * plus pass and error flags that CheckListUtil sets. add fills the pending lists, refresh strikes
 * values off, and check reports success once isPass allows it and nothing is pending.
 */
package com.app.event.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckListInfo {
    public String title;
    /**
     * An empty list means every expected value for that name has been seen.
     */
    public Map<String, List<Object>> map = new HashMap<>();
    public boolean isPass;
    public boolean isError = false;
    public boolean isContains;

    /**
     * Duplicates are dropped per name, so add("a",1), add("a",1), add("a",2) gives [1, 2].
     */
    public void add(String name, Object value){
        if (map.containsKey(name)){
            List<Object> objectList = map.get(name);
            if (objectList != null){
                if (!objectList.contains(value)){
                    objectList.add(value);
                }
            }
        }
        else {
            List<Object> objectList = new ArrayList<>();
            objectList.add(value);
            map.put(name,objectList);
        }
    }

    /**
     * Continuing the example, refresh("a",1) leaves [2], and check stays false until
     * refresh("a",2) empties it.
     */
    public boolean check(){
        if (!isPass){
            return false;
        }
        if (map.isEmpty()){
            return true;
        }
        Iterator<List<Object>> objectIterator = map.values().iterator();
        while (objectIterator.hasNext()) {
            List<Object> objectList = objectIterator.next();
            if (!objectList.isEmpty()){
                return false;
            }
        }
        return true;
    }

    public void refresh(String name,Object value) {
        if (map.containsKey(name)){
            List<Object> objectList = map.get(name);
            if (objectList != null){
                // Removes one equal element; an unknown name or value changes nothing.
                objectList.remove(value);
            }
        }
    }
}
