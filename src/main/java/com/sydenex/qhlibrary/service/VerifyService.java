/*
 * Presenter contract for identity verification, reporting back through an attached VerifyView
 * until detached.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.VerifyBean;
import com.sydenex.qhlibrary.view.VerifyView;

public interface VerifyService {
    void attachView(VerifyView view);

    void verify(VerifyBean bean, BaseActivity activity);

    void detachView();
}
