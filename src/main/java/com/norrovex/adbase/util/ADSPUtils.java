package com.norrovex.adbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects as Gson JSON in the ad SDK's SharedPreferences.
 */
public class ADSPUtils {
    private static final Gson GSON = new Gson();
    private final SharedPreferences sp;

    private ADSPUtils(Context context) {
        sp = context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public static ADSPUtils getInstance(Context context) {
        return new ADSPUtils(context);
    }

    /**
     * @return the stored object, or null when nothing is stored under key
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public void putObject(String key, Object value) {
        sp.edit().putString(key, GSON.toJson(value)).apply();
    }
}
