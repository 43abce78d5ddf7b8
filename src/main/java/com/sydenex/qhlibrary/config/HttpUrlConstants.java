/*
 * Returns the single endpoint that the service classes send their requests to.
 */
package com.sydenex.qhlibrary.config;

public class HttpUrlConstants {

    /**
     * 接口地址，具体接口由参数 cmd 区分
     */
    public static String getRegisterUrl() {
        return "https://m.gamesdk.example/unionapp/api.html";
    }
}
