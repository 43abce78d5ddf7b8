/*
 * Sends the login request built from a LoginBean and turns the asynchronous reply into exactly one
 * LoginView call. Code 1 succeeds with the raw reply text. Code 800 fails with the uid in the
 * message slot, and any other code fails with the server msg. Transport failures map to 500 and
 * exceptions to 550.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.LoginService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class LoginServiceImpl implements LoginService {

    private LoginView mvpLoginView;

    @Override
    public void attachView(LoginView mvpLoginView) {
        this.mvpLoginView = mvpLoginView;
    }

    @Override
    public void login(final LoginBean bean, BaseActivity activity) {
        // String.valueOf on the Integer tag gives the text "null" if the bean was built with a
        // null tag.
        Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "login")
                .param("uname", bean.getUserName())
                .param("pwd", bean.getUserPwd())
                .param("gid", bean.getGid())
                .param("type", String.valueOf(bean.getLoginTag()))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Returns silently when the screen detached before the reply came back.
                        if (mvpLoginView == null) return;
                        if (response.isSucceed()) {
                            LoginCallBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallBean.class);
                            // Parsed once, so each branch below compares the same int.
                            int code = Integer.parseInt(baseBean.getCode());
                            if (code == 1) {
                                // 手机号登录时记下手机号，注销账号时用短信验证
                                if (bean.getLoginTag() == 2) {
                                    // Written through a fresh SPUtils wrapper into the shared
                                    // qh_sdk file; apply persists it in the background.
                                    SPUtils.getInstance().put("qh_phone", bean.getUserName());
                                }
                                mvpLoginView.loginSuccess(response.succeed());
                            } else if (code == 800) {   //未实名，交给实名认证
                                mvpLoginView.loginFailed(800, baseBean.getUid());
                            } else {
                                mvpLoginView.loginFailed(code, baseBean.getMsg());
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
