/*
 * Covers payments that end without an order. Closing the pay screen and confirming gives 11. Too
 * little T币 balance is stopped on the screen with a toast. A web pay type that cannot reach the
 * server gives 11. A balance spent between opening the screen and paying is refused with the
 * server's message, and the screen stays open.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.standin.StandInServer;
import com.core.sdk.ui.YZXUserPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 10, job 3: the player turns the payment down, or the pay screen or the server refuses it. */
public class PayRefusedJobTest extends PayTestCase {

    @Before
    public void setUp() {
        initGame();
        login("payer02", "secret02");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void cancellingOnThePayScreenTellsTheGameEleven() {
        // The order count is taken before pay() so the last check shows that cancelling created no
        // order.
        int orders = server.orderIds().size();
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        click(root(screen), "yzx_top_pay_close");
        assertEquals("是否取消本次支付", text(dialogRoot(), "yzx_top_dialog_content"));
        click(dialogRoot(), "yzx_top_dialog_submit");
        assertEquals("result:11", results.get(results.size() - 1));
        assertTrue(screen.isFinishing());
        assertEquals(orders, server.orderIds().size());
    }

    @Test
    public void tbWithoutEnoughBalanceShowsTheToastAndOrdersNothing() {
        // 200 fen is 2 yuan, as the wallet line shows, which is less than the 6-yuan order; the
        // screen refuses it itself and /pay/dopay is never posted.
        server.setWallet("payer02", 200);
        int orders = server.received("/pay/dopay").size();
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        View pay = root(screen);
        assertEquals(View.VISIBLE, view(pay, "yzx_top_pay_pro_tb").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "yzx_top_pay_pro_tb_wallet_surplus_tip").getVisibility());
        assertEquals("余额 2.0元(含赠币 0.0元)", text(pay, "yzx_top_pay_pro_tb_wallet_surplus_tv"));
        click(pay, "yzx_top_pay_pro_tb");
        click(pay, "yzx_top_pay_pro_to_pay");
        assertEquals("T币余额不足，请充值或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(orders, server.received("/pay/dopay").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void webPayOrderLostOnTheNetworkTellsTheGameEleven() {
        // Gives the first paylist entry type 123 and runs init again, so pay() takes that type's
        // path with no pay screen. With the server stopped, the failure must still reach the game
        // as 11.
        server.gameConfig("1001").getAsJsonObject("init").getAsJsonArray("paylist").get(0).getAsJsonObject().addProperty("type", 123);
        results.clear();
        initGame();
        server.stop();
        try {
            YZXTopSDK.getInstance().pay(game, order("600"));
            waitFor(() -> results.contains("result:11"));
        } finally {
            // Restarts the server even if the wait fails, so later tests have one.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void balanceSpentMeanwhileIsRefusedByTheServerWithItsMessage() {
        // 600 fen covers the order when the screen opens; lowering it to 100 afterwards lets the
        // screen's own check pass, so only the server refuses.
        server.setWallet("payer02", 600);
        int orders = server.orderIds().size();
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        server.setWallet("payer02", 100);
        click(root(screen), "yzx_top_pay_pro_to_pay");
        click(dialogRoot(), "yzx_top_dialog_submit");
        waitForToast("T币余额不足");
        assertEquals(orders, server.orderIds().size());
        assertFalse(screen.isFinishing());
        // No status page is started after the server's refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
