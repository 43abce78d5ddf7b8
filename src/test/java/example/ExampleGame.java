/*
 * Shows a game's side of the SDK end to end: it starts stub.GameServer with one adult account,
 * initialises GameSdkLogic as game 1001 and calls login with an anonymous listener. It then fills
 * in and submits the login screen that the SDK started. The listener writes its outcome into a
 * one-element array, which the loop below polls while pumping the main Looper. The outcome is
 * printed, or null if none came within about five seconds.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.call.SdkListener;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

/** A game logs a player in through the SDK and prints what the SDK hands it. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();   // sets kalle.host to itself
        server.addAccount("player1", "13900000001", "secret1", 25);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Here init gets the game Activity, where SdkTestBase passes the application.
        GameSdkLogic.getInstance().init(game, "1001", "biz1", 0);
        String[] answer = {null};
        GameSdkLogic.getInstance().login(game, new SdkListener() {
            @Override
            public void onSuccess(String data) {
                answer[0] = "login: " + data;
            }

            @Override
            public void onFailure(Integer code, String msg) {
                answer[0] = "login failed: " + code + " " + msg;
            }
        });

        // the player types an account name and password on the SDK's login screen and taps login
        Activity login = Robolectric.buildActivity(SdkLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(ResourceUtils.getIdByName("etLoginInputAccountNumber"))).setText("player1");
        ((EditText) login.findViewById(ResourceUtils.getIdByName("etLoginInputPassword"))).setText("secret1");
        login.findViewById(ResourceUtils.getIdByName("btnLoginLoading")).performClick();
        // Up to 500 rounds of 10 ms: the sleep lets the request's thread finish, and idle runs the
        // callback it posted.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();   // the SDK answers on the main thread
        }
        System.out.println(answer[0]);
        server.stop();
    }
}
