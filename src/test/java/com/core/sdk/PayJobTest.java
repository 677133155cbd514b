/*
 * Follows an adult through paying. The path runs from the pay screen, with its price, voucher and
 * pay rows, to the voucher picker, which returns its choice as an activity result. The T币
 * confirmation dialog and the /pay/dopay request come next. The pay status page in YZXCoreActivity
 * then polls /pay/orderstatus and reports 10 or 11 to the game. Purchase reports land in
 * BDConvert.events and are counted from the size recorded in setUp, so only this test's events are
 * checked.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bytedance.ads.convert.BDConvert;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.YZXVoucherActivity;
import com.core.sdk.ui.fragment.FragmentPayStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Issue 10, job 1: an adult pays through the pay screen, the voucher picker and the pay status screen; the shipped
 * game reports purchases to the media (issue 15), so the ByteDance plugin gets the order and its payment.
 */
public class PayJobTest extends PayTestCase {

    /**
     * Size of BDConvert.events after login; earlier entries belong to setUp or to other tests.
     */
    private int from;

    @Before
    public void setUp() {
        // The game lists its pay rows in another order than the layout's: Alipay, T币, WeChat.
        JsonObject payment = server.gameConfig("1001").getAsJsonObject("init").getAsJsonObject("sdkSetting")
                .getAsJsonObject("paymentSetting");
        // Builds the new payType array by walking the wanted keys in order and copying each
        // matching row; a key with no row adds nothing. The array replaces the server's config
        // before initGame, so init reads the new order.
        JsonArray rows = new JsonArray();
        for (int key : new int[]{105, 118, 103}) {
            for (JsonElement row : payment.getAsJsonArray("payType")) {
                if (row.getAsJsonObject().get("key").getAsInt() == key) {
                    rows.add(row);
                }
            }
        }
        payment.add("payType", rows);
        initGame();
        login("payer01", "secret01");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        from = BDConvert.events.size();
    }

    @After
    public void answerInFull() {
        server.answerInFull();
    }

    /** The purchase events the ByteDance stand-in has had in this test. */
    private List<String> purchases() {
        // Keeps only the purchase events recorded since setUp, in the order they came.
        return since(BDConvert.events, from).stream().filter(e -> e.startsWith("onEventPurchase")).collect(Collectors.toList());
    }

