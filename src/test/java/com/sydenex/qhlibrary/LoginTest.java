/*
 * Robolectric tests of the SDK's login paths against stub.GameServer: account-name and phone
 * login, cancel reporting, session timeout, real-name verification, sub-account choice and TapTap
 * sign-in. Each test drives the SDK screens through SdkTestBase. It then checks the listener's
 * results in arrival order, the values the SDK keeps in SPUtils and fields of the GameSdkLogic
 * singleton. The age passed to addAccount steers the server's answers: 20 is an adult, 12 a minor
 * and -1 an account whose identity is not yet verified.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkVerifyActivity;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LoginTest extends SdkTestBase {

    @Test
    public void adultLogsInWhileWrongPasswordAndMinorAreRefused() throws Exception {
        String uid = server.addAccount("alice", TEL, "secret1", 20);
        server.addAccount("kid", "13800000002", "secret2", 12);
        String answer = login("alice", "secret1");
        // The answer is passed as the assertion message so that a failure shows what came back; it
        // must carry the server's uid.
        assertTrue(answer, answer.startsWith("ok:") && answer.contains("\"uid\":\"" + uid + "\""));
        assertEquals(uid, SPUtils.getInstance().getString("qh_uid"));
        // The server makes a new UUID token on every login, so the stored token must be the one in
        // this answer.
        assertTrue(answer.contains(SPUtils.getInstance().getString("qh_token")));
        // In game g1 there are no sub-accounts, so the main uid equals the uid that was logged in.
        assertEquals(uid, GameSdkLogic.getInstance().mainUid);
        assertEquals("0:账号或密码错误", login("alice", "wrong"));
        // The server answers the 12-year-old with success, but the listener gets code -3 with the
        // server's message kept.
        assertEquals("-3:登录成功", login("kid", "secret2"));
    }

    @Test
    public void phoneModeLogsInByNumberAndCancelIsReported() throws Exception {
        server.addAccount("alice", TEL, "secret1", 20);
        SdkLoginActivity screen = openLogin();
        // Phone mode changes the title and hint of the same login screen, and the account field
        // then takes the number.
        click(screen, "btnLoginTel");
        assertEquals("手机号登录", text(screen, "tvLoginTitle"));
        assertEquals("请输入手机号", SdkTestBase.<TextView>view(screen, "etLoginInputAccountNumber").getHint().toString());
        submitLogin(screen, TEL, "secret1");
        await(() -> !results.isEmpty());
        assertEquals(TEL, SPUtils.getInstance().getString("qh_phone"));

        // The back icon and the hardware back key both report 60001 with 登录取消, at indices 1 and 2
        // after the login at index 0.
        click(openLogin(), "ivLoginBack");
        openLogin().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("60001:登录取消", results.get(1));
        assertEquals("60001:登录取消", results.get(2));
    }

    @Test
    public void sessionEndsAfterItsTimeoutAndALaterLoginMovesIt() throws Exception {
        int[] logouts = {0};
        GameSdkLogic.getInstance().setLogoutNotifier(() -> logouts[0]++);
        server.addAccount("alice", TEL, "secret1", 20);
        login("alice", "secret1");
        // Traced in hours: first login at 0, second at 12. At 25, only 13 hours after the second
        // login, no logout has fired, so the first login's timer did not run on its own. At 37, 25
        // hours after the second login, exactly one logout has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12));
        login("alice", "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13));
        assertEquals(0, logouts[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12));
        assertEquals(1, logouts[0]);
        assertNull(GameSdkLogic.getInstance().uid);
    }

    /**
     * Logs in an unverified account, which finishes the login screen and starts verification, then
     * submits a name with the given ID number. The answer is left for the caller to await.
     */
    private SdkVerifyActivity verify(String idNumber) throws Exception {
        await(submitLogin(openLogin(), "bob", "secret3")::isFinishing);
        SdkVerifyActivity verify = next(SdkVerifyActivity.class);
        type(verify, "etVerifyName", "张三");
        type(verify, "etVerifyCardNum", idNumber);
        click(verify, "btnVerifyCommit");
        return verify;
    }

    @Test
    public void unverifiedPlayerIsVerifiedThenLoggedIn() throws Exception {
        String uid = server.addAccount("bob", "13800000003", "secret3", -1);
        // In the stub server's check, the weighted sum of the first 17 digits is 142, and 142 % 11
        // = 10 selects '2', so this number passes with birth date 19900101. The same number ending
        // in 3 is refused.
        SdkVerifyActivity verify = verify("110105199001011232");
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("ok:") && results.get(0).contains(uid));
        assertTrue(verify.isFinishing());
        assertTrue(login("bob", "secret3").startsWith("ok:"));
    }

    @Test
    public void invalidIdStaysOnVerificationAndBackCancels() throws Exception {
        server.addAccount("bob", "13800000003", "secret3", -1);
        SdkVerifyActivity verify = verify("110105199001011233");
        awaitToast("姓名或身份证号码不正确");
        assertFalse(verify.isFinishing());
        type(verify, "etVerifyCardNum", "110105199001011232");
        click(verify, "btnVerifyCommit");
        // The back icon is clicked right after a valid second commit, and the screen is destroyed
        // before that commit's answer arrives.
        click(verify, "ivVerifyBack");
        new Instrumentation().callActivityOnDestroy(verify);   // gone before its answer comes
        // This login reaches a listener result with no verification screen, which shows the server
        // stored the second commit. The count of 2 shows the destroyed screen's answer added
        // nothing.
        assertTrue(login("bob", "secret3").startsWith("ok:"));
        assertEquals("600:取消", results.get(0));
        assertEquals(2, results.size());
    }

    @Test
    public void subAccountIsPickedAndLoggedIn() throws Exception {
        // g2 is the game the server was built with sub-accounts on, so logins answer with showxh 1
        // and the SDK opens the sub-account list.
        init("g2", 0);
        String uid = server.addAccount("alice", TEL, "secret1", 20);
        await(submitLogin(openLogin(), "alice", "secret1")::isFinishing);
        SdkQuickLoginActivity quick = next(SdkQuickLoginActivity.class);
        TextView pick = (TextView) SdkTestBase.<LinearLayout>view(quick, "llQuickLoginList").getChildAt(0);
        assertEquals("默认账号", pick.getText().toString());
        pick.performClick();
        await(() -> !results.isEmpty());
        String sub = SPUtils.getInstance().getString("qh_uid");
        // The stored uid becomes the sub-account's while mainUid keeps the main account's uid.
        assertTrue(!sub.equals(uid) && results.get(0).contains("\"uid\":\"" + sub + "\""));
        assertEquals(uid, GameSdkLogic.getInstance().mainUid);

        SPUtils.getInstance().put("qh_main_uid", "0");   // a main account that the server does not know
        // A fresh screen from the same intent picks the default sub-account again. With main uid 0
        // the server's xhlogin finds no account and answers 小号不存在.
        quick = Robolectric.buildActivity(SdkQuickLoginActivity.class, quick.getIntent()).setup().get();
        SdkTestBase.<LinearLayout>view(quick, "llQuickLoginList").getChildAt(0).performClick();
        await(() -> results.size() > 1);
        assertEquals("0:小号不存在", results.get(1));
    }

    @Test
    public void tapTapLoginGoesThroughTheServer() throws Exception {
        // The TapTap button is hidden with showtap 0, and with showtap 1 it stays hidden until a
        // package named com.taptap is installed.
        assertEquals(View.GONE, view(openLogin(), "btnTapLoging").getVisibility());
        init("g1", 1);
        assertEquals(View.GONE, view(openLogin(), "btnTapLoging").getVisibility());
        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tapTap);
        SdkLoginActivity screen = openLogin();
        assertEquals(View.VISIBLE, view(screen, "btnTapLoging").getVisibility());
        click(screen, "btnTapLoging");
        // With no token set, the stub TapLoginHelper answers with a cancel, and the listener gets
        // nothing.
        assertTrue(results.isEmpty());

        AccessToken token = new AccessToken();
        token.access_token = "tap-token";
        TapLoginHelper.answerWith(token);
        click(screen, "btnTapLoging");
        await(() -> !results.isEmpty());
        // The token goes to the server's cpsReg, which makes a new account. It gets uid 10001
        // because this test's fresh server had no accounts added.
        assertTrue(SPUtils.getInstance().getString("qh_login_cache").contains("\"uid\":\"10001\""));
    }
}
