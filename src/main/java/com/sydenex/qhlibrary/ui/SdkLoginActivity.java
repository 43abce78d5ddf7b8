/*
 * Shows the SDK login screen and turns each login result into one outcome for the host game: a
 * success passed to Delegate.listener, a move to a further screen or verification step, or a
 * failure code. Account and phone logins go through LoginServiceImpl, which reports back through
 * the LoginView methods loginSuccess, loginFailed and showAppInfo. A TapTap login goes through
 * TapLoginHelper and then an HTTP request whose reply is fed into the same two methods. LOGIN_TAG
 * records whether the form is in account or phone mode, and onClick sends it with the typed
 * credentials. The services are attached in initData and detached in onDestroy.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.LoginServiceImpl;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class SdkLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private LoginServiceImpl loginServiceImpl;
    private QuickLoginServiceImpl quickLoginServiceImpl;
    private final Integer LOGIN_ACCOUNT_TAG = 1;  //标记如果当前为1，则为页面状态为 输入账号密码状态
    private final Integer LOGIN_TEL_TAG = 2; //标记如果当前为2，则为页面状态为 输入手机号登陆状态
    /**
     * Holds either LOGIN_ACCOUNT_TAG or LOGIN_TEL_TAG; onCreate sets it to account mode, and after
     * that only setAccountUI and setTelUI change it.
     */
    private Integer LOGIN_TAG;     //这个用来标记登陆状态判断登陆按钮回去的账号密码输入框中的内容
    /**
     * Read once from GameSdkLogic in onCreate, then passed to every login request and to each
     * screen opened from here.
     */
    private String gid;
    TextView tvLoginLostPwd, btnLoginTel, tvTitle;
    EditText etInputAccountNumber, etInputPassword;
    Button btnLoading, btnRegister, btnQuickLogin;
    ImageView ivBack, ivQhAgreement;
    LinearLayout btnTapLoging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_login"));

        gid = GameSdkLogic.getInstance().gid;
        tvTitle = findViewById(ResourceUtils.getIdByName("tvLoginTitle"));

        tvLoginLostPwd = findViewById(ResourceUtils.getIdByName("tvLoginLostPwd"));
        etInputAccountNumber = findViewById(ResourceUtils.getIdByName("etLoginInputAccountNumber"));
        etInputPassword = findViewById(ResourceUtils.getIdByName("etLoginInputPassword"));
        btnLoading = findViewById(ResourceUtils.getIdByName("btnLoginLoading"));
        btnRegister = findViewById(ResourceUtils.getIdByName("btnLoginRegister"));
        btnQuickLogin = findViewById(ResourceUtils.getIdByName("btnQuickLogin"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivLoginBack"));
        ivQhAgreement = findViewById(ResourceUtils.getIdByName("ivQhAgreement"));
        btnLoginTel = findViewById(ResourceUtils.getIdByName("btnLoginTel"));
        btnTapLoging = findViewById(ResourceUtils.getIdByName("btnTapLoging"));
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;   //标记为账号密码登陆 状态

        btnLoading.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);
        tvLoginLostPwd.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginTel.setOnClickListener(this);  //切换账号登陆 和 手机号登陆
        ivBack.setOnClickListener(this);
        ivQhAgreement.setOnClickListener(this);
        btnTapLoging.setOnClickListener(this);
        // The quick-login button is always hidden, and its onClick branch does nothing.
        btnQuickLogin.setVisibility(View.GONE);
        // The TapTap button shows only when showtap equals 1 and the com.taptap package is
        // installed; any other showtap value hides it without checking the package.
        if (GameSdkLogic.getInstance().showtap != 1) {
            btnTapLoging.setVisibility(View.GONE);
        } else {
            if (checkApkExist(this, "com.taptap")) {
                btnTapLoging.setVisibility(View.VISIBLE);
            } else {
                btnTapLoging.setVisibility(View.GONE);
            }
        }

        initData();
    }

    private void initData() {
        loginServiceImpl = new LoginServiceImpl();
        quickLoginServiceImpl = new QuickLoginServiceImpl();
        // Attaching lets the services call loginSuccess, loginFailed and showAppInfo on this
        // activity; onDestroy detaches both.
        loginServiceImpl.attachView(this);
        quickLoginServiceImpl.attachView(this);

        // On TapTap success, the access token and mac key are exchanged for an SDK account through
        // a GET request with cmd cpsReg. Cancel and error are empty, so the screen stays open and
        // the listener hears nothing.
        TapLoginHelper.TapLoginResultCallback loginCallBack = new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                Kalle.get("https://m.gamesdk.example/unionapp/api.html")
                        .param("cmd", "cpsReg")
                        .param("unid", "taptapcps")
                        .param("gid", gid)
                        .param("access_token", accessToken.access_token)
                        .param("mac_key", accessToken.mac_key)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    LoginCallXhBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                                    // The code field is parsed as an integer and only 1 counts as
                                    // success; the whole bean is cached under the qh_login_cache
                                    // key before the raw reply goes to loginSuccess, which parses
                                    // it again.
                                    if (Integer.parseInt(baseBean.getCode()) == 1) {
                                        SPUtils.getInstance().put(SdkLoginActivity.this.getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(baseBean));
                                        loginSuccess(response.succeed());
                                    } else {
                                        // Server rejections, transport failures and exceptions are
                                        // all reported as code 500, each with its own text.
                                        loginFailed(500, baseBean.getMsg());
                                    }
                                } else {
                                    loginFailed(500, response.failed());
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                loginFailed(500, e.toString());
                            }
                        });
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginError(AccountGlobalError error) {

            }
        };

        // Registered here so that the result of startTapLogin, started from onClick, reaches the
        // callback above.
        TapLoginHelper.registerLoginCallback(loginCallBack);
    }

    @Override
    public void loginSuccess(String data) {
        // The result depends on qhage. With 20 and a non-empty xhdata list, the reply and uid are
        // cached and SdkQuickLoginActivity opens. With 20 and an empty list, uid and token are
        // stored and success is reported. With -1, verification starts. Any other value, such as
        // 16 or 0, fails with -3.
        LoginCallXhBean loginCallBean = GsonUtils.fromJson(data, LoginCallXhBean.class);

        int qhage = loginCallBean.getQhage();

        if (qhage >= 18) {
            // In this branch the listener is not called; the activity opens SdkQuickLoginActivity
            // with gid and upi and then closes.
            if (loginCallBean.getXhdata() != null && loginCallBean.getXhdata().size() > 0) {
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), data);
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_main_uid")), loginCallBean.getUid());
                Intent intent = new Intent(this, SdkQuickLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                intent.putExtra("qh_upi", loginCallBean.getUpi());
                startActivity(intent);

                finish();

            } else {
                // The uid is stored twice, once under the resource-named key and once under the
                // literal qh_uid key.
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_main_uid")), loginCallBean.getUid());

                SPUtils.getInstance().put("qh_uid", loginCallBean.getUid());
                SPUtils.getInstance().put("qh_token", loginCallBean.getToken());
                // The uid is passed as both the first and the third argument.
                GameSdkLogic.getInstance().scheduleTimeout(loginCallBean.getUid(), loginCallBean.getUpi(), loginCallBean.getUid());
                Delegate.listener.onSuccess(data);
                finish();
            }
        } else if (qhage == -1) {
            SPUtils.getInstance().put("loginCallBackBean", data);
            // Delegate.listener is passed to sdkVerify, so the result comes from that flow; this
            // activity finishes at once.
            GameSdkLogic.getInstance().sdkVerify(SdkLoginActivity.this, gid, loginCallBean.getUid(), Delegate.listener);
            finish();
        } else {
            loginFailed(-3, loginCallBean.getMsg());
            finish();
        }
    }

    @Override
    public void loginFailed(Integer code, String data) {
        // For code 800, data is passed to sdkVerify in the place where loginSuccess passes the
        // uid, and the screen closes. Other codes go only to onFailure; the screen stays open
        // unless the caller finishes it, as the back handlers do.
        if (code == 800) {
            GameSdkLogic.getInstance().sdkVerify(this, gid, data, Delegate.listener);
            finish();
        } else {
            Delegate.listener.onFailure(code, data);
        }
    }

    @Override
    public void showAppInfo(String title, String content) {
        // Only the title is shown; content is ignored.
        ToastUtils.showToast(this, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView calls in initData.
        loginServiceImpl.detachView();
        quickLoginServiceImpl.detachView();
    }

    /**
     * 登录界面的返回操作，按返回键视为取消登录
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as failure 60001 with a cancel message; returning true consumes the key
        // so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            loginFailed(60001, "登录取消");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name at runtime through ResourceUtils, so each branch compares the
        // clicked id with a fresh lookup.
        if (id == ResourceUtils.getIdByName("btnLoginLoading")) {   //登陆
            String userName = etInputAccountNumber.getText().toString().trim();
            String userPwd = etInputPassword.getText().toString().trim();
            // LOGIN_TAG goes with the credentials, so the request records which mode the account
            // field was filled in.
            LoginBean loginBean = new LoginBean(userName, userPwd, gid, LOGIN_TAG);
            loginServiceImpl.login(loginBean, this);

        } else if (id == ResourceUtils.getIdByName("btnLoginRegister")) {   //跳转 注册页面
            Intent intent = new Intent(this, SdkRegisterActivity.class);
            // The register screen receives the current mode and gid.
            intent.putExtra("LOGIN_TAG", LOGIN_TAG);    //存入当前登陆状态
            intent.putExtra("gid", gid);
            startActivity(intent);

        } else if (id == ResourceUtils.getIdByName("btnQuickLogin")) {  //一键登陆，不做处理

        } else if (id == ResourceUtils.getIdByName("ivLoginBack")) {   //返回
            loginFailed(60001, "登录取消");
            finish();

        } else if (id == ResourceUtils.getIdByName("tvLoginLostPwd")) { //跳转到 忘记密码页面
            startActivity(SdkLostPwdActivity.class);

        } else if (id == ResourceUtils.getIdByName("btnLoginTel")) {
            // Each tap switches between the two modes.
            if (LOGIN_TAG == LOGIN_ACCOUNT_TAG) {
                setTelUI();
            } else if (LOGIN_TAG == LOGIN_TEL_TAG) {
                setAccountUI();
            }
        } else if (id == ResourceUtils.getIdByName("ivQhAgreement")) {
            startActivity(SdkAgreementActivity.class);
        } else if (id == ResourceUtils.getIdByName("btnTapLoging")) {
            // Asks TapTap for the public_profile scope; the result comes back through the callback
            // registered in initData.
            TapLoginHelper.startTapLogin(this, "public_profile");
        }
    }

    /**
     * Both fields are cleared so that text typed in phone mode is never sent in account mode.
     * setBounds is needed because setCompoundDrawables draws nothing for a drawable without
     * bounds.
     */
    private void setAccountUI() {
        etInputAccountNumber.setText("");
        etInputPassword.setText("");
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_account_number"));  //设置输入框提示信息
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);     //设置输入框只能输入文本
        final Drawable icon = getResources().getDrawable(ResourceUtils.getMipmapIdByName("qh_user"));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(icon, null, null, null);  //设置输入框左侧图标
        btnLoginTel.setText("手机号登陆");
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;   //标记为账号密码登陆 状态
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_account_load"));  //设置账号登陆标题
    }

    /**
     * Like setAccountUI, but it limits the field to phone input, uses the user_name icon and sets
     * LOGIN_TAG last.
     */
    private void setTelUI() {
        etInputAccountNumber.setText("");
        etInputPassword.setText("");
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_PHONE);   //设置输入框只能输入电话号码
        final Drawable icon = getResources().getDrawable(ResourceUtils.getMipmapIdByName("user_name"));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(icon, null, null, null);
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_tel_number"));
        btnLoginTel.setText("账号登陆");
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_tel_load"));
        LOGIN_TAG = LOGIN_TEL_TAG;
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is unknown, which
            // becomes false; GET_UNINSTALLED_PACKAGES also matches packages removed with their
            // data kept.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
