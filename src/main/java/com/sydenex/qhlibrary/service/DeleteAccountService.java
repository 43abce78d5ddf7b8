/*
 * Presenter contract: attach a view, issue the delete request, then detach so that late replies
 * are dropped.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.DeleteAccountBean;
import com.sydenex.qhlibrary.view.DeleteAccountView;

public interface DeleteAccountService {
    void attachView(DeleteAccountView view);

    void deleteAccount(DeleteAccountBean bean, BaseActivity activity);

    void detachView();
}
