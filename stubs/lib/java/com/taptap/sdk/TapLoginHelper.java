/*
 * Stand-in for TapTap's TapLoginHelper (a sign-in service, not rebuilt). It keeps the registered callback and
 * answers startTapLogin with onLoginCancel(), unless a test's own call to answerWith handed it a token first.
 */
package com.taptap.sdk;

import android.app.Activity;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static TapLoginResultCallback callback;
    private static AccessToken answer;

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    /** For tests only: the token that the next sign-in answers with. */
    public static void answerWith(AccessToken token) {
        answer = token;
    }

    /**
     * Here the activity and permissions are ignored, and the callback runs at once, on the calling
     * thread, before startTapLogin returns. TapTap's own sign-in answers later, after its sign-in
     * screen.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        AccessToken token = answer;
        answer = null;
        if (token == null) {
            callback.onLoginCancel();
        } else {
            callback.onLoginSuccess(token);
        }
    }
}
