/*
 * Sends the xhlogin request with the chosen uid, the main uid and the gid, then reports to the
 * attached LoginView. Code 1 passes the raw reply to loginSuccess, and any other code goes to
 * loginFailed with the server msg. HTTP failures report 500 and exceptions 550, as in the other
 * services.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.QuickLoginService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 小号登录
 */
public class QuickLoginServiceImpl implements QuickLoginService {

    private LoginView mvpLoginView;

    @Override
    public void attachView(LoginView mvpLoginView) {
        this.mvpLoginView = mvpLoginView;
    }

    @Override
    public void quickLogin(String uid, String mainUid, String gid, BaseActivity activity) {
        // Unlike LoginServiceImpl, code 800 gets no special branch here and is reported like any
        // other failing code.
        Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "xhlogin")
                .param("uid", uid)
                .param("mainuid", mainUid)
                .param("gid", gid)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Drops the reply when the screen was detached before it arrived.
                        if (mvpLoginView == null) return;
                        if (response.isSucceed()) {
                            LoginCallBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallBean.class);
                            if (Integer.parseInt(baseBean.getCode()) == 1) {
                                mvpLoginView.loginSuccess(response.succeed());
                            } else {
                                mvpLoginView.loginFailed(Integer.valueOf(baseBean.getCode()), baseBean.getMsg());
                            }
                        } else {
                            mvpLoginView.loginFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (mvpLoginView == null) return;
                        mvpLoginView.loginFailed(550, e.toString());
                    }
                });
    }

    @Override
    public void detachView() {
        this.mvpLoginView = null;
    }
}
