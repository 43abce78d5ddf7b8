/*
 * Holds one shared result callback, which each SDK entry call overwrites before opening a screen.
 */
package com.sydenex.qhlibrary.call;

/**
 * 各界面通过它把结果交给游戏
 */
public class Delegate {
    public static SdkListener listener;
}
