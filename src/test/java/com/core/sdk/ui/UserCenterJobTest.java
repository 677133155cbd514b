/*
 * Robolectric tests of the user centre that opens when the player taps the floating ball, each
 * starting from initGame and a fresh login supplied by the base classes. The first group reads the
 * My page once myPage has waited for its four cards. It then clicks icons and tab buttons and
 * checks what the test server received on its report paths and what each web tab loaded or was
 * sent. Tracked tab positions are gathered by trackedTabs, and the tests expect them to run one
 * ahead of a web tab's TYPE, with My as position 1: the welfare tab, TYPE "1", is tracked as 2.
 * Other tests cover a game whose config lacks the discount card, switching account, and how the
 * icon row follows RedDotManager until it is released.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.core.sdk.manager.RedDotManager;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentMy;
import com.core.sdk.ui.webview.TopJavascriptInterface;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.card.MyCardKingKongView;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 10, item 6: the user centre opened from the floating ball. */
public class UserCenterJobTest extends UserCentreTestCase {

    /**
     * Returns the My page only after its property, icon, banner and game-zone cards are all
     * visible, so the reads and clicks that follow see filled cards; it is static and
     * package-visible because WebBridgeJobTest reaches the banner through it.
     */
    static View myPage(YZXUserCenterActivity center) {
        View my = page(center, FragmentMy.class);
        waitFor(() -> view(my, "yzx_top_my_card_property").getVisibility() == View.VISIBLE
                && view(my, "yzx_top_my_card_king_kong").getVisibility() == View.VISIBLE
                && view(my, "yzx_top_my_card_banner").getVisibility() == View.VISIBLE
                && view(my, "yzx_top_my_card_game_zone").getVisibility() == View.VISIBLE);
        return my;
    }

    /**
     * Collects the position of every request the test server got on the tab-tracking path, in
     * arrival order; repeats are kept, so callers test with contains rather than comparing whole
     * lists.
     */
    private List<Integer> trackedTabs() {
        List<Integer> tabs = new ArrayList<>();
        server.received("/report/staticTrack").forEach(q -> tabs.add(q.get("position").getAsInt()));
        return tabs;
    }

    /**
     * Checks the account header and cards, then that clicking the gift icon clears its tip,
     * reports the key gameGifts, tracks position 2 and switches the centre to the welfare tab,
     * TYPE "1".
     */
    @Test
    public void myTabShowsAccountPropertyAndCardsAndACardClickReportsAndOpensItsTab() {
        initGame();
        login("center01", "secret01");
        YZXUserCenterActivity center = openCenterFromTheBall();
        View my = myPage(center);

        assertEquals("center01", text(my, "yzx_top_center_name"));
        // The id shown is expected to be the id of the session token that the login produced.
        assertEquals(TopManager.getInstance().getToken().getId(), text(my, "yzx_top_center_id"));
        assertEquals("0.0", text(my, "yzx_top_my_card_property_info_tb_balance"));
        assertEquals("3张", text(my, "yzx_top_my_card_property_info_voucher_amount"));
        assertEquals("礼包", text(view(my, "yzx_top_my_kg_1"), "yzx_top_kg_title"));
        assertEquals("新", text(view(my, "yzx_top_my_kg_1"), "yzx_top_kg_tip"));
        assertEquals(View.VISIBLE, view(view(my, "yzx_top_my_kg_1"), "yzx_top_kg_tip").getVisibility());
        assertEquals("公众号", text(view(my, "yzx_top_my_kg_4"), "yzx_top_kg_title"));
        // The icon row is expected to fill four slots and hide the fifth.
        assertEquals(View.GONE, view(my, "yzx_top_my_kg_5").getVisibility());
        assertEquals("推荐游戏", text(view(my, "yzx_top_my_card_gz_1"), "yzx_top_gz_title"));
        // Position 1 stands for the My tab the centre opens on; it is polled because the report is
        // not there yet when the page first shows.
        waitFor(() -> trackedTabs().contains(1));

        // The gift card hides its red tip, reports its key and opens the welfare tab on its gift list.
        click(my, "yzx_top_my_kg_1");
        // Checked without waiting: the click must hide the tip at once, while the report and the
        // tab switch below are awaited.
        assertEquals(View.GONE, view(view(my, "yzx_top_my_kg_1"), "yzx_top_kg_tip").getVisibility());
        waitFor(() -> server.received("/report/coll").stream().anyMatch(q -> q.get("collkey").getAsString().equals("gameGifts")));
        waitFor(() -> trackedTabs().contains(2));
        WebView welfare = webTab(center, "1");
        // Only the part up to the session token and its trailing slash is compared.
        assertTrue(shadowOf(welfare).getLastLoadedUrl().startsWith("https://standin.example/perk/2001/"
                + TopManager.getInstance().getToken().getToken() + "/"));
        // The centre tells the welfare page which section to show by evaluating a TopWebCallback
        // script; answer decodes its Base64 JSON, and code 2 is expected for the gift list.
        JsonObject tab = answer(shadowOf(welfare).getLastEvaluatedJavascript());
        assertEquals("WelfareTab", tab.get("type").getAsString());
        assertEquals(2, tab.get("code").getAsInt());
    }