    @Test
    public void unpaidTbOrderIsCheckedFiveTimesThenFailsAndTheGameGetsEleven() {
        // Wallets are in fen, so 20000 is 200 yuan, enough for the 100-yuan price below.
        server.setWallet("payer01", 20000);
        YZXTopSDK.getInstance().pay(game, order("12000"));
        YZXUserPayActivity screen = payScreen();
        View pay = root(screen);
        // The order's paybill of 12000 is 120 yuan; the default 20-yuan voucher brings it to 100.
        assertEquals("钻石礼包", text(pay, "yzx_top_pay_pro_name"));
        assertEquals("￥ 120.0", text(pay, "yzx_top_pay_pro_original_price"));
        assertEquals("￥ 100.0", text(pay, "yzx_top_pay_pro_price"));
        assertEquals("-¥20.0", text(pay, "yzx_top_pay_discount_voucher"));
        assertTrue(((RadioButton) view(pay, "yzx_top_pay_pro_tb_select")).isChecked());

        click(pay, "yzx_top_pay_voucher");
        // The voucher row starts YZXVoucherActivity for a result with request code 1000; the
        // intent is kept so the result can be fed back to it below.
        ShadowActivity.IntentForResult pick = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        YZXVoucherActivity picker = next(YZXVoucherActivity.class);
        ListView list = view(root(picker), "yzx_top_voucher_list");
        waitFor(() -> list.getAdapter() != null && text(root(picker), "yzx_top_voucher_price").equals("¥ 20.0 元"));
        // Taps position 1, the second voucher, worth 12 yuan.
        list.performItemClick(null, 1, 1);
        waitFor(() -> text(root(picker), "yzx_top_voucher_price").equals("¥ 12.0 元"));
        click(root(picker), "yzx_top_voucher_sure");
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver an activity result by itself, so the picker's result code
        // and intent are handed to the pay screen here.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 120 yuan less the 12-yuan voucher gives 108.
        waitFor(() -> text(pay, "yzx_top_pay_pro_price").equals("￥ 108.0"));
        assertEquals("-¥12.0", text(pay, "yzx_top_pay_discount_voucher"));

        click(pay, "yzx_top_pay_pro_to_pay");
        // Only the T币 row asks for confirmation; the other pay types below go to /pay/dopay
        // straight from the pay button.
        assertEquals("确定使用T币账户支付吗？", text(dialogRoot(), "yzx_top_dialog_content"));
        click(dialogRoot(), "yzx_top_dialog_submit");
        waitFor(screen::isFinishing);
        JsonObject sent = lastSent("/pay/dopay");
        // 118 is the key of the T币 row in the config, and isusevoucher "1" records that a voucher
        // was used.
        assertEquals(118, sent.get("type").getAsInt());
        assertEquals("1", sent.get("isusevoucher").getAsString());

        YZXCoreActivity status = next(YZXCoreActivity.class);
        View page = page(status, FragmentPayStatus.class);
        WebView web = view(page, "yzx_top_pay_state_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(server.lastOrderId()));
        // Counting checks before the page finishes loading shows that finishing it sets off
        // exactly five order-status checks. The unpaid order then shows the failure text.
        int checks = server.received("/pay/orderstatus").size();
        loads(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> text(page, "yzx_top_pay_state").equals("充值异常"));
        assertEquals(checks + 5, server.received("/pay/orderstatus").size());
        // One purchase is reported when the order is placed, with false for not yet paid and the
        // amount in whole yuan, 108.
        assertEquals(List.of("onEventPurchase CNY,钻石礼包," + server.lastOrderId() + ",1,TfunB,¥,false,108"), purchases());
        click(page, "yzx_top_pay_state_bt");
        // 11 is the code the game gets when a payment fails or is cancelled.
        assertEquals("result:11", results.get(results.size() - 1));
        assertTrue(status.isFinishing());
    }

    @Test
    public void paidAlipayOrderShowsSuccessAndTheGameGetsTen() {
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        View pay = root(screen);
        // The rows follow the reordered config, keys 105, 118 and 103, not the layout's order.
        assertEquals(List.of("yzx_top_pay_pro_zfb", "yzx_top_pay_pro_tb", "yzx_top_pay_pro_wx"),
                rowNames(view(pay, "yzx_top_pay_pay_type_card")));
        // The yzx_top_pay_pro_wx row is the default choice even though it is listed last.
        assertTrue(((RadioButton) view(pay, "yzx_top_pay_pro_wx_select")).isChecked());
        click(pay, "yzx_top_pay_pro_zfb");
        click(pay, "yzx_top_pay_pro_to_pay");
        waitFor(screen::isFinishing);
        String orderId = server.lastOrderId();
        assertEquals(105, lastSent("/pay/dopay").get("type").getAsInt());
        // The order is ¥3 after the voucher chosen by default; the plugin reports whole yuan.
        String request = "onEventPurchase CNY,钻石礼包," + orderId + ",1,AliPay,¥,false,3";
        assertEquals(List.of(request), purchases());

        YZXCoreActivity status = next(YZXCoreActivity.class);
        View page = page(status, FragmentPayStatus.class);
        WebView web = view(page, "yzx_top_pay_state_webview");
        // For this pay type the page is loaded from HTML data rather than a URL, and that data
        // names the order.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(orderId));
        PackageInfo alipayApp = new PackageInfo();
        alipayApp.packageName = "com.eg.android.AlipayGphone";
        // Installing a package under the given name is what lets the status page start the app for
        // the alipays link.
        shadowOf(status.getPackageManager()).installPackage(alipayApp);
        // The page's form goes to the cashier, which hands the order to the Alipay app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18320/cashier?ordernum=" + orderId));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?ordernum=" + orderId));
        Intent toAlipay = shadowOf(status).getNextStartedActivityForResult().intent;
        assertEquals("alipays", toAlipay.getData().getScheme());
        assertEquals("支付中", text(page, "yzx_top_pay_state"));

        // The order is marked paid before the result arrives, so the check that RESULT_OK sets off
        // finds it paid. A second purchase event then follows, this time with true.
        server.markPaid(orderId);
        shadowOf(status).receiveResult(toAlipay, Activity.RESULT_OK, null);
        waitFor(() -> text(page, "yzx_top_pay_state").equals("充值成功"));
        assertEquals(List.of(request, "onEventPurchase CNY,钻石礼包," + orderId + ",1,AliPay,¥,true,3"), purchases());
        click(page, "yzx_top_pay_state_bt");
        // 10 is the code for a successful payment.
        assertEquals("result:10", results.get(results.size() - 1));
        assertTrue(status.isFinishing());
    }

    @Test
    public void checkAnsweredWithAStatusTheSdkDoesNotKnowEndsOnTheFailureScreen() {
        server.setWallet("payer01", 20000);
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        click(root(screen), "yzx_top_pay_pro_to_pay");
        click(dialogRoot(), "yzx_top_dialog_submit");
        waitFor(screen::isFinishing);
        // Status 3 is not treated as paid, so after loading the page ends on the same failure text
        // and code 11 as an unpaid order.
        server.setOrderStatus(server.lastOrderId(), 3);
        YZXCoreActivity status = next(YZXCoreActivity.class);
        View page = page(status, FragmentPayStatus.class);
        WebView web = view(page, "yzx_top_pay_state_webview");
        loads(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> text(page, "yzx_top_pay_state").equals("充值异常"));
        click(page, "yzx_top_pay_state_bt");
        assertEquals("result:11", results.get(results.size() - 1));
        assertTrue(status.isFinishing());
    }

    // ---- rules of the pay screen ----

    @Test
    public void withoutATbWalletTheTbRowIsGoneAndWeChatIsChosen() {
        // A wallet of -1 means the player has no T币 wallet: the tb row is left out of the group
        // and the wx row is checked.
        server.setWallet("payer01", -1);
        YZXTopSDK.getInstance().pay(game, order("600"));
        View pay = root(payScreen());
        assertEquals(List.of("yzx_top_pay_pro_zfb", "yzx_top_pay_pro_wx"), rowNames(view(pay, "yzx_top_pay_pay_type_card")));
        assertTrue(((RadioButton) view(pay, "yzx_top_pay_pro_wx_select")).isChecked());
    }

    // ---- answers without a part of their data ----

    @Test
    public void voucherAnswerWithoutDataStillPaysWithTheRowShownChosen() {
        // With no data in the voucher answer, the screen shows no voucher and the order goes out
        // with isusevoucher "0". The status page shows the full 600 as 6.0 yuan.
        server.leaveOut("/game/voucherList", "data");
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        View pay = root(screen);
        assertEquals("未使用代金券", text(pay, "yzx_top_pay_discount_voucher"));
        assertTrue(((RadioButton) view(pay, "yzx_top_pay_pro_wx_select")).isChecked());
        click(pay, "yzx_top_pay_pro_to_pay");
        waitFor(screen::isFinishing);
        JsonObject sent = lastSent("/pay/dopay");
        assertEquals(103, sent.get("type").getAsInt());
        assertEquals("0", sent.get("isusevoucher").getAsString());
        assertEquals("￥ 6.0", text(page(next(YZXCoreActivity.class), FragmentPayStatus.class), "yzx_top_pay_state_price"));
    }

    @Test
    public void answersWithoutTheUsableListShowNoVoucherToACardMemberAndOnlyDisabledOnesInThePicker() {
        // A first order bundles the discount card; once it is paid the player is a member.
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity first = payScreen();
        // Choosing the discount card row adds it to the first order, and marking that order paid
        // makes the player a member before the second order.
        click(root(first), "yzx_top_discount_card_main");
        click(root(first), "yzx_top_pay_pro_to_pay");
        waitFor(first::isFinishing);
        server.markPaid(server.lastOrderId());
        // Clears the first order's status page, so next() below finds the second pay screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // With isusevouchers left out, the screen shows no voucher and the picker holds only two
        // entries, with a price of 0.0.
        server.leaveOut("/game/voucherList", "isusevouchers");
        YZXTopSDK.getInstance().pay(game, order("600"));
        YZXUserPayActivity screen = payScreen();
        View pay = root(screen);
        assertFalse(screen.isFinishing());
        assertEquals("未使用代金券", text(pay, "yzx_top_pay_discount_voucher"));
        click(pay, "yzx_top_pay_pro_zfb");
        click(pay, "yzx_top_pay_voucher");
        YZXVoucherActivity picker = next(YZXVoucherActivity.class);
        ListView list = view(root(picker), "yzx_top_voucher_list");
        waitFor(() -> list.getAdapter() != null && text(root(picker), "yzx_top_voucher_price").equals("¥ 0.0 元"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void pickerWithoutTheDisabledListListsTheUsableVouchersAndTakesATap() {
        // Without disablevouchers the picker lists the three usable vouchers; tapping position 1
        // changes the price from 20 to 12, as in the first test.
        server.leaveOut("/game/voucherList", "disablevouchers");
        YZXTopSDK.getInstance().pay(game, order("12000"));
        click(root(payScreen()), "yzx_top_pay_voucher");
        YZXVoucherActivity picker = next(YZXVoucherActivity.class);
        ListView list = view(root(picker), "yzx_top_voucher_list");
        waitFor(() -> list.getAdapter() != null && text(root(picker), "yzx_top_voucher_price").equals("¥ 20.0 元"));
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        waitFor(() -> text(root(picker), "yzx_top_voucher_price").equals("¥ 12.0 元"));
    }
}
