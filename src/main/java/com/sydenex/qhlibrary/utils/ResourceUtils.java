/*
 * Resolves every resource by name in the package of the context returned by EnContext.get.
 * Android's getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;

import com.sydenex.qhlibrary.view.floating_view.EnContext;

/**
 * 按名称查找资源id
 */
public class ResourceUtils {

    /**
     * Shared by all the typed lookups below, which differ only in the type string they pass.
     */
    private static int getIdentifier(String name, String type) {
        Context context = EnContext.get();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdByName(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getIdByName(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStringIdByName(String name) {
        return getIdentifier(name, "string");
    }

    public static int getMipmapIdByName(String name) {
        return getIdentifier(name, "mipmap");
    }
}
