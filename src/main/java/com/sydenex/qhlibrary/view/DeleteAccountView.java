/*
 * Callbacks a delete-account screen gets: success data, failure code and message, app info.
 */
package com.sydenex.qhlibrary.view;

public interface DeleteAccountView {
    void deleteAccountSuccess(String data);

    void deleteAccountFailed(Integer code, String data);

    void showAppInfo(String msg, String submsg);
}
