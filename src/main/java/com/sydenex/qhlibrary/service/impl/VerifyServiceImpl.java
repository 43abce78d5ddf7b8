/*
 * Submits an identity check (card name and number) for a user and reports the outcome to an
 * attached VerifyView. verify stores the activity and calls verifyMethod, which sends the form
 * along with the business id from GameSdkLogic. A successful response of type 3 means the result
 * is still pending, so checkVerify queries by uid at most twice more before reporting failure.
 * Every callback returns early once detachView has cleared the view, so late results are dropped.
 * Failure codes passed to the view are the server's own code, 500 for an unsuccessful HTTP
 * response, and 550 for an exception.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.VerifyBean;
import com.sydenex.qhlibrary.bean.VerifyCallBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.VerifyService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.VerifyView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class VerifyServiceImpl implements VerifyService {

    private VerifyView mvpVerifyView;
    private BaseActivity activity;

    @Override
    public void attachView(VerifyView mvpVerifyView) {
        this.mvpVerifyView = mvpVerifyView;
    }

    @Override
    public void verify(VerifyBean bean, BaseActivity activity) {
        this.activity = activity;
        // The url comes from HttpUrlConstants.getRegisterUrl; the "cmd" parameter selects the
        // verification action on that endpoint.
        verifyMethod(HttpUrlConstants.getRegisterUrl(), bean.getUid(),bean.getAct(),bean.getCardname(),bean.getCardnum(),bean.getGid());
    }

    private void verifyMethod(final String url, final String uid, final String act, final String cardname, final String cardnum, final String gid) {
        Kalle.get(url)
                .param("cmd", "userverify")
                .param("uid", uid)
                .param("act", act)
                .param("bizId", GameSdkLogic.getInstance().bizid)
                .param("gid", gid)
                .param("cardname", cardname)
                .param("cardnum", cardnum)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (mvpVerifyView == null) return;
                        if (response.isSucceed()) {
                            VerifyCallBean baseBean = GsonUtils.fromJson(response.succeed(), VerifyCallBean.class);
                            // Code 1 means the request was accepted. The type then tells a settled
                            // result apart from a pending one.
                            if (Integer.parseInt(baseBean.getCode()) == 1) {

                                // type 3: verification still pending, query again
                                if (Integer.parseInt(baseBean.getType()) == 3){
                                    checkVerify(uid,0);
                                }else {
                                    mvpVerifyView.verifyViewSuccess(GsonUtils.toJson(baseBean));
                                }
                            } else {
                                // The server's own code and message are passed through unchanged
                                // as the failure.
                                mvpVerifyView.verifyViewFailed(Integer.valueOf(baseBean.getCode()),baseBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                            mvpVerifyView.verifyViewFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (mvpVerifyView == null) return;
                        mvpVerifyView.verifyViewFailed(550, e.toString());
                    }
                });
    }
    /**
     * count tracks follow-up queries: verifyMethod starts at 0, a pending answer at 0 retries with
     * 1, and a pending answer at 1 gives up. Trace: submit → type 3 → checkVerify(0) → type 3 →
     * checkVerify(1) → type 3 → verifyViewFailed(1, msg). Each retry is sent as soon as the
     * previous response arrives, with no delay.
     */
    private void checkVerify(final String uid, final int count) {
        // The follow-up sends only cmd and uid, so it asks for the status without resubmitting the
        // card data.
        Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "userverify")
                .param("uid", uid)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (mvpVerifyView == null) return;
                        if (response.isSucceed()) {
                            VerifyCallBean baseBean = GsonUtils.fromJson(response.succeed(), VerifyCallBean.class);
                            if (Integer.parseInt(baseBean.getCode()) == 1) {

                                if (Integer.parseInt(baseBean.getType()) == 3){
                                    if (count == 0){
                                        checkVerify(uid,1);
                                    }else {
                                        // This branch sits inside the code-1 check, so a check
                                        // that stays pending reaches the view as failure code 1
                                        // with the server's message.
                                        mvpVerifyView.verifyViewFailed(Integer.valueOf(baseBean.getCode()),baseBean.getMsg());
                                    }
                                }else {
                                    mvpVerifyView.verifyViewSuccess(GsonUtils.toJson(baseBean));
                                }
                            } else {
                                mvpVerifyView.verifyViewFailed(Integer.valueOf(baseBean.getCode()),baseBean.getMsg());
                            }
                        } else {
                            // An unsuccessful HTTP response both shows a toast and notifies the
                            // view with code 500.
                            ToastUtils.showToast(activity, response.failed());
                            mvpVerifyView.verifyViewFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (mvpVerifyView == null) return;
                        mvpVerifyView.verifyViewFailed(550, e.toString());
                    }
                });
    }

    @Override
    public void detachView() {
        this.mvpVerifyView = null;
    }
}
