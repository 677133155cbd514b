/*
 * Tests the anti-addiction heart-beat loop that the game starts after login. setUp sets the loop
 * period to 200 ms. tearDown logs out, sets the period to 300000 ms and gives the server back the
 * system clock. at pins the server's clock to a local time, so the server's play-hour rules decide
 * its answers. Beats are counted in the server's /user/heartBeat log, and the dialog the answer
 * raises is read by view id.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.utils.SDKRes;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

/**
 * Job 11: the game starts the anti-addiction heart-beat after login. The loop's period
 * (TopManager.HEART_BEAT_LOOP, 5 minutes) is shortened so that beats come within the test.
 */
public class HeartBeatJobTest extends SdkTestCase {

    private static final long PERIOD = 200;

    @Before
    public void setUp() {
        // HEART_BEAT_LOOP lives on the shared TopManager instance, so tearDown has to set it back
        // or later tests would inherit 200 ms.
        TopManager.getInstance().HEART_BEAT_LOOP = PERIOD;
        initGame();
    }

    @After
    public void tearDown() {
        YZXTopSDK.getInstance().logout();
        TopManager.getInstance().HEART_BEAT_LOOP = 300000L;
        server.setClock(Clock.systemDefaultZone());
    }

    private static void at(int year, int month, int day, int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        // Only the server's clock is fixed, in the system zone; the client and the waits keep
        // running on real time.
        server.setClock(Clock.fixed(LocalDateTime.of(year, month, day, hour, minute).atZone(zone).toInstant(), zone));
    }

    private static int beats() {
        return server.received("/user/heartBeat").size();
    }

    /** Lets several loop periods pass. */
    private static void periods(int count) {
        // The wait lasts count periods of wall time, e.g. 5 × 200 = 1000 ms, and the condition is
        // polled until that moment has passed.
        long end = System.currentTimeMillis() + count * PERIOD;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static <T> T find(Dialog dialog, String id) {
        // Unchecked cast: the caller's target type decides T, a missing id gives null, and a view
        // of another type fails at the caller's cast.
        return (T) dialog.findViewById(SDKRes.getId(dialog.getContext(), id));
    }

    /** Logs in through the login screen with an account of that age (login() would make it an adult). */
    private void loginAs(String name, int age, boolean realNamed) {
        // A fresh account with the given age and real-name flag is added before logging in through
        // the login screen.
        server.addAccount(name, "secret01", age, realNamed);
        YZXTopSDK.getInstance().login(game);
        submitAccount(next(YZXCoreActivity.class), name, "secret01");
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
    }

    private static String dialogText() {
        Dialog dialog = dialogWith("yzx_top_dialog_content");
        // Returns the empty string when no dialog or content view is showing, so waitFor can poll
        // contains() without null checks.
        TextView content = dialog == null ? null : find(dialog, "yzx_top_dialog_content");
        return content == null ? "" : content.getText().toString();
    }

    private String startBeats(String name, int age) {
        loginAs(name, age, true);
        String openid = YZXTopSDK.getInstance().getOpenId();
        // The game starts the loop with the logged-in openid, as it would after a real login.
        YZXTopSDK.getInstance().heartBeat(game, openid);
        return openid;
    }

    @Test
    public void minorOutsidePlayHoursGetsTheLimitDialogAndTheLoopStops() {
        at(2027, 1, 4, 10, 0); // a Monday morning
        int before = beats();
        String openid = startBeats("minor01", 15);

        waitFor(() -> dialogText().contains("每日20时至21时"));
        JsonObject beat = server.received("/user/heartBeat").get(before);
        assertEquals(openid, beat.get("openid").getAsString());
        // The first beat after those already counted carries the openid and heartBeatVer 101.
        assertEquals(101, beat.get("heartBeatVer").getAsInt());

        Dialog dialog = dialogWith("yzx_top_dialog_title");
        assertEquals("温馨提示", ((TextView) find(dialog, "yzx_top_dialog_title")).getText().toString());
        assertEquals("我知道了", ((Button) find(dialog, "yzx_top_dialog_submit")).getText().toString());

        periods(5); // a beat already on its way when the loop stopped may still arrive
        int sent = beats();
        periods(5);
        // Five more periods with an unchanged count show that the loop sends no more beats.
        assertEquals(sent, beats());
    }

    @Test
    public void adultStartsNoLoop() {
        int before = beats();
        startBeats("adult01", 30);
        periods(5);
        // For an adult, five periods pass without a single beat being logged.
        assertEquals(before, beats());
    }

    @Test
    public void lastMinutesWarnAndContinuingRestartsTheLoop() {
        at(2027, 1, 8, 20, 55); // a Friday, five minutes before the play hour ends
        startBeats("minor02", 16);
        waitFor(() -> dialogText().contains("还剩5分钟"));
        Dialog dialog = dialogWith("yzx_top_dialog_cancel");
        periods(5);
        // Beats are counted only after five periods have passed, so that the cancel tap, not an
        // earlier beat, is what raises the count.
        int sent = beats();
        ((Button) find(dialog, "yzx_top_dialog_cancel")).performClick();
        waitFor(() -> beats() > sent);
    }

    @Test
    public void minorWithoutRealNameIsSentToTheRealNameScreen() {
        loginAs("minor03", 15, false);
        // Clearing the queue ensures that the next started screen is the one heartBeat opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().heartBeat(game, YZXTopSDK.getInstance().getOpenId());

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ACTION_IDEN", intent.getStringExtra("ACTION"));
        // The real-name screen is opened with "3" as its data.
        assertEquals("3", intent.getStringExtra(SDKEntity.KEY_DATA));
    }

    @Test
    public void emptyOpenidOnlyShowsAToast() {
        int before = beats();
        YZXTopSDK.getInstance().heartBeat(game, "");
        // An empty openid only raises this toast: results keep just the init result, and no beat
        // is sent in three periods.
        assertEquals("尚未登录，无法启用心跳检测", ShadowToast.getTextOfLatestToast());
        periods(3);
        assertEquals(List.of("init:1"), results);
        assertEquals(before, beats());
    }
}
