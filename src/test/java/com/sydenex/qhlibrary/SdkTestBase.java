/*
 * Shared Robolectric base for the SDK tests: before each test it starts a fresh stub.GameServer,
 * initialises the GameSdkLogic singleton as game g1 and builds the calling game. The class is
 * itself the SdkListener handed to the SDK, so every success or failure is appended, in order, to
 * results. The helpers find views by resource name, type, click, and turn each newly started
 * Activity intent into a live screen. await pumps the main Looper while the SDK's HTTP calls run
 * on background threads.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.call.SdkListener;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.GameServer;

/** A game (a plain Activity) that calls the SDK, with stub.GameServer behind it; game "g2" has sub-accounts. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements SdkListener {
    protected static final String TEL = "13800000001";
    protected GameServer server;
    protected Activity game;
    /** What the game's listener (this) got: "ok:" + data, or code + ":" + msg. */
    protected final List<String> results = new ArrayList<>();

    @Override
    public void onSuccess(String data) {
        results.add("ok:" + data);
    }

    @Override
    public void onFailure(Integer code, String msg) {
        results.add(code + ":" + msg);
    }

    @Before
    public void startGame() throws Exception {
        // A new server per test gives fresh accounts, with uids from 10001. Only game g2 has
        // sub-accounts, so the default g1 has none.
        server = new GameServer("g2");
        init("g1", 0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Frees the server's port after each test.
        server.stop();
    }

    /**
     * Re-initialises the singleton. Tests call it again to switch the game id or to turn TapTap on
     * with showtap 1.
     */
    protected static void init(String gid, int showtap) {
        GameSdkLogic.getInstance().init(RuntimeEnvironment.getApplication(), gid, "biz1", showtap);
    }

    /** Runs the main Looper until the SDK's HTTP answers have done what is awaited. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep gives the background request
        // time, and idle runs the callbacks it posted to the main Looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "timed out" if the condition never became true.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Creates the screen that was started last, which must be of the given class. */
    protected static <T extends Activity> T next(Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is taken
        // once, in start order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <V extends View> V view(Activity screen, String id) {
        // Looks the view up by resource name through ResourceUtils. The cast to V is unchecked.
        return screen.findViewById(ResourceUtils.getIdByName(id));
    }

    protected static String text(Activity screen, String id) {
        return SdkTestBase.<TextView>view(screen, id).getText().toString();
    }

    protected static void type(Activity screen, String id, String text) {
        SdkTestBase.<TextView>view(screen, id).setText(text);
    }

    protected static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    protected SdkLoginActivity openLogin() {
        // Each call starts a new login flow with this test as the listener and returns the screen
        // it opened.
        GameSdkLogic.getInstance().login(game, this);
        return next(SdkLoginActivity.class);
    }

    protected static SdkLoginActivity submitLogin(SdkLoginActivity screen, String name, String pwd) {
        type(screen, "etLoginInputAccountNumber", name);
        type(screen, "etLoginInputPassword", pwd);
        click(screen, "btnLoginLoading");
        return screen;
    }

    protected String login(String name, String pwd) throws InterruptedException {
        // The count is taken first so that the result returned belongs to this login even with
        // earlier entries present. A login that adds no listener result, such as one that moves on
        // to verification, fails in await.
        int before = results.size();
        submitLogin(openLogin(), name, pwd);
        await(() -> results.size() > before);
        return results.get(before);
    }
}
