/*
 * OkGo converter that returns an OkHttp response body as a String, or null when the body is
 * absent.
 */
package com.sydenex.qhlibrary.base;

import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OKGO扩展响应状态码判定
 */

public class BaseStringConvert implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        int statusCode = response.code();
        ResponseBody value = response.body();
        String result = "";
        // Code 1 reads the body with no null check; other codes return null for a missing body.
        if (statusCode == 1) {
            result = value.string();
            return result;
        } else {
            if (value == null) return null;
            result = value.string();
            return result;
        }
    }
}
