/*
 * Registers an account by phone number and SMS code. smsRegister copies the bean's values into
 * this instance and calls registerMethod, which first looks up the client's public IP and then
 * hands it to doRegister for the registration request itself. doRegister reads code, pwd, tel and
 * gid from the fields rather than from its parameters, so smsRegister must have set them before
 * the chain starts. On success the login result is cached in shared preferences and passed to the
 * attached view; failures surface only as toasts. attachView and detachView bracket the view's
 * lifetime, and the success path skips a detached view.
 */
package com.sydenex.qhlibrary.service.impl;

import com.leon.channel.helper.ChannelReaderUtil;
import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.SmsRegisterBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.SmsRegisterService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.SmsRegisterView;
import com.sydenex.qhlibrary.view.floating_view.EnContext;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsRegisterServiceImpl implements SmsRegisterService {

    /**
     * Receives the success callback. It is null before attachView and after detachView, and
     * doRegister checks for that before calling it.
     */
    private SmsRegisterView mvpRegisterView;
    private String code;
    private String pwd;
    private String tel;
    private String gid;
    /**
     * Used for toasts and for the resource string lookup inside the network callbacks. It is held
     * until the next smsRegister call replaces it.
     */
    private BaseActivity activity;

    @Override
    public void attachView(SmsRegisterView mvpRegisterView) {
        this.mvpRegisterView = mvpRegisterView;
    }

    @Override
    public void smsRegister(SmsRegisterBean bean, BaseActivity activity) {
        // These must be stored before the async chain starts, because doRegister reads the
        // activity and the credential fields when the responses arrive.
        this.activity = activity;
        code = bean.getCode();
        pwd = bean.getPwd();
        tel = bean.getTel();
        gid = bean.getGid();
        registerMethod(HttpUrlConstants.getRegisterUrl(), code, pwd, tel, gid);

    }

    private void registerMethod(final String url, final String code, final String pwd, final String tel, final String gid) {

        // Look up the client's public IP first, then register with it ("-1" when unknown)
        Kalle.get("https://pv.sohu.com/cityjson?ie=utf-8").perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Every branch here, including parse errors and a failed lookup, ends in exactly
                // one doRegister call. Registration therefore never depends on the IP lookup
                // succeeding; "-1" marks an unknown IP.
                if (response.isSucceed()) {
                    String json = response.succeed();
                    int start = json.indexOf("{");
                    int end = json.indexOf("}");
                    String re = (start >= 0 && end > start) ? json.substring(start, end + 1) : null;
                    if (re != null) {
                        try {
                            JSONObject obj = new JSONObject(re);
                            doRegister(url, obj.optString("cip"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            doRegister(url, "-1");
                        }
                    } else {
                        doRegister(url, "-1");
                    }
                } else {
                    doRegister(url, "-1");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                doRegister(url, "-1");
            }
        });
    }

    private void doRegister(String url, String ip) {

        String channel;
        // The channel is read from the installed package. "-1" replaces a missing or empty
        // channel, matching the IP fallback.
        if (StringUtils.isEmpty(ChannelReaderUtil.getChannel(EnContext.get()))) {
            channel = "-1";
        } else {
            channel = ChannelReaderUtil.getChannel(EnContext.get());
        }
        Kalle.get("https://m.gamesdk.example/unionapp/api/cmd/phonereg.html")
                .param("pwd", pwd)
                .param("tel", tel)
                .param("gid", gid)
                .param("vcode", code)
                .param("ip", ip)
                .param("channel", channel)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {

                            LoginCallBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallBean.class);
                            // A code of "1" means the registration was accepted. Any other code
                            // goes to the toast branch.
                            if (Integer.parseInt(baseBean.getCode()) == 1) {
                                // When showxh is 1, the plain result is wrapped in a
                                // LoginCallXhBean with a single sub-account entry (id "1", default
                                // tag), so the cached login always offers one selectable
                                // sub-account. Otherwise the response bean is cached as is.
                                if (baseBean.getShowxh() == 1) {
                                    LoginCallXhBean.XhdataBean xhdataBean = new LoginCallXhBean.XhdataBean();
                                    xhdataBean.setUid(baseBean.getUid());
                                    xhdataBean.setId("1");
                                    xhdataBean.setTag("默认账号");
                                    List<LoginCallXhBean.XhdataBean> beans = new ArrayList<>();
                                    beans.add(xhdataBean);
                                    LoginCallXhBean bean = new LoginCallXhBean();
                                    bean.setCode(baseBean.getCode());
                                    bean.setMsg(baseBean.getMsg());
                                    bean.setQhage(baseBean.getQhage());
                                    bean.setShowxh(baseBean.getShowxh());
                                    bean.setToken(baseBean.getToken());
                                    bean.setUname(baseBean.getUname());
                                    bean.setUid(baseBean.getUid());
                                    bean.setXhdata(beans);
                                    // The preference key is itself a string resource looked up by
                                    // name, so both branches overwrite the same cached login
                                    // entry.
                                    SPUtils.getInstance().put(activity.getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(bean));
                                } else {
                                    SPUtils.getInstance().put(activity.getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(baseBean));
                                }
                                // The view receives the original response re-serialized, not the
                                // wrapped bean that may have been written to the cache.
                                if (mvpRegisterView != null) mvpRegisterView.smsRegisterSuccess(GsonUtils.toJson(baseBean));
                            } else {
                                // A rejected registration shows the server's message but does not
                                // notify the view.
                                ToastUtils.showToast(activity, baseBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Exceptions are reported only as a toast; the view hears nothing.
                        ToastUtils.showToast(activity, e.toString());
                    }
                });
    }

    @Override
    public void detachView() {
        // Requests already in flight still complete; they can still toast through the activity but
        // no longer reach the view.
        this.mvpRegisterView = null;
    }
}
