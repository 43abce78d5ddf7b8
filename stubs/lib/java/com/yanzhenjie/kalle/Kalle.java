/*
 * Stand-in for the Kalle HTTP client (not served by a registry): a GET on a background thread, its callback on the
 * main Looper. The system property "kalle.host" (e.g. http://127.0.0.1:8090) replaces each URL's scheme, host, port.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Kalle {

    public static Request get(String url) {
        return new Request(url);
    }

    public static class Request {
        private final StringBuilder url;

        Request(String url) {
            String host = System.getProperty("kalle.host");
            this.url = new StringBuilder(host == null ? url : host + url.replaceFirst("^[a-zA-Z]+://[^/]+", ""));
        }

        public Request param(String key, String value) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
            return this;
        }

        public void perform(final SimpleCallback<String> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    int code = connection.getResponseCode();
                    boolean ok = code / 100 == 2;
                    InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    SimpleResponse<String, String> response = new SimpleResponse<>(code,
                            ok ? body : null, ok ? null : code + " " + connection.getResponseMessage() + " " + body);
                    main.post(() -> callback.onResponse(response));
                } catch (IOException e) {
                    main.post(() -> callback.onException(e));
                }
            }).start();
        }
    }
}
