/*
 * Drives the box-login path in Robolectric and checks three things: the requests the test server
 * logged, the token saved in shared preferences, and the results the game received. The first
 * group of tests builds the box app's returning Uri from a JSON user record and hands it to
 * BoxLoginActivity. Those token tests first log an account in to get a token the server accepts,
 * then log out and clear results, so that only the box login's effects remain to be seen. The
 * other tests start YZXCoreActivity with the box-login action and a data extra, and check the
 * waiting spinner and the failure reported for an empty token.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.BoxLoginActivity;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentBoxLogin;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job 14: the box app returns to BoxLoginActivity with its user's data as the Uri (URL-encoded
 * JSON). The box app's token for the account comes from a login of that account.
 */
public class BoxLoginJobTest extends SdkTestCase {

    /**
     * A token that no login in these tests produced, so the server refuses it.
     */
    private static final String UNKNOWN_TOKEN = "0123456789abcdef0123456789abcdef";
    /**
     * An openid of normal length with no account behind it, used where the screen only has to show
     * or fail before any login is checked.
     */
    private static final String BOX_OPENID = "fedcba9876543210fedcba9876543210";

    /**
     * Builds the box app's user record as compact JSON holding only the two fields, e.g.
     * {"openid":"...","token":"..."}.
     */
    private static String userData(String openid, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("openid", openid);
        user.addProperty("token", token);
        return user.toString();
    }

    /**
     * The whole encoded JSON becomes the Uri itself rather than a query parameter, so the activity
     * has to decode the Uri string to read it; setup() runs create, start and resume, so the
     * screen's work has begun when this returns.
     */
    private static BoxLoginActivity boxReturns(String userData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxLoginActivity.class)
                .setData(Uri.parse(Uri.encode(userData)));
        return Robolectric.buildActivity(BoxLoginActivity.class, intent).setup().get();
    }

    @Test
    public void boxTokenLogsInAndTheGameGetsTheLogin() {
        initGame();
        login("boxer01", "secret01");
        String openid = YZXTopSDK.getInstance().getOpenId();
        String boxToken = TopManager.getInstance().getToken().getToken();
        YZXTopSDK.getInstance().logout();
        results.clear();
        // Counting the login-token requests already logged lets get(before) pick exactly the one
        // the box login sends, not the one from login().
        int before = server.received("/user/logintoken").size();

        BoxLoginActivity screen = boxReturns(userData(openid, boxToken));
        // The game hears of the login asynchronously, so the test waits for its "login:openid"
        // result before reading the request.
        waitFor(() -> results.contains("login:" + openid));
        JsonObject sent = server.received("/user/logintoken").get(before);
        assertEquals(boxToken, sent.get("token").getAsString());
        // The request is marked as coming from the box, and afterwards the token saved under
        // KEY_TOKEN must be the box's one.
        assertEquals("1", sent.get("fromTfunBox").getAsString());
        assertTrue(YZXTopSDK.getInstance().isLogin());
        assertEquals(boxToken, SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedBoxTokenClearsTheSavedTokenAndSaysSo() {
        initGame();
        login("boxer02", "secret02");
        String openid = YZXTopSDK.getInstance().getOpenId();
        results.clear();

        BoxLoginActivity screen = boxReturns(userData(openid, UNKNOWN_TOKEN));
        // A refused token shows the failure toast, wipes the saved token and closes the screen;
        // results were cleared, so any report to the game would show up here.
        waitForToast("盒子登录授权失败");
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        assertTrue(screen.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void boxDataWithAShortOpenidClosesTheScreen() {
        initGame();
        // No reply is waited for: with an openid this short, the screen is already finishing when
        // setup returns.
        assertTrue(boxReturns(userData("short", "boxtoken")).isFinishing());
    }

    private YZXCoreActivity boxLoginScreen(String data) {
        results.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YZXCoreActivity.class)
                .putExtra("ACTION", "ACTION_BOXLOGIN").putExtra(SDKEntity.KEY_DATA, data);
        YZXCoreActivity screen = Robolectric.buildActivity(YZXCoreActivity.class, intent).setup().get();
        // A condition that already holds is used only to let queued work run before the caller
        // reads the screen.
        waitFor(() -> true);
        return screen;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boxLoginScreenWaitingForTheBoxShowsAVisibleSpinner() {
        initGame();
        View page = page(boxLoginScreen(userData(BOX_OPENID, "boxtoken")), FragmentBoxLogin.class);
        assertEquals(View.GONE, view(page, "yzx_top_login_box_submit").getVisibility());
        View spinner = view(page, "yzx_top_login_box_loading");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // A positive width proves that layout gave the spinner a size before it is drawn.
        assertTrue(spinner.getWidth() > 0);

        // NATIVE graphics mode makes draw() paint real pixels, so at least one fully opaque pixel
        // shows that something visible was drawn, beyond the VISIBLE flag.
        Bitmap drawn = Bitmap.createBitmap(spinner.getWidth(), spinner.getHeight(), Bitmap.Config.ARGB_8888);
        spinner.draw(new Canvas(drawn));
        int opaque = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (Color.alpha(drawn.getPixel(x, y)) == 255) {
                    opaque++;
                }
            }
        }
        assertTrue("no opaque pixel in the spinner", opaque > 0);
    }

    @Test
    public void boxDataWithoutATokenTellsTheGameTheLoginFailed() {
        initGame();
        login("boxer03", "secret03");
        // The earlier login leaves a saved token, so finding the empty string afterwards shows
        // that the tokenless box data cleared it; the game gets exactly the one result "result:5".
        boxLoginScreen(userData(BOX_OPENID, ""));
        assertEquals(List.of("result:5"), results);
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
    }
}
