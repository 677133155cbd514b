/*
 * Covers payOrder, which posts the game's order to /pay/simulate without showing any screen. When
 * logged in, the request carries the player's openid and the PayModule's fields, and the game gets
 * no callback. Before login, the game gets 11 at once and nothing is posted.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.PayModule;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Issue 10, job 4: the game posts a simulated order with YZXTopSDK.payOrder. */
public class PayOrderJobTest extends PayTestCase {

    @Before
    public void setUp() {
        initGame();
    }

    @Test
    public void simulatedOrderPostsTheOrderFieldsAndShowsNothing() {
        login("payer03", "secret03");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        results.clear();
        int orders = server.orderIds().size();
        PayModule module = order("3000");
        YZXTopSDK.getInstance().payOrder(game, module);
        // Waits for a new order id at the server and for answered() from the base class, so the
        // request has been handled before its body is read.
        waitFor(() -> server.orderIds().size() > orders && answered());

        JsonObject sent = lastSent("/pay/simulate");
        assertEquals(YZXTopSDK.getInstance().getOpenId(), sent.get("openid").getAsString());
        assertEquals("钻石礼包", sent.get("warename").getAsString());
        assertEquals("3000", sent.get("paybill").getAsString());
        assertEquals("s1", sent.get("serverid").getAsString());
        assertEquals("r1", sent.get("roleid").getAsString());
        assertEquals(module.getTimestamp(), sent.get("timestamp").getAsString());
        assertEquals("sig", sent.get("signature").getAsString());
        // 103 is the key of the yzx_top_pay_pro_wx row in the pay tests; a simulated order never
        // uses a voucher.
        assertEquals(103, sent.get("type").getAsInt());
        assertEquals("0", sent.get("isusevoucher").getAsString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(List.of(), results);
    }

    @Test
    public void simulatedOrderBeforeLoginTellsTheGameEleven() {
        int sent = server.received("/pay/simulate").size();
        YZXTopSDK.getInstance().payOrder(game, order("3000"));
        // init:1 comes from setUp's initGame, and result:11 is already there when payOrder
        // returns, before any wait.
        assertEquals(List.of("init:1", "result:11"), results);
        waitFor(() -> true);
        assertEquals(sent, server.received("/pay/simulate").size());
    }
}
