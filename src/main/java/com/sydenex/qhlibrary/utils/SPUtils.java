/*
 * Thin wrapper over the private qh_sdk preferences file. getInstance builds a new wrapper on each
 * call, but every wrapper reads and writes the same file.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydenex.qhlibrary.view.floating_view.EnContext;

public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(EnContext.get().getSharedPreferences("qh_sdk", Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while the in-memory value is visible to the next
        // read right away.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
