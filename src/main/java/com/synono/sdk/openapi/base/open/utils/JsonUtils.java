/*
 * Parses JSON into flat string collections. Both methods return an empty collection for empty or
 * invalid input, and they log the error instead of throwing.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON解析：对象的一级键值转为字符串，嵌套的对象与数组保留为JSON文本
 */
public class JsonUtils {

    /**
     * 无法解析时返回空Map
     */
    public static Map<String, String> getKeyMap(String json) {
        Map<String, String> map = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so a missing config key parses to an empty
        // map without a log line.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // JSON null becomes a Java null, so callers can tell it from the text "null";
                // numbers and booleans become their text, so 5 becomes "5", and nested values
                // become their JSON text.
                map.put(key, JSONObject.NULL.equals(value) ? null : value.toString());
            }
        } catch (Exception e) {
            LogUtils.e("JSON解析失败：" + e.getMessage());
        }
        return map;
    }

    /**
     * 无法解析时返回空List
     */
    public static List<String> getList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned into text the same way, so [1,"a"] gives "1" and "a";
                // unlike getKeyMap, a JSON null element becomes the text "null".
                list.add(array.get(i).toString());
            }
        } catch (Exception e) {
            LogUtils.e("JSON解析失败：" + e.getMessage());
        }
        return list;
    }
}
