/*
 * Registration screen with two network paths. The code button validates the phone number and
 * requests an SMS code directly with Kalle. The register button packs the trimmed fields and the
 * gid extra into a SmsRegisterBean for SmsRegisterServiceImpl. A sent code starts a 60-second
 * countdown that disables the button and shows the seconds left, while SMS failures only show a
 * toast. A successful registration shows a toast and closes the screen, and onDestroy detaches the
 * service so late replies are dropped.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.SmsRegisterBean;
import com.sydenex.qhlibrary.bean.SmsServiceBean;
import com.sydenex.qhlibrary.service.impl.SmsRegisterServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.RegexUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.SmsRegisterView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 手机号注册界面
 */
public class SdkRegisterActivity extends BaseActivity implements SmsRegisterView, View.OnClickListener {

    /**
     * Kept as fields because both the click handler and the asynchronous SMS callback read them
     * after onCreate.
     */
    private EditText etRegisterTel, etRegisterSmsCode, etRegisterPwd;
    private TextView tvRegisterGetSmsCode;
    private SmsRegisterServiceImpl smsRegisterService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_register"));

        etRegisterTel = findViewById(ResourceUtils.getIdByName("etRegisterTel"));
        etRegisterSmsCode = findViewById(ResourceUtils.getIdByName("etRegisterSmsCode"));
        etRegisterPwd = findViewById(ResourceUtils.getIdByName("etRegisterPwd"));
        tvRegisterGetSmsCode = findViewById(ResourceUtils.getIdByName("tvRegisterGetSmsCode"));

        tvRegisterGetSmsCode.setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName("btnRegister")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName("ivRegisterBack")).setOnClickListener(this);

        smsRegisterService = new SmsRegisterServiceImpl();
        smsRegisterService.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Ids come from name lookups, so each branch resolves its name again and compares the
        // result with the clicked view's id.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("tvRegisterGetSmsCode")) {
            getSms();

        } else if (id == ResourceUtils.getIdByName("btnRegister")) {
            // Values are read and trimmed at click time, so the bean holds whatever the fields
            // contain when the button is pressed.
            SmsRegisterBean bean = new SmsRegisterBean(etRegisterTel.getText().toString().trim(),
                    etRegisterSmsCode.getText().toString().trim(),
                    etRegisterPwd.getText().toString().trim(),
                    getIntent().getStringExtra("gid"));
            smsRegisterService.smsRegister(bean, this);

        } else if (id == ResourceUtils.getIdByName("ivRegisterBack")) {
            finish();
        }
    }

    @Override
    public void smsRegisterSuccess(String data) {
        ToastUtils.showToast(this, "注册成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsRegisterService.detachView();
    }

    /**
     * 获取短信操作，发送成功后开始倒计时
     */
    private void getSms() {
        String tel = etRegisterTel.getText().toString().trim();
        // Passing null allows no extra segments, so only 11-digit numbers beginning 13 through 19
        // pass; a number beginning 12 is rejected before any request is sent.
        if (!RegexUtils.isMobileExact(tel, null)) {
            ToastUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        // This request goes to its own endpoint rather than the service URL, and it also carries
        // the password field and type "1".
        Kalle.get("https://m.gamesdk.example/Api/api/cmd/getSmsCode.html")
                .param("tel", tel)
                .param("pwd", etRegisterPwd.getText().toString().trim())
                .param("type", "1")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // error is null only on an HTTP success; it is reused below so that both
                        // transport failures and a non-1 status end in the same toast.
                        String error = response.isSucceed() ? null : response.failed();
                        if (error == null) {
                            SmsServiceBean baseBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                            if (baseBean.getStatus() == 1) {
                                // Runs 60,000 ms with 1,000 ms ticks and shows whole seconds left;
                                // for example, 45,500 ms remaining shows "45S". The button stays
                                // disabled from the first tick until onFinish.
                                new CountDownTimer(60 * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        tvRegisterGetSmsCode.setEnabled(false);
                                        tvRegisterGetSmsCode.setText((millisUntilFinished / 1000) + "S");
                                    }

                                    @Override
                                    public void onFinish() {
                                        tvRegisterGetSmsCode.setEnabled(true);
                                        tvRegisterGetSmsCode.setText("重新获取");
                                    }
                                }.start();
                                // Returning here skips the failure toast below.
                                return;
                            }
                            // A parsed reply whose status is not 1 supplies its msg as the error
                            // text.
                            error = baseBean.getMsg();
                        }
                        ToastUtils.showToast(SdkRegisterActivity.this, "发送短信失败 : " + error);
                    }

                    @Override
                    public void onException(Exception e) {
                        // Exceptions show the same toast prefix, with the exception's description
                        // in place of a server message.
                        ToastUtils.showToast(SdkRegisterActivity.this, "发送短信失败 : " + e.toString());
                    }
                });
    }
}
