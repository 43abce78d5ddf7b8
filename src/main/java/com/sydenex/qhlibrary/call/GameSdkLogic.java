/*
 * Process-wide singleton that the game drives: init stores the game's ids and hands the
 * application context to EnContext, which ResourceUtils and SPUtils read from. login,
 * deleteAccount and sdkVerify each overwrite Delegate.listener and then open their screen, and
 * that screen later reports through the listener. A successful login calls scheduleTimeout, which
 * stores the session ids and arms a single main-thread timer. When the timer fires, the ids are
 * cleared and the registered LogoutNotifier is told.
 */
package com.sydenex.qhlibrary.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sydenex.qhlibrary.ui.SdkDeleteAccountActivity;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkVerifyActivity;
import com.sydenex.qhlibrary.view.floating_view.EnContext;

/**
 * SDK入口，游戏通过它初始化、登录、实名认证和注销账号
 */
public class GameSdkLogic {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix makes the product a long as postDelayed
     * expects.
     */
    public static final long LOGIN_TIMEOUT = 24 * 60 * 60 * 1000L;  //登录会话有效期 24小时
    private static final GameSdkLogic instance = new GameSdkLogic();

    public String gid;
    public String bizid;
    public int showtap;
    public String uid, upi, mainUid;
    private LogoutNotifier logoutNotifier;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread scheduled
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            uid = null;
            upi = null;
            mainUid = null;
            if (logoutNotifier != null) {
                logoutNotifier.onSuccess();
            }
        }
    };

    public static GameSdkLogic getInstance() {
        return instance;
    }

    public void init(Context context, String gid, String bizid, int showtap) {
        EnContext.init(context.getApplicationContext());
        this.gid = gid;
        this.bizid = bizid;
        this.showtap = showtap;
    }

    public void login(Activity activity, SdkListener listener) {
        Delegate.listener = listener;
        activity.startActivity(new Intent(activity, SdkLoginActivity.class));
    }

    public void deleteAccount(Activity activity, SdkListener listener) {
        Delegate.listener = listener;
        activity.startActivity(new Intent(activity, SdkDeleteAccountActivity.class));
    }

    public void sdkVerify(Activity activity, String gid, String uid, SdkListener listener) {
        Delegate.listener = listener;
        Intent intent = new Intent(activity, SdkVerifyActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    /**
     * 保存登录会话，到期后清除会话并通知游戏登出；再次登录时重新计时
     */
    public void scheduleTimeout(String uid, String upi, String mainUid) {
        this.uid = uid;
        this.upi = upi;
        this.mainUid = mainUid;
        // Removing the pending run first means a new login restarts the full 24 hours instead of
        // leaving an earlier expiry armed.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, LOGIN_TIMEOUT);
    }
}
