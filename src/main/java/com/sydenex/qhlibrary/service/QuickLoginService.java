/*
 * Presenter contract for the xhlogin request, reporting through an attached LoginView.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.view.LoginView;

public interface QuickLoginService {
    void attachView(LoginView view);

    void quickLogin(String uid, String mainUid, String gid, BaseActivity activity);

    void detachView();
}
