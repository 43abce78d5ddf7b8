/*
 * Collects a name and card number and submits them, together with the uid and gid extras, through
 * VerifyServiceImpl. On success it hands the login reply saved under loginCallBackBean to
 * Delegate.listener and closes. Failures only show a toast and keep the screen open, while leaving
 * through back reports code 600 and closes.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.VerifyBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.service.impl.VerifyServiceImpl;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.VerifyView;

/**
 * 实名认证界面，认证成功后把保存的登录信息交给游戏
 */
public class SdkVerifyActivity extends BaseActivity implements VerifyView, View.OnClickListener {

    private EditText etVerifyName, etVerifyCardNum;
    private VerifyServiceImpl verifyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_verify"));
        etVerifyName = findViewById(ResourceUtils.getIdByName("etVerifyName"));
        etVerifyCardNum = findViewById(ResourceUtils.getIdByName("etVerifyCardNum"));
        findViewById(ResourceUtils.getIdByName("btnVerifyCommit")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName("ivVerifyBack")).setOnClickListener(this);

        verifyService = new VerifyServiceImpl();
        verifyService.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the commit button, which here means the back icon, counts as
        // cancelling.
        if (v.getId() == ResourceUtils.getIdByName("btnVerifyCommit")) {
            VerifyBean bean = new VerifyBean(getIntent().getStringExtra("uid"), "1",
                    etVerifyName.getText().toString().trim(),
                    etVerifyCardNum.getText().toString().trim(),
                    getIntent().getStringExtra("gid"));
            verifyService.verify(bean, this);
        } else {
            // Reported before finish, so the game learns that the flow ended without verification.
            Delegate.listener.onFailure(600, "取消");
            finish();
        }
    }

    @Override
    public void verifyViewSuccess(String data) {
        // The verify reply itself is not forwarded; the game receives the stored login reply text
        // instead.
        Delegate.listener.onSuccess(SPUtils.getInstance().getString("loginCallBackBean"));
        finish();
    }

    @Override
    public void verifyViewFailed(Integer code, String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        verifyService.detachView();
    }
}