    /**
     * Clicks the discount card, open-server and FAQ buttons in turn and expects positions 3, 4 and
     * 5 to be tracked and web tabs "2", "3" and "4" to be loaded, with the open-server and FAQ
     * URLs carrying the session token.
     */
    @Test
    public void theOtherTabsLoadTheirPagesAndAreReported() {
        initGame();
        login("center02", "secret02");
        YZXUserCenterActivity center = openCenterFromTheBall();
        String token = TopManager.getInstance().getToken().getToken();
        click(center.getWindow().getDecorView(), "yzx_top_center_discount_card");
        click(center.getWindow().getDecorView(), "yzx_top_center_open_server");
        click(center.getWindow().getDecorView(), "yzx_top_center_faq");
        // containsAll ignores order and repeats, so only the presence of each position is
        // required.
        waitFor(() -> trackedTabs().containsAll(List.of(1, 3, 4, 5)));
        assertEquals("https://standin.example/discount-card", shadowOf(webTab(center, "2")).getLastLoadedUrl());
        // 1001 is the key under which the test server holds this game's config, the same key the
        // next test reads.
        assertEquals("https://standin.example/open-server/2001/" + token + "/1001", shadowOf(webTab(center, "3")).getLastLoadedUrl());
        // The FAQ URL is compared only up to the token query parameter and the '&' that follows
        // it.
        assertTrue(shadowOf(webTab(center, "4")).getLastLoadedUrl().startsWith("https://standin.example/service?token=" + token + "&"));
    }

    /**
     * Removes discountCard from the game's mainSetting on the test server before init, then
     * expects the tab button to be hidden and the welfare page's OpenDiscountCard message to open
     * the download dialog.
     */
    @Test
    public void aGameWithoutADiscountCardGetsTheCentreWithoutItsTabAndTheBoxOffer() {
        JsonObject mainSetting = server.gameConfig("1001").getAsJsonObject("init").getAsJsonObject("sdkSetting").getAsJsonObject("mainSetting");
        // JsonObject.remove returns the removed element, which is kept for the finally block; if
        // the key were missing, getAsJsonObject on the null result would throw before the try.
        JsonObject card = mainSetting.remove("discountCard").getAsJsonObject();
        try {
            initGame();
            login("center05", "secret05");
            YZXUserCenterActivity center = openCenterFromTheBall();
            assertEquals(View.GONE, view(center.getWindow().getDecorView(), "yzx_top_center_discount_card").getVisibility());

            // The welfare page's link to the discount card offers the box instead.
            ((TopJavascriptInterface) shadowOf(webTab(center, "1")).getJavascriptInterface("TopWeb")).postMessage("{\"type\":\"OpenDiscountCard\"}");
            // Only the beginning of the dialog text is compared.
            assertTrue(text(dialogWith("yzx_top_dialog_content").getWindow().getDecorView(), "yzx_top_dialog_content").startsWith("此功能需要下载"));
        } finally {
            // Runs even when an assertion fails, so the server's config is left as the test found
            // it.
            mainSetting.add("discountCard", card);
        }
    }

    /**
     * After the switch button and the dialog's confirm, the game's last recorded result must be
     * "result:8", the centre must be finishing, and the SDK must be logged out with no floating
     * ball left.
     */
    @Test
    public void switchAccountLogsOutAndTellsTheGame() {
        initGame();
        login("center03", "secret03");
        YZXUserCenterActivity center = openCenterFromTheBall();
        View my = page(center, FragmentMy.class);
        click(my, "yzx_top_my_switch_user");
        clickInDialog("yzx_top_dialog_submit");
        assertEquals("result:8", results.get(results.size() - 1));
        assertTrue(center.isFinishing());
        assertTrue(!YZXTopSDK.getInstance().isLogin() && FloatWindow.get() == null);
    }

    @Test
    public void aRedDotClearedElsewhereHidesTheTipOnItsIcon() {
        initGame();
        login("center04", "secret04");
        View gifts = view(myPage(openCenterFromTheBall()), "yzx_top_my_kg_1");
        assertEquals(View.VISIBLE, view(gifts, "yzx_top_kg_tip").getVisibility());
        // The key joins the icon's image URL and its title with an underscore, the same pair
        // MyCardKingKongView is built from in the next test; false clears the dot.
        RedDotManager.getInstance().updateRedDotState("https://standin.example/icons/gift.png_礼包", false);
        waitFor(() -> true);
        assertEquals(View.GONE, view(gifts, "yzx_top_kg_tip").getVisibility());
    }

    /**
     * Builds the icon row directly on a freshly inflated My layout with no login, so only
     * RedDotManager drives its tip.
     */
    @Test
    public void aReleasedIconRowNoLongerFollowsItsRedDots() {
        initGame();
        // With a null parent the layout is inflated detached and is never shown in a window.
        View row = LayoutInflater.from(game).inflate(SDKRes.getLayoutId(game, "yzx_top_fragment_my"), null);
        // A single item, so it lands in the first slot read below; its click does nothing.
        MyCardKingKongView icons = new MyCardKingKongView(game, view(row, "yzx_top_my_card_king_kong"), new MyCardKingKongView.KingKongInfo(
                List.of(new MyCardKingKongView.KingKongItem("签到", "https://standin.example/icons/sign.png", "新", true, v -> { }))));
        String key = "https://standin.example/icons/sign.png_签到";
        View tip = view(view(row, "yzx_top_my_kg_1"), "yzx_top_kg_tip");
        RedDotManager.getInstance().updateRedDotState(key, false);
        waitFor(() -> true);
        assertEquals(View.GONE, tip.getVisibility());
        RedDotManager.getInstance().updateRedDotState(key, true);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // After release the row must stop listening: clearing the dot again leaves the tip visible
        // as it was last set.
        icons.release();
        RedDotManager.getInstance().updateRedDotState(key, false);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}
