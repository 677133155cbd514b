/*
 * Tests the discount-card purchase and its explanation, on top of PayTestCase. A logged-in account
 * opens the user centre's discount-card tab, whose WebView exposes a TopWeb JS bridge. Posting a
 * PurchaseVipCard message to the bridge starts a checkout screen, which the main test follows
 * through a TB wallet payment, the order-status page and its close button. The other tests rebuild
 * the checkout after recreation, stop the server so the balance is unknown, and use the card row
 * on the ordinary pay screen. The started-activity queue is cleared in setUp and again once the
 * bridge is reached, so next() sees only the screens the step under test started.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.standin.StandInServer;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.fragment.FragmentDiscountCardExplain;
import com.core.sdk.ui.fragment.FragmentDiscountCardPay;
import com.core.sdk.ui.fragment.FragmentPayStatus;
import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.ui.webview.TopJavascriptInterface;
import com.core.sdk.utils.SDKTools;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Issue 10, job 5: the discount-card page buys a card through the JS bridge; the card's "?" explains it. */
public class DiscountCardJobTest extends PayTestCase {

    /**
     * Buys card 2 at paybill 1800; the checkout shows this as 18.0, so amounts are in hundredths
     * (1800 / 100 = 18.0).
     */
    private static final String PURCHASE = "{\"type\":\"PurchaseVipCard\",\"data\":{\"cardId\":\"2\",\"paybill\":\"1800\","
            + "\"cardType\":\"2\",\"redirectUrl\":\"https://standin.example/discount-card\",\"source\":\"userCenter\"}}";

    @Before
    public void setUp() {
        initGame();
        login("carder01", "secret01");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The user centre's discount-card tab, as the floating ball opens it; its page's JS bridge. */
    private TopJavascriptInterface discountCardPage() {
        // Opens the user centre the same way the floating ball does.
        SDKTools.openCenterActivity(game, "ACTION");
        YZXUserCenterActivity center = next(YZXUserCenterActivity.class);
        click(root(center), "yzx_top_center_discount_card");
        WebView web = null;
        // Among the centre's fragments, the web page whose TYPE argument is "2" holds the card
        // page; if several matched, the last would win.
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentWeb && "2".equals(fragment.getArguments().getString("TYPE"))) {
                web = view(fragment.getView(), "yzx_top_webview");
            }
        }
        assertNotNull(web);
        assertEquals("https://standin.example/discount-card", shadowOf(web).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Clearing the queue here keeps the centre's own launches from being taken for the
        // checkout.
        return (TopJavascriptInterface) shadowOf(web).getJavascriptInterface("TopWeb");
    }

    @Test
    public void pageBuysAMonthCardWithTbAndTheStatusScreenChecksTheCardOrder() {
        // A balance of 5000 is shown as 50.0, in the same hundredths as the price, and is more
        // than the 1800 the card costs.
        server.setWallet("carder01", 5000);
        discountCardPage().postMessage(PURCHASE);
        YZXCoreActivity checkout = next(YZXCoreActivity.class);
        View card = page(checkout, FragmentDiscountCardPay.class);
        // Waits for both the title and the TB row, since they appear only after the screen's data
        // has loaded.
        waitFor(() -> text(card, "yzx_top_card_pay_title").equals("省钱卡购买") && view(card, "yzx_top_pay_pro_tb") != null);
        assertEquals("月卡(30天)", text(card, "yzx_top_card_pay_name"));
        assertEquals("¥ 18.0", text(card, "yzx_top_card_pay_price"));
        assertEquals(View.VISIBLE, view(card, "yzx_top_pay_pro_tb").getVisibility());
        assertEquals("余额 50.0", text(card, "yzx_top_pay_pro_tb_wallet_surplus_tv"));
        assertTrue(((RadioButton) view(card, "yzx_top_pay_pro_tb_select")).isChecked());

        click(card, "yzx_top_card_pay_to_pay");
        // The status screen being started means the /card/pay request has been sent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JsonObject sent = lastSent("/card/pay");
        assertEquals("2", sent.get("cardID").getAsString());
        assertEquals("1800", sent.get("price").getAsString());
        // cardID and price come straight from the posted message; payType is 118 for this TB
        // payment.
        assertEquals(118, sent.get("payType").getAsInt());

        String orderId = server.lastOrderId();
        // The order is marked paid before the status page loads, so its first status query already
        // finds it paid.
        server.markPaid(orderId);
        YZXCoreActivity status = next(YZXCoreActivity.class);
        View page = page(status, FragmentPayStatus.class);
        WebView web = view(page, "yzx_top_pay_state_webview");
        // Loads the status WebView's own last URL again, after which the page queries
        // /card/orderStatus with the order number.
        loads(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> text(page, "yzx_top_pay_state").equals("充值成功"));
        assertEquals("订单已到账,请返回查看", text(page, "yzx_top_pay_state_tip"));
        assertEquals(orderId, lastSent("/card/orderStatus").get("orderNum").getAsString());
        results.clear();
        click(page, "yzx_top_pay_state_bt");
        assertTrue(status.isFinishing());
        // A card order reports nothing to the game, so results stay empty after the page closes.
        assertTrue("no result for a card order", results.isEmpty());
    }

