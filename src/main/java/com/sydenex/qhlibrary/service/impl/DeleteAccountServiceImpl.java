/*
 * Sends the deluser request with the bean's number and pwd, and maps the asynchronous reply onto
 * the attached view. A reply whose code parses to 1 passes the raw JSON to deleteAccountSuccess.
 * Any other code goes to deleteAccountFailed with that code and the server msg. An HTTP-level
 * failure reports 500 with the failure text, and an exception reports 550 with its description.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.DeleteAccountBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.DeleteAccountService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.view.DeleteAccountView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 注销账号
 */
public class DeleteAccountServiceImpl implements DeleteAccountService {

    private DeleteAccountView mvpDeleteAccountView;

    @Override
    public void attachView(DeleteAccountView mvpDeleteAccountView) {
        this.mvpDeleteAccountView = mvpDeleteAccountView;
    }

    @Override
    public void deleteAccount(DeleteAccountBean bean, BaseActivity activity) {
        Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "deluser")
                .param("number", bean.getNumber())
                .param("pwd", bean.getPwd())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // The callback arrives after the request returns; if detachView ran in the
                        // meantime, the reply is discarded instead of reaching a destroyed screen.
                        if (mvpDeleteAccountView == null) return;
                        if (response.isSucceed()) {
                            // Only code and msg are read here; on success the view receives the
                            // untouched reply text, not this parsed bean.
                            LoginCallBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallBean.class);
                            if (Integer.parseInt(baseBean.getCode()) == 1) {
                                mvpDeleteAccountView.deleteAccountSuccess(response.succeed());
                            } else {
                                mvpDeleteAccountView.deleteAccountFailed(Integer.valueOf(baseBean.getCode()), baseBean.getMsg());
                            }
                        } else {
                            mvpDeleteAccountView.deleteAccountFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (mvpDeleteAccountView == null) return;
                        // Uses the same 550 code that the login services use for exceptions.
                        mvpDeleteAccountView.deleteAccountFailed(550, e.toString());
                    }
                });
    }

    @Override
    public void detachView() {
        this.mvpDeleteAccountView = null;
    }
}
