/*
 * Resets a password by phone: the user requests an SMS code, then sends phone, code and new
 * password in one request. getSms checks the number format and password length before asking for a
 * code. When the server confirms, it starts a 60-second countdown that disables the request
 * button. The change branch of onClick checks the fields and sends the reset. Both replies are
 * parsed as SmsServiceBean with status 1 as success, every outcome is shown as a toast, and only a
 * successful reset closes the screen.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.SmsServiceBean;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.RegexUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 修改密码界面
 */
public class SdkLostPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etLostPwdTel, etLostPwdSmsCode, etLostPwdNewPwd;
    private TextView tvLostPwdGetSmsCode;
    private TextView btnLostPwdChange;
    private ImageView ivLostPwdBack;
    /**
     * Created only after the server confirms that the SMS was sent; each later confirmed request
     * replaces it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_lost_pwd"));

        etLostPwdTel = findViewById(ResourceUtils.getIdByName("etLostPwdTel"));
        etLostPwdSmsCode = findViewById(ResourceUtils.getIdByName("etLostPwdSmsCode"));
        etLostPwdNewPwd = findViewById(ResourceUtils.getIdByName("etLostPwdNewPwd"));
        tvLostPwdGetSmsCode = findViewById(ResourceUtils.getIdByName("tvLostPwdGetSmsCode"));
        btnLostPwdChange = findViewById(ResourceUtils.getIdByName("btnLostPwdChange"));
        ivLostPwdBack = findViewById(ResourceUtils.getIdByName("ivLostPwdBack"));

        ivLostPwdBack.setOnClickListener(this);
        tvLostPwdGetSmsCode.setOnClickListener(this);
        btnLostPwdChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("tvLostPwdGetSmsCode")) {
            getSms();

        } else if (id == ResourceUtils.getIdByName("ivLostPwdBack")) {
            finish();

        } else if (id == ResourceUtils.getIdByName("btnLostPwdChange")) {
            final String newPwd = etLostPwdNewPwd.getText().toString().trim();
            String sCode = etLostPwdSmsCode.getText().toString().trim();
            String tel = etLostPwdTel.getText().toString().trim();
            // The length check runs first, so an empty or short password such as "abc" gets the
            // length message.
            if (newPwd.length() < 6) {
                ToastUtils.showToast(SdkLostPwdActivity.this, "密码不能小于6位数");
                return;
            }
            // By this point newPwd has at least 6 characters, so this check only catches an empty
            // code or an empty phone number.
            if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(sCode) || StringUtils.isEmpty(tel)) {
                ToastUtils.showToast(SdkLostPwdActivity.this, "请确认是否填写全部数据");
                return;
            }

            // Phone, code and new password are sent as query parameters of a GET request.
            Kalle.get("https://m.gamesdk.example/Api/api/cmd/setPwd.html")
                    .param("tel", tel)
                    .param("vcode", sCode)
                    .param("pwd", newPwd)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                SmsServiceBean baseBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                                // The screen closes only on status 1; otherwise it stays open with
                                // the server message so the user can correct the input.
                                if (baseBean.getStatus() == 1) {
                                    ToastUtils.showToast(SdkLostPwdActivity.this, baseBean.getMsg());
                                    finish();
                                } else {
                                    ToastUtils.showToast(SdkLostPwdActivity.this, baseBean.getMsg());
                                }
                            } else {
                                ToastUtils.showToast(SdkLostPwdActivity.this, response.failed());
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToast(SdkLostPwdActivity.this, e.toString());
                        }
                    });
        }
    }

    /**
     * 获取短信操作
     */
    private void getSms() {
        final String tel = etLostPwdTel.getText().toString().trim();
        // A new password of at least 6 characters is required before a code can be requested,
        // although this request does not send it.
        final String newPwd = etLostPwdNewPwd.getText().toString().trim();

        // If the number fails the format check, no request is made and only a toast is shown.
        if (RegexUtils.isMobileExact(tel, null)) {
            if (newPwd.length() < 6) {
                ToastUtils.showToast(SdkLostPwdActivity.this, "请填入密码并且密码不能小于6位!");
                return;
            }
            //手机号合法，请求验证码，发送成功后开始倒计时
            Kalle.get("https://m.gamesdk.example/Api/api/cmd/getSmsCode.html")
                    .param("tel", tel)
                    .param("type", "2")
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                SmsServiceBean baseBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                                if (baseBean.getStatus() == 1) {
                                    // 60000 ms in steps of 1000 ms; the first tick comes right
                                    // after start, so the label is disabled at once. Integer
                                    // division shows the whole seconds left, for example 59950 ms
                                    // becomes 59S. onFinish enables the label again.
                                    timer = new CountDownTimer(60 * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvLostPwdGetSmsCode.setEnabled(false);
                                            tvLostPwdGetSmsCode.setText((millisUntilFinished / 1000) + "S");
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvLostPwdGetSmsCode.setEnabled(true);
                                            tvLostPwdGetSmsCode.setText("重新获取");
                                        }
                                    };
                                    timer.start();
                                } else {
                                    // On any failure, no timer starts and the label stays enabled,
                                    // so the user can retry.
                                    ToastUtils.showToast(SdkLostPwdActivity.this, "发送短信失败 : " + baseBean.getMsg());
                                }
                            } else {
                                ToastUtils.showToast(SdkLostPwdActivity.this, "发送短信失败 : " + response.failed());
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToast(SdkLostPwdActivity.this, "发送短信失败 : " + e.toString());
                        }
                    });
        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }

}
