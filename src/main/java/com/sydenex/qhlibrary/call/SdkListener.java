/*
 * Screens pass the reply JSON to onSuccess, or a code and a message to onFailure.
 */
package com.sydenex.qhlibrary.call;

/**
 * 游戏接收SDK结果的回调
 */
public interface SdkListener {
    void onSuccess(String data);

    void onFailure(Integer code, String msg);
}
