/*
 * Callback that the session timeout fires after clearing the stored ids.
 */
package com.sydenex.qhlibrary.call;

/**
 * 登出通知（会话超时、注销账号）
 */
public interface LogoutNotifier {
    void onSuccess();
}
