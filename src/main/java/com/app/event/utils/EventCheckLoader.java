/*
 * Builds expected events and their required parameter names from an asset named after the app's
 * EAS_APP_ID manifest meta-data. It then marks each expected event as passing when the tracker's
 * collected events include one with that name carrying every required parameter. load replaces the
 * static list on each call that finds an app id, and getEventChecks and getEventCheckMap expose
 * the result.
 */
package com.app.event.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.AppEventTracker;

import com.app.event.info.CollectEventInfo;
import com.app.event.info.EventCheckInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件对比条件加载
 * @see EventCheckInfo
 */
public class EventCheckLoader {
    /**
     * load clears and refills this list, and getEventChecks hands out this same list.
     */
    public static final List<EventCheckInfo> eventChecks = new ArrayList<>();
    @Nullable
    public static String getEasAppId(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("EAS_APP_ID")) {
                return applicationInfo.metaData.getString("EAS_APP_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void load(Context context) {
        String easAppId = getEasAppId(context);
        // Returns before clearing, so without an app id the results of an earlier load stay in
        // place.
        if (easAppId == null || easAppId.isEmpty()) {
            return;
        }
        eventChecks.clear();
        try {
            String result = readString(context.getAssets().open(easAppId + ".json"));
            if (result == null || result.isEmpty()) {
                return;
            }
            JSONObject json = new JSONObject(result);
            // required fields, a missing one throws
            json.getString("version");
            json.getLong("create_time");
            json.getString("app_id");
            JSONObject data = json.getJSONObject("data");
            data.optJSONObject("user_custom_prop");
            JSONArray customEvent = data.optJSONArray("custom_event");
            // Events are built only when both custom_event and custom_prop are present; without
            // custom_prop no events are added at all.
            if (customEvent != null) {
                JSONObject customProp = data.optJSONObject("custom_prop");
                if (customProp != null) {
                    for (int i = 0; i < customEvent.length(); i++) {
                        String eventName = customEvent.getString(i);
                        EventCheckInfo eventInfo = new EventCheckInfo();
                        eventInfo.eventName = eventName;
                        // An event with no entry in custom_prop keeps an empty parameter list and
                        // passes as soon as any collected event has its name.
                        if (customProp.has(eventName)) {
                            JSONArray eventProp = customProp.optJSONArray(eventName);
                            if (eventProp != null) {
                                for (int j = 0; j < eventProp.length(); j++) {
                                    JSONObject propObj = eventProp.optJSONObject(j);
                                    if (propObj != null) {
                                        String fZh = propObj.optString("f_zh");
                                        // Properties whose f_zh contains this marker are left out
                                        // of the required parameters.
                                        if (fZh.contains("弃用")) {
                                            continue;
                                        }
                                        String fEn = propObj.optString("f_en");
                                        // optString returns an empty string for a missing f_en, so
                                        // such properties add nothing.
                                        if (!fEn.isEmpty()) {
                                            eventInfo.parameters.add(fEn);
                                        }
                                    }
                                }
                            }
                        }
                        eventChecks.add(eventInfo);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // A parse error stops reading but keeps the events added before it, and the comparison
            // below still runs on them.
            e.printStackTrace();
        }
        for (EventCheckInfo checkInfo : eventChecks){
            // Each collected event with a matching name re-evaluates isPass, so the last one
            // decides. With collected A(p1) then A(p1, p2), a check requiring p1 and p2 passes; in
            // the reverse order it fails.
            for (CollectEventInfo.EventInfo eventInfo : AppEventTracker.getCollectInfo().eventInfoList) {
                if (checkInfo.eventName.equals(eventInfo.name)){
                    // A check with no collected event of its name never has isPass touched here.
                    checkInfo.isPass = true;
                    for (String parameter : checkInfo.parameters) {
                        boolean isPass = false;
                        for (CollectEventInfo.ParameterInfo parameterInfo : eventInfo.parameterInfoList) {
                            if (parameter.equals(parameterInfo.name)){
                                isPass = true;
                                break;
                            }
                        }
                        if (!isPass){
                            checkInfo.isPass = false;
                            break;
                        }
                    }
                }
            }
        }


    }
    public static List<EventCheckInfo> getEventChecks() {
        return eventChecks;
    }

    /**
     * Builds a new map on each call; when two checks share a name, the later one in the list wins.
     */
    public static Map<String, EventCheckInfo> getEventCheckMap() {
        Map<String, EventCheckInfo> eventCheckMap = new HashMap<>();
        for (EventCheckInfo eventCheck : eventChecks) {
            eventCheckMap.put(eventCheck.eventName, eventCheck);
        }
        return eventCheckMap;
    }
    public static final int BUFFER_SIZE = 4096;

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
