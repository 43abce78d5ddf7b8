/*
 * Holds one process-wide Context in a static field: init stores it and get returns it. get returns
 * null until init has run.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;

/**
 * 全局 Application Context，由 GameSdkLogic.init 设置
 */
public class EnContext {

    private static Context context;

    public static void init(Context context) {
        EnContext.context = context;
    }

    public static Context get() {
        return context;
    }
}
