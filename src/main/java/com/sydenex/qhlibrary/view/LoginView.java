/*
 * Callbacks a login screen gets: success data, failure code and message, app info.
 */
package com.sydenex.qhlibrary.view;

public interface LoginView {
    void loginSuccess(String data);

    void loginFailed(Integer code, String data);

    void showAppInfo(String title, String content);
}
