/*
 * Robolectric tests that drive the SDK's account screens as a player would, against the in-memory
 * stub.GameServer: phone registration, lost-password reset, the agreement pages and account
 * deletion. Each test opens screens through SdkTestBase, types into views found by resource name
 * and clicks. It then waits for the HTTP answer on the main Looper before checking toasts,
 * SPUtils, the listener's results list and a follow-up login. SMS codes are read back from the
 * server with lastCode, so only a code the server really issued is typed. Results are indexed in
 * arrival order, so the calls in each test must keep their order.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkAgreementActivity;
import com.sydenex.qhlibrary.ui.SdkDeleteAccountActivity;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkLostPwdActivity;
import com.sydenex.qhlibrary.ui.SdkPrivacyActivity;
import com.sydenex.qhlibrary.ui.SdkRegisterActivity;
import com.sydenex.qhlibrary.ui.SdkVerifyActivity;
import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends SdkTestBase {
    /**
     * Reaches the register screen through the login screen's register button and returns the
     * screen that this starts.
     */
    private SdkRegisterActivity openRegister() {
        click(openLogin(), "btnLoginRegister");
        return next(SdkRegisterActivity.class);
    }

    @Test
    public void playerRegistersByPhoneThenLogsIn() throws Exception {
        SdkRegisterActivity register = openRegister();
        type(register, "etRegisterTel", TEL);
        type(register, "etRegisterPwd", "secret9");
        click(register, "tvRegisterGetSmsCode");
        // The label turning to 60S marks the start of the countdown, and the code is read from the
        // server only after it.
        await(() -> text(register, "tvRegisterGetSmsCode").equals("60S"));
        type(register, "etRegisterSmsCode", server.lastCode(TEL));
        click(register, "btnRegister");
        await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // not verified yet: the login goes on to verification
        await(submitLogin(openLogin(), TEL, "secret9")::isFinishing);
        // The account that the server's phonereg creates has qhage -1 and an empty upi, and with
        // it this login goes on to SdkVerifyActivity instead of a listener result.
        next(SdkVerifyActivity.class);
    }

    @Test
    public void invalidNumberAndWrongCodeRegisterNothing() throws Exception {
        SdkRegisterActivity register = openRegister();
        // 12800000000 has 11 digits, so the stub server would accept it. The toast and the null
        // lastCode show that the SDK refuses the number itself, before any request.
        type(register, "etRegisterTel", "12800000000");
        click(register, "tvRegisterGetSmsCode");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("12800000000"));
        type(register, "etRegisterTel", TEL);
        type(register, "etRegisterPwd", "secret9");
        // No code was requested for TEL in this test, so the server holds none for it and useCode
        // rejects 000000.
        type(register, "etRegisterSmsCode", "000000");
        click(register, "btnRegister");
        awaitToast("验证码错误");
        // The failed registration must leave no account, so a login with the number as the name
        // and the same password is refused.
        assertEquals("0:账号或密码错误", login(TEL, "secret9"));
    }

    /**
     * Seeds an adult account on TEL, opens the lost-password screen from the login screen's link
     * and fills in the number and new password. The SMS code is left to the caller.
     */
    private SdkLostPwdActivity openLostPwd(String newPwd) {
        server.addAccount("alice", TEL, "secret1", 20);
        click(openLogin(), "tvLoginLostPwd");
        SdkLostPwdActivity lost = next(SdkLostPwdActivity.class);
        type(lost, "etLostPwdTel", TEL);
        type(lost, "etLostPwdNewPwd", newPwd);
        return lost;
    }

    @Test
    public void lostPasswordIsResetBySmsCode() throws Exception {
        SdkLostPwdActivity lost = openLostPwd("newpass1");
        click(lost, "tvLostPwdGetSmsCode");
        await(() -> text(lost, "tvLostPwdGetSmsCode").equals("60S"));
        // Advancing the main Looper 61 seconds runs past the 60-second countdown, and the label
        // then offers a retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(lost, "tvLostPwdGetSmsCode"));
        // The code issued before the countdown ended is still accepted. The stub server drops a
        // code only when it is used or replaced.
        type(lost, "etLostPwdSmsCode", server.lastCode(TEL));
        click(lost, "btnLostPwdChange");
        await(lost::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Both logins go by account name: the new password works and the old one no longer does.
        assertTrue(login("alice", "newpass1").startsWith("ok:"));
        assertEquals("0:账号或密码错误", login("alice", "secret1"));
    }

    @Test
    public void shortPasswordAndWrongCodeChangeNothing() throws Exception {
        // 12345 is five characters, one short of the six that the toast asks for. The toast is
        // checked at once, with no await, because the check makes no request.
        SdkLostPwdActivity lost = openLostPwd("12345");
        type(lost, "etLostPwdSmsCode", "000000");
        click(lost, "btnLostPwdChange");
        assertEquals("密码不能小于6位数", ShadowToast.getTextOfLatestToast());
        type(lost, "etLostPwdNewPwd", "newpass1");
        click(lost, "btnLostPwdChange");
        // With a password of valid length the request goes out, and the server rejects 000000
        // since no code was requested for TEL here.
        awaitToast("验证码错误");
        assertTrue(login("alice", "secret1").startsWith("ok:"));
    }

    @Test
    public void eachAgreementOpensAndCloses() {
        click(openLogin(), "ivQhAgreement");
        SdkAgreementActivity agreement = next(SdkAgreementActivity.class);
        // Each row pairs a view on the agreement screen with the title the privacy screen must
        // show for it. Content longer than 20 characters shows that the text was filled in.
        String[][] rows = {{"llQhAgreenPrivace", "隐私政策"}, {"llQhAgreenUser", "用户协议"}};
        for (String[] row : rows) {
            click(agreement, row[0]);
            SdkPrivacyActivity privacy = next(SdkPrivacyActivity.class);
            assertEquals(row[1], text(privacy, "tvPrivacyTitle"));
            assertTrue(text(privacy, "tvPrivacyContent").length() > 20);
            click(privacy, "ivPrivacyBack");
            assertTrue(privacy.isFinishing());
        }
        click(agreement, "ivQhAgreenBack");
        assertTrue(agreement.isFinishing());
    }

    /**
     * A one-element array lets the lambda count logout notifications for the caller. Asks the SDK
     * to delete the account and returns the screen it starts.
     */
    private SdkDeleteAccountActivity openDeleteAccount(int[] logouts) {
        GameSdkLogic.getInstance().setLogoutNotifier(() -> logouts[0]++);
        GameSdkLogic.getInstance().deleteAccount(game, this);
        return next(SdkDeleteAccountActivity.class);
    }

    @Test
    public void accountIsDeletedWithItsPassword() throws Exception {
        server.addAccount("alice", TEL, "secret1", 20);
        login("alice", "secret1");
        int[] logouts = {0};
        click(openDeleteAccount(logouts), "ivDeleteAccountBack");
        // Leaving by the back icon reports 600:取消, at index 1 because index 0 holds the login
        // above.
        assertEquals("600:取消", results.get(1));
        SdkDeleteAccountActivity delete = openDeleteAccount(logouts);
        // After a login by account name the SMS row is hidden, so deletion goes by password.
        assertEquals(View.GONE, view(delete, "rlInputDeleteAccountSms").getVisibility());
        // The number field takes the account name here, because the server's deluser looks the
        // account up by name or phone.
        type(delete, "etInputDeleteAccountPassword", "alice");
        type(delete, "etInputRegisterPassword", "wrong");
        click(delete, "tvDeleteAccountCommit");
        await(() -> results.size() > 2);
        assertEquals("0:账号或密码错误", results.get(2));
        type(delete, "etInputRegisterPassword", "secret1");
        click(delete, "tvDeleteAccountCommit");
        await(() -> results.size() > 3);
        // Index 3 follows the login, the cancel and the wrong-password answer at indices 0 to 2.
        assertTrue(results.get(3).startsWith("ok:") && delete.isFinishing());
        // A successful deletion fires one logout notification and stores an empty string as the
        // uid, and the server no longer knows the account.
        assertEquals(1, logouts[0]);
        assertEquals("", SPUtils.getInstance().getString("qh_uid"));
        assertEquals("0:账号或密码错误", login("alice", "secret1"));
    }

    @Test
    public void afterPhoneLoginTheSmsCodeDeletes() throws Exception {
        server.addAccount("alice", TEL, "secret1", 20);
        SdkLoginActivity screen = openLogin();
        // Switching to phone mode before logging in is what the delete screen below is checked
        // against: SMS row shown, password field hidden.
        click(screen, "btnLoginTel");
        submitLogin(screen, TEL, "secret1");
        await(() -> !results.isEmpty());
        int[] logouts = {0};
        SdkDeleteAccountActivity delete = openDeleteAccount(logouts);
        assertEquals(View.VISIBLE, view(delete, "rlInputDeleteAccountSms").getVisibility());
        assertEquals(View.GONE, view(delete, "etInputRegisterPassword").getVisibility());
        // deluser also accepts the code sent to the account's phone in place of its password, so
        // the number goes in the number field.
        type(delete, "etInputDeleteAccountPassword", TEL);
        click(delete, "tvDeleteAccountGetSmS");
        await(() -> text(delete, "tvDeleteAccountGetSmS").equals("60S"));
        type(delete, "etInputDeleteAccountSms", server.lastCode(TEL));
        click(delete, "tvDeleteAccountCommit");
        // Index 1, because the phone login's result sits at index 0.
        await(() -> results.size() > 1);
        assertTrue(results.get(1).startsWith("ok:"));
        assertEquals(1, logouts[0]);
    }
}
