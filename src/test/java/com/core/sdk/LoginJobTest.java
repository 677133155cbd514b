/*
 * Exercises login through the SDK's YZXCoreActivity, starting each test from an initialised game
 * with player01 added. An account login delivers "login:<openid>" and stores the token in shared
 * preferences. A wrong password leaves the screen open with the server's message. A second login
 * with the stored token goes through the auto-login dialog and /user/logintoken, and logout
 * delivers "result:8" and empties the stored token.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginJobTest extends SdkTestCase {

    @Before
    public void setUp() {
        // Age 30 keeps the minors' rules out of the way; the last argument is false in
        // RealNameJobTest, where login stops at the real-name prompt, and true here, where it goes
        // straight to the game.
        server.addAccount("player01", "secret01", 30, true);
        initGame();
        // Drops activities started during init, so the next started activity is the login screen
        // opened by login().
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private YZXCoreActivity loginScreen() {
        YZXTopSDK.getInstance().login(game);
        return next(YZXCoreActivity.class);
    }

    @Test
    public void accountLoginHandsTheTokenToTheGame() {
        YZXCoreActivity screen = loginScreen();
        submitAccount(screen, "player01", "secret01");
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("login:")));
        String openid = TopManager.getInstance().getToken().getOpenid();
        assertEquals("login:" + openid, results.get(results.size() - 1));
        assertEquals(32, openid.length());
        assertEquals(TopManager.getInstance().getToken().getToken(),
                SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndLogsNobodyIn() {
        YZXCoreActivity screen = loginScreen();
        submitAccount(screen, "player01", "wrongpw1");
        waitForToast("账号或密码错误");
        assertFalse(YZXTopSDK.getInstance().isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void secondLoginWithTheSavedTokenLogsInThroughTheAutoLoginDialog() {
        submitAccount(loginScreen(), "player01", "secret01");
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        results.clear();
        // Only the in-memory token is cleared; the one saved in shared preferences stays, so the
        // next login() acts like a restart with a remembered account.
        TopManager.getInstance().setTopToken(null);

        YZXTopSDK.getInstance().login(game);
        waitFor(() -> autoLoginName() != null);
        assertEquals("player01", autoLoginName());
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith("login:")));
        // Exactly one token login is posted in the whole test, and it comes from the auto-login
        // dialog.
        assertEquals(1, server.received("/user/logintoken").size());
    }

    /**
     * Returns the name shown in the auto-login dialog, or null while no dialog holding that view
     * is up, so the test can poll it.
     */
    private String autoLoginName() {
        Dialog dialog = dialogWith("yzx_top_auto_login_username");
        return dialog == null ? null : ((TextView) dialog.findViewById(SDKRes.getId(game, "yzx_top_auto_login_username"))).getText().toString();
    }

    @Test
    public void logoutTellsTheGameAndClearsTheToken() {
        submitAccount(loginScreen(), "player01", "secret01");
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        YZXTopSDK.getInstance().logout();
        // 8 is the code the game receives for a logout.
        assertEquals("result:8", results.get(results.size() - 1));
        assertFalse(YZXTopSDK.getInstance().isLogin());
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
    }
}
