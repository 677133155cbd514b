/*
 * Tests the floating ball shown over the game after login and its red dot. Tests that change the
 * dot edit the shared server's game config through configureBuoy. configureBuoy keeps a copy of
 * the old buoy entry, which restoreTheConfig puts back after the test so the next test sees the
 * default. ball and tip read the current FloatWindow's view, and waitForTheBall waits until that
 * view is attached to a window.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 10, item 8: the floating ball in the game's window and its red dot. */
public class FloatBallJobTest extends UserCentreTestCase {

    /**
     * Null unless the test replaced the buoy, and only then is it restored.
     */
    private JsonObject savedBuoy;

    @After
    public void restoreTheConfig() {
        if (savedBuoy != null) {
            redPoint().add("buoy", savedBuoy);
        }
    }

    /**
     * Follows init, sdkSetting and redPointSetting in the config the server returns for game 1001;
     * a missing level would fail with a null pointer.
     */
    private static JsonObject redPoint() {
        return server.gameConfig("1001").getAsJsonObject("init").getAsJsonObject("sdkSetting").getAsJsonObject("redPointSetting");
    }

    private void configureBuoy(String json) {
        // The copy is taken before the replacement, so later edits to the config cannot change
        // what is restored.
        savedBuoy = redPoint().getAsJsonObject("buoy").deepCopy();
        redPoint().add("buoy", JsonParser.parseString(json));
    }

    private static View ball() {
        return FloatWindow.get().getView();
    }

    private static TextView tip() {
        return view(ball(), "yzx_top_float_win_red_tip");
    }

    private static void waitForTheBall() {
        // The ball counts as shown once its view has a parent, which pausing takes away.
        waitFor(() -> FloatWindow.get() != null && ball().getParent() != null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void afterLoginTheBallSitsInTheGamesWindowAndFollowsPauseAndResume() {
        initGame();
        YZXTopSDK.getInstance().onResume();
        waitFor(() -> true);
        // A FloatWindow already exists here, but it stays hidden until an account logs in.
        assertFalse("no ball before login", FloatWindow.get().isShowing());

        login("ball01", "secret01");
        waitForTheBall();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball().getLayoutParams();
        // The ball's window token is the game's decor view token, so it is attached to the game's
        // own window.
        assertSame(game.getWindow().getDecorView().getWindowToken(), lp.token);

        YZXTopSDK.getInstance().onPause();
        // Pausing detaches the view, and resuming attaches it again.
        assertNull(ball().getParent());
        YZXTopSDK.getInstance().onResume();
        waitForTheBall();
    }

    @Test
    public void theRedDotShowsAfterLoginAndATapClearsItForGood() {
        initGame();
        login("ball02", "secret02");
        waitForTheBall();
        assertEquals(View.VISIBLE, tip().getVisibility());
        // The default dot is a plain point with no text.
        assertEquals("", tip().getText().toString());

        shadowOf(app()).clearNextStartedActivities();
        ball().performClick();
        // A second tap is made only when the first started nothing, because an idle ball's first
        // tap only wakes it.
        if (shadowOf(app()).peekNextStartedActivity() == null) {
            ball().performClick();
        }
        assertEquals(YZXUserCenterActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Opening the user centre hides the dot, and it stays hidden after a pause and resume.
        assertEquals(View.GONE, tip().getVisibility());

        YZXTopSDK.getInstance().onPause();
        YZXTopSDK.getInstance().onResume();
        waitForTheBall();
        assertEquals(View.GONE, tip().getVisibility());
    }

    @Test
    public void aTextStyleRedDotShowsItsTitle() {
        // With style text, the dot shows the configured title instead of being empty.
        configureBuoy("{\"status\":1,\"style\":\"text\",\"disappearOn\":\"click\",\"title\":\"福利\"}");
        initGame();
        login("ball03", "secret03");
        waitForTheBall();
        assertEquals(View.VISIBLE, tip().getVisibility());
        assertEquals("福利", tip().getText().toString());
    }

    @Test
    public void aRedDotSwitchedOffInTheConfigIsNotShown() {
        // status 0 switches the dot off even though style and title are set.
        configureBuoy("{\"status\":0,\"style\":\"point\",\"disappearOn\":\"click\",\"title\":\"福利\"}");
        initGame();
        login("ball04", "secret04");
        waitForTheBall();
        assertEquals(View.GONE, tip().getVisibility());
    }

    @Test
    public void withoutABallRedDotInTheConfigTheMyTabStillShowsItsIconTips() {
        // A JSON null buoy leaves the ball without a dot, while the My tab's icon tip still shows.
        configureBuoy("null");
        initGame();
        login("ball06", "secret06");
        View my = UserCenterJobTest.myPage(openCenterFromTheBall());
        assertEquals(View.VISIBLE, view(view(my, "yzx_top_my_kg_1"), "yzx_top_kg_tip").getVisibility());
        assertEquals(View.GONE, tip().getVisibility());
    }

    @Test
    public void anIdleBallDimsAndItsFirstTapOnlyWakesIt() {
        initGame();
        login("ball05", "secret05");
        waitForTheBall();
        // Waits until the idle ball has dimmed the tip to half alpha.
        waitFor(() -> tip().getAlpha() == 0.5f);
        shadowOf(app()).clearNextStartedActivities();
        ball().performClick();
        // The first tap on a dimmed ball starts no activity and brings back full alpha; the second
        // tap opens a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1.0f, tip().getAlpha(), 0f);
        ball().performClick();
        assertNotNull(shadowOf(app()).getNextStartedActivity());
    }
}
