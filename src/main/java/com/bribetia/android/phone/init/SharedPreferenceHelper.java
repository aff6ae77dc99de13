/*
 * Wraps the SharedPreferences file "ky_db" behind a lazily created singleton. getInstance must run
 * first, because it fills the static shareData and editor that every other method reads. put
 * chooses a typed write from the runtime class of value and applies it asynchronously. The getters
 * return fixed defaults when a key is absent.
 */
package com.bribetia.android.phone.init;

import android.content.Context;
import android.content.SharedPreferences;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.Map;

public class SharedPreferenceHelper {

    private static SharedPreferenceHelper instance;
    private static SharedPreferences shareData;
    private static SharedPreferences.Editor editor;

    public static SharedPreferenceHelper getInstance() {

        // Locking on the class keeps concurrent first calls from creating two instances or
        // editors.
        synchronized (SharedPreferenceHelper.class) {
            if (null == instance) {
                instance = new SharedPreferenceHelper();
                shareData = APP.getInstance().getSharedPreferences("ky_db", Context.MODE_PRIVATE);
                editor = shareData.edit();
                editor.apply();
            }
            return instance;
        }
    }

    /**
     * Values of any other type, such as Double, and null are silently skipped. A Map is stored as
     * a fastjson string, which getMap later reads back.
     */
    public void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, String.valueOf(value)).apply();
        } else if (value instanceof Integer) {
            editor.putInt(key, Integer.parseInt(value.toString())).apply();
        } else if (value instanceof Long) {
            editor.putLong(key, Long.parseLong(value.toString())).apply();
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(value.toString())).apply();
        } else if (value instanceof Map) {
            editor.putString(key, JSONObject.toJSONString(value)).apply();
        } else if (value instanceof Float) {
            editor.putFloat(key, Float.parseFloat(value.toString())).apply();
        }
    }


    /**
     * Absent keys yield null.
     */
    public String getString(String key) {
        return shareData.getString(key, null);
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return shareData.getBoolean(key, defValue);
    }

    /**
     * Absent keys yield -1, which cannot be told apart from a stored -1; getLong behaves the same
     * way.
     */
    public int getInt(String key) {
        return shareData.getInt(key, -1);
    }

    public Float getFloat(String key) {
        return shareData.getFloat(key, 0);
    }

    public long getLong(String key) {
        return shareData.getLong(key, -1);
    }

    /**
     * Gson decodes into a raw Map, so numbers come back as Double; for example, a stored {"n":1}
     * returns n as 1.0. An absent or empty value returns null.
     */
    public Map<String, Object> getMap(String key) {

        String json = shareData.getString(key, null);
        if (!StrUtil.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, Map.class);
        } else {
            return null;
        }
    }

    /**
     * Removes every key in ky_db, not just those written by put.
     */
    public void clear() {
        shareData.edit().clear().apply();
    }
}