    @Test
    public void cardCheckoutThatAndroidBuildsAgainStillShowsTheCard() {
        discountCardPage().postMessage(PURCHASE);
        // Taking the intent off the queue and building it separately lets the test recreate the
        // activity, as Android does, and still expect the card details.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<YZXCoreActivity> checkout = Robolectric.buildActivity(YZXCoreActivity.class, intent).setup();
        checkout.recreate();
        View card = page(checkout.get(), FragmentDiscountCardPay.class);
        waitFor(() -> text(card, "yzx_top_card_pay_title").equals("省钱卡购买"));
        assertEquals("月卡(30天)", text(card, "yzx_top_card_pay_name"));
    }

    @Test
    public void tbRowIsGoneWhileTheBalanceIsUnknown() {
        TopJavascriptInterface bridge = discountCardPage();
        // With the server stopped the balance cannot be fetched, so only the wx and zfb rows
        // remain, with wx selected.
        server.stop();
        try {
            bridge.postMessage(PURCHASE);
            View card = page(next(YZXCoreActivity.class), FragmentDiscountCardPay.class);
            waitFor(() -> true);
            assertEquals(List.of("yzx_top_pay_pro_wx", "yzx_top_pay_pro_zfb"), rowNames(view(card, "yzx_top_card_pay_type_card")));
            assertTrue(((RadioButton) view(card, "yzx_top_pay_pro_wx_select")).isChecked());
        } finally {
            // The server is restarted in finally so that later tests still have one, even after a
            // failed assertion.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void switchTappedRightAfterTheCardKeepsShowingTheCardsState() {
        // An ordinary payment of 600 opens the pay screen, which carries its own discount-card
        // row.
        YZXTopSDK.getInstance().pay(game, order("600"));
        View card = view(root(payScreen()), "yzx_top_pay_discount_card");
        click(card, "yzx_top_discount_card_main");
        click(card, "yzx_top_discount_card_switch");
        // The card and its switch must both end up selected; the switch tap right after the card
        // tap must not undo it.
        assertTrue(view(card, "yzx_top_discount_card_main").isSelected());
        assertTrue(((CheckBox) view(card, "yzx_top_discount_card_switch")).isChecked());
    }

    @Test
    public void questionMarkOnThePayScreensCardOpensTheExplanation() {
        YZXTopSDK.getInstance().pay(game, order("600"));
        View card = view(root(payScreen()), "yzx_top_pay_discount_card");
        assertEquals(View.VISIBLE, card.getVisibility());
        // The question mark opens a separate core screen holding the explanation page.
        click(card, "yzx_top_discount_card_what");
        Object explain = page(next(YZXCoreActivity.class), FragmentDiscountCardExplain.class);
        assertNotNull(explain);
    }
}
