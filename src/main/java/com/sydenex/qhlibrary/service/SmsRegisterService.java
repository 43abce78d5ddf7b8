/*
 * Presenter contract for SMS registration: attach a view, submit the bean, and detach when the
 * screen is destroyed.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.SmsRegisterBean;
import com.sydenex.qhlibrary.view.SmsRegisterView;

public interface SmsRegisterService {
    void attachView(SmsRegisterView view);

    void smsRegister(SmsRegisterBean bean, BaseActivity activity);

    void detachView();
}
