/*
 * Builds one clickable row per xhdata entry found in the cached login reply. Tapping a row sends
 * the xhlogin request through QuickLoginServiceImpl. On success it stores the new uid and token,
 * restarts the session timer with the upi extra and the main uid, hands the reply to
 * Delegate.listener and closes. Failures go to the listener while the screen stays open, and
 * onDestroy detaches the service so late replies are ignored.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;

/**
 * 小号选择界面：列出登录返回的小号，选中后以该小号登录
 */
public class SdkQuickLoginActivity extends BaseActivity implements LoginView {

    private QuickLoginServiceImpl quickLoginServiceImpl;
    private String mainUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_quick_login"));
        LinearLayout llQuickLoginList = findViewById(ResourceUtils.getIdByName("llQuickLoginList"));

        quickLoginServiceImpl = new QuickLoginServiceImpl();
        quickLoginServiceImpl.attachView(this);
        // Both preference keys are themselves string resources, resolved by name and then read
        // through SPUtils.
        mainUid = SPUtils.getInstance().getString(getString(ResourceUtils.getStringIdByName("qh_main_uid")));
        String cache = SPUtils.getInstance().getString(getString(ResourceUtils.getStringIdByName("qh_login_cache")));
        for (final LoginCallXhBean.XhdataBean xhdata : GsonUtils.fromJson(cache, LoginCallXhBean.class).getXhdata()) {
            TextView tvTag = new TextView(this);
            tvTag.setText(xhdata.getTag());
            // setPadding takes raw pixels, not density-independent units.
            tvTag.setPadding(30, 30, 30, 30);
            // Each listener captures its own final entry, so a tap sends that row's uid.
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // gid is read from the qh_gid extra of the launching intent at click time.
                    quickLoginServiceImpl.quickLogin(xhdata.getUid(), mainUid, getIntent().getStringExtra("qh_gid"), SdkQuickLoginActivity.this);
                }
            });
            llQuickLoginList.addView(tvTag);
        }
    }

    @Override
    public void loginSuccess(String data) {
        LoginCallBean loginCallBean = GsonUtils.fromJson(data, LoginCallBean.class);
        SPUtils.getInstance().put("qh_uid", loginCallBean.getUid());
        SPUtils.getInstance().put("qh_token", loginCallBean.getToken());
        // Restarting the timer here replaces any earlier session expiry with a fresh 24 hours.
        GameSdkLogic.getInstance().scheduleTimeout(loginCallBean.getUid(), getIntent().getStringExtra("qh_upi"), mainUid);
        Delegate.listener.onSuccess(data);
        finish();
    }

    @Override
    public void loginFailed(Integer code, String data) {
        Delegate.listener.onFailure(code, data);
    }

    @Override
    public void showAppInfo(String title, String content) {
        ToastUtils.showToast(this, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        quickLoginServiceImpl.detachView();
    }
}
