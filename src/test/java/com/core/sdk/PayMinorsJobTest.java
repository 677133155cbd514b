/*
 * Checks the spending limits for minors, which pay() applies with a dialog before any pay screen
 * opens. Under 8 every amount is refused, 8 to 15 refuses single orders over 50 yuan, and 16 to 17
 * refuses orders over 100. An order within the limit opens the pay screen after the notice, and
 * the screen asks /pay/calculation for its price.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 10, job 2: minors see the limits of the rules on minors' spending before any pay screen. */
public class PayMinorsJobTest extends PayTestCase {

    @Before
    public void setUp() {
        initGame();
    }

    private void loginAged(String name, int age) {
        server.addAccount(name, "secret01", age, true);
        YZXTopSDK.getInstance().login(game);
        submitAccount(next(YZXCoreActivity.class), name, "secret01");
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        // Clears the login screens, so the check in payThroughDialog sees only what pay() starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Pays, checks the dialog's title, closes it with its only button; the pay screen opened, or null. */
    private YZXUserPayActivity payThroughDialog(String paybill, String title) {
        YZXTopSDK.getInstance().pay(game, order(paybill));
        assertEquals(title, text(dialogRoot(), "yzx_top_dialog_title"));
        click(dialogRoot(), "yzx_top_dialog_submit");
        waitFor(() -> true);
        // The pay screen counts as opened only if some activity was started after the dialog's
        // button was clicked; otherwise the result is null.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                ? null : next(YZXUserPayActivity.class);
    }

    @Test
    public void underEightIsRefused() {
        loginAged("child07", 7);
        assertNull(payThroughDialog("100", "未满八岁无法充值"));
    }

    @Test
    public void eightToFifteenCannotPayOverFiftyYuan() {
        loginAged("teen12", 12);
        // Paybill is in fen, so 5001 is 50.01 yuan, one fen over the limit for ages 8 to 15.
        assertNull(payThroughDialog("5001", "本次单笔消费超过50元"));
    }

    @Test
    public void sixteenToSeventeenCannotPayOverAHundredYuan() {
        loginAged("teen17", 17);
        // 10001 is one fen over the 100-yuan limit for ages 16 to 17.
        assertNull(payThroughDialog("10001", "本次单笔消费超过100元"));
    }

    @Test
    public void withinTheLimitThePayScreenOpensAfterTheDialog() {
        loginAged("teen15", 15);
        int calculations = server.received("/pay/calculation").size();
        // Age 15 falls in the 8 to 15 band and 5000 is exactly 50 yuan, so only the notice dialog
        // shows before the pay screen.
        assertNotNull(payThroughDialog("5000", "温馨提示"));
        waitFor(() -> server.received("/pay/calculation").size() > calculations);
        // The amount is passed on unchanged as the money field.
        assertEquals("5000", lastSent("/pay/calculation").get("money").getAsString());
    }
}
