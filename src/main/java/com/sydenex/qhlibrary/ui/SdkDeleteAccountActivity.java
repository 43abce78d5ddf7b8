/*
 * Screen for deleting the current account. initData creates the service and picks the confirmation
 * mode from the cached "qh_phone" preference: with a stored phone the user requests an SMS code
 * via getSms and types it, otherwise a password field is shown. commitData packs the number and
 * either the password or the SMS code into a DeleteAccountBean for the service, which answers
 * through the DeleteAccountView callbacks. Success clears all preferences and fires the logout
 * notifier and Delegate.listener. Backing out and failures go to Delegate.listener with a code.
 * onDestroy detaches the view and stops the countdown.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.DeleteAccountBean;
import com.sydenex.qhlibrary.bean.SmsServiceBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.DeleteAccountServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.RegexUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.DeleteAccountView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class SdkDeleteAccountActivity extends BaseActivity implements DeleteAccountView, View.OnClickListener {
    private EditText etInputDeleteAccountPassword, etInputDeleteAccountSms, etInputDeleteAccountNumber;
    private TextView tvDeleteAccountGetSmS, tvDeleteAccountCommit;
    private RelativeLayout rlInputDeleteAccountSms;
    private ImageView ivBack;
    private DeleteAccountServiceImpl deleteAccountService;
    /**
     * Drives the resend countdown. It is created only after an SMS is sent, so it may still be
     * null at onDestroy.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_delete_account"));
        etInputDeleteAccountNumber = findViewById(ResourceUtils.getIdByName("etInputDeleteAccountPassword"));
        etInputDeleteAccountPassword = findViewById(ResourceUtils.getIdByName("etInputRegisterPassword"));
        etInputDeleteAccountSms = findViewById(ResourceUtils.getIdByName("etInputDeleteAccountSms"));
        tvDeleteAccountGetSmS = findViewById(ResourceUtils.getIdByName("tvDeleteAccountGetSmS"));
        tvDeleteAccountCommit = findViewById(ResourceUtils.getIdByName("tvDeleteAccountCommit"));
        rlInputDeleteAccountSms = findViewById(ResourceUtils.getIdByName("rlInputDeleteAccountSms"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivDeleteAccountBack"));

        ivBack.setOnClickListener(this);
        tvDeleteAccountGetSmS.setOnClickListener(this);
        tvDeleteAccountCommit.setOnClickListener(this);
        initData();
    }

    private void initData() {
        deleteAccountService = new DeleteAccountServiceImpl();
        deleteAccountService.attachView(this);


        // Accounts with a bound phone confirm by SMS code, others by password
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("qh_phone"))) {
            // The SMS row and the password field are shown one at a time, and commitData reads
            // from whichever is visible here.
            rlInputDeleteAccountSms.setVisibility(View.GONE);
            etInputDeleteAccountPassword.setVisibility(View.VISIBLE);
        } else {
            rlInputDeleteAccountSms.setVisibility(View.VISIBLE);
            etInputDeleteAccountPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteAccountSuccess(String data) {
        // All stored preferences are cleared, including the cached phone, before the logout
        // notifier and the listener run, so they observe a logged-out state.
        SPUtils.getInstance().clear();
        GameSdkLogic.getInstance().getLogoutNotifier().onSuccess();
        // Delegate.listener is used without a null check, so it must be set before this screen is
        // opened.
        Delegate.listener.onSuccess(data);
        finish();
    }

    @Override
    public void deleteAccountFailed(Integer code, String data) {
        Delegate.listener.onFailure(code,data);
    }

    /**
     * Left empty: this screen ignores app-info messages from the service.
     */
    @Override
    public void showAppInfo(final String msg, final String submsg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteAccountService.detachView();
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("tvDeleteAccountGetSmS")) {
            getSms();

        } else if (id == ResourceUtils.getIdByName("tvDeleteAccountCommit")) {
            commitData();

        } else if (id == ResourceUtils.getIdByName("ivDeleteAccountBack")) {
            // Backing out is reported as failure code 600 before finishing, so the caller's
            // listener always receives an outcome.
            deleteAccountFailed(600, "取消");
            finish();
        }
    }

    private void commitData() {
        String number;
        String accountPwd;
        // This test must agree with initData's, so that the confirmation value is read from the
        // field the user could see.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("qh_phone", ""))) {
            number = etInputDeleteAccountNumber.getText().toString().trim();
            accountPwd = etInputDeleteAccountPassword.getText().toString().trim();
        } else {
            number = etInputDeleteAccountNumber.getText().toString().trim();
            accountPwd = etInputDeleteAccountSms.getText().toString().trim();
        }

        DeleteAccountBean bean = new DeleteAccountBean();
        bean.setNumber(number);
        bean.setPwd(accountPwd);
        deleteAccountService.deleteAccount(bean, this);

    }

    private void getSms() {
        String tel = etInputDeleteAccountNumber.getText().toString().trim();
        // A number failing RegexUtils.isMobileExact sends no request and only shows a toast.
        if (RegexUtils.isMobileExact(tel, null)) {
            Kalle.get("https://m.gamesdk.example/api/api/cmd/deleteUser.html")
                    .param("tel", tel)
                    .param("type", "8")
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                SmsServiceBean baseBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                                if (baseBean.getStatus() == 1) {
                                    // Runs for 60,000 ms with 1,000 ms ticks. The button stays
                                    // disabled and shows the remaining whole seconds, e.g. "45S"
                                    // when 45,500 ms remain. onFinish re-enables it with the retry
                                    // label.
                                    timer = new CountDownTimer(60 * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvDeleteAccountGetSmS.setEnabled(false);
                                            tvDeleteAccountGetSmS.setText(millisUntilFinished / 1000 + "S");
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvDeleteAccountGetSmS.setEnabled(true);
                                            tvDeleteAccountGetSmS.setText("重新获取");

                                        }
                                    }.start();
                                } else {
                                    // A status other than 1 means the server refused to send the
                                    // code; its message is appended to the toast.
                                    ToastUtils.showToast(SdkDeleteAccountActivity.this, "发送短信失败 : " + baseBean.getMsg());
                                }
                            } else {
                                ToastUtils.showToast(SdkDeleteAccountActivity.this, "发送短信失败 : " + response.failed());
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToast(SdkDeleteAccountActivity.this, "发送短信失败 : " + e.toString());

                        }
                    });
        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }
}
