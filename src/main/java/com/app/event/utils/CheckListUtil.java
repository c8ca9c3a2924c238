/*
 * Checks logged events against checklist rules read from a bundled JSON asset, keeping per-rule
 * progress in preferences across launches. load runs once: it restores saved CheckListInfo objects
 * by title, reads the rule list, and creates fresh progress only for titles not already saved.
 * checkEvent calls load itself, applies the first rule that fits the event, updates that rule's
 * progress and writes the whole progress map back as JSON under console_check_list. All state
 * lives in static fields shared by every caller.
 */
package com.app.event.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.CoreSdk;
import app.util.PrefsStore;

import com.app.core.tools.GsonCache;
import com.app.event.info.CheckListConfig;
import com.app.event.info.CheckListInfo;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CheckListUtil {
    public static final int BUFFER_SIZE = 4096;
    /**
     * Assigned inside load; checkEvent writes through it after calling load.
     */
    public static PrefsStore store;
    public static final List<CheckListConfig> checkListConfigs = new ArrayList<>();
    public static final Map<String, CheckListInfo> checkListInfos = new HashMap<>();
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Returns false only when a rule matched and one of its checks failed. No matching rule, or
     * all checks passing, returns true.
     */
    public static boolean checkEvent(String eventName, Map<String, Object> parameters) {
        load(CoreSdk.getContext());
        // Rules are tried in list order, and the method returns after the first one whose literal
        // values all match, so later rules for the same event are not evaluated in this call.
        for (CheckListConfig config : checkListConfigs) {
            if (!config.eventName.equals(eventName)) {
                continue;
            }
            CheckListInfo info = checkListInfos.get(config.title);
            if (info == null) {
                continue;
            }
            // false when a fixed value differs, the config then does not apply to this event
            boolean matched = true;
            boolean isContains = true;
            Map<String, Object> refreshMap = new HashMap<>();
            for (String key : config.parameter.keySet()) {
                Object checkValue = config.parameter.get(key);
                Object value = parameters.get(key);
                // A list rule requires the parameter to be present. Its value is remembered so it
                // can be struck from the pending list afterwards.
                if (checkValue instanceof ArrayList) {
                    if (value != null) {
                        refreshMap.put(key, value);
                    } else {
                        isContains = false;
                    }
                } else if (checkValue instanceof String) {
                    if (checkValue.equals("#nonull#")) {
                        if (value == null) {
                            isContains = false;
                        }
                    } else if (checkValue.equals("#null#")) {
                        // resets the result of the parameters checked so far
                        isContains = true;
                    } else if (checkValue.equals("#double#")) {
                        // Only a Double above zero passes, so an Integer 5 fails here, and a
                        // Double 5.0 fails #int#.
                        if (!(value instanceof Double) || (double) value <= 0) {
                            isContains = false;
                        }
                    } else if (checkValue.equals("#int#")) {
                        if (!(value instanceof Integer) || (int) value <= 0) {
                            isContains = false;
                        }
                    } else if (!checkValue.equals(value)) {
                        matched = false;
                        break;
                    }
                }
            }

            if (!matched) {
                continue;
            }
            boolean allContains = true;
            info.isContains = true;
            // isError is never cleared here, so after one failing event a later passing event
            // still leaves isPass false.
            if (isContains) {
                if (!info.isError) {
                    info.isPass = isContains;
                }
            } else {
                allContains = false;
                info.isError = true;
                info.isPass = isContains;
            }
            // Values are struck off whether or not the checks passed.
            Iterator<String> iterator = refreshMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object checkValue = refreshMap.get(key);
                if (key != null) {
                    info.refresh(key, checkValue);
                }
            }
            // The full progress map is saved on every call, matched or not, so the stored JSON
            // matches the in-memory map afterwards.
            store.putString("console_check_list", GsonCache.getGson().toJson(checkListInfos));
            return allContains;
        }
        store.putString("console_check_list", GsonCache.getGson().toJson(checkListInfos));
        return true;
    }

    public static void load(Context context) {
        // The flag flips before loading starts. Every later call, including one overlapping the
        // first, returns at once, and an IOException still leaves the flag set, so loading is not
        // retried.
        if (loaded.getAndSet(true)) {
            return;
        }
        try {
            store = PrefsStore.getInstance(context);
            String checkJson = store.getString("console_check_list", null);
            if (checkJson != null) {
                Type type = new TypeToken<Map<String, CheckListInfo>>() {
                }.getType();
                Map<String, CheckListInfo> temp = GsonCache.getGson().fromJson(checkJson, type);
                // Restored entries go in first so progress from earlier launches survives, because
                // the loop below skips titles already present.
                checkListInfos.putAll(temp);
            }
            String result = readString(context.getAssets().open("weltalia_event_check_list.json"));
            if (result != null && !result.isEmpty()) {
                List<CheckListConfig> configs = GsonCache.getGson().fromJson(result, new TypeToken<List<CheckListConfig>>() {
                }.getType());
                if (configs != null && !configs.isEmpty()) {
                    checkListConfigs.addAll(configs);
                }
            }
            for (CheckListConfig config : checkListConfigs) {
                CheckListInfo info = new CheckListInfo();
                info.title = config.title;
                Iterator<String> keys = config.parameter.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = config.parameter.get(key);
                    // Only list rules add pending values. A rule with only string checks gets an
                    // empty map, so check() depends on isPass alone.
                    if (value instanceof ArrayList) {
                        ArrayList<Object> objects = (ArrayList<Object>) value;
                        int size = objects.size();
                        for (int j = 0; j < size; j++) {
                            info.add(key, objects.get(j));
                        }
                    }
                }
                if (!checkListInfos.containsKey(info.title)) {
                    checkListInfos.put(info.title, info);
                }
            }
        } catch (IOException ignored) {
        }
    }

    @Nullable
    public static byte[] readBytes(@NonNull InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public static String readString(@NonNull InputStream inputStream) {
        byte[] bytes = readBytes(inputStream);
        if (bytes != null) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return null;
    }
}
