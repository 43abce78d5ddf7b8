/*
 * Presenter contract for password login; detachView stops replies from reaching a closed screen.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.view.LoginView;

public interface LoginService {
    void attachView(LoginView view);

    void login(LoginBean bean, BaseActivity activity);

    void detachView();
}
