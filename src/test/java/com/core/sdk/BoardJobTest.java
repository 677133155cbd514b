/*
 * Tests the startup notice and the popups that the server returns at login. Popup content is
 * written into game 1001's config on the server (loginPopup, loginImageAd) before the game starts.
 * The After method removes it, together with the phone-state meta-data, so later tests see
 * neither. Each test starts the game, logs in if needed, takes the screen started for an action
 * through nextScreen and inspects its fragment. The phone-state tests change the application's
 * meta-data and answer the permission request by hand.
 */
package com.core.sdk;

import static com.core.sdk.ContentSteps.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.ui.fragment.FragmentShowAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Issue 10: the startup notice and the popups asked for at login. */
public class BoardJobTest extends SdkTestCase {

    @After
    public void removeLoginPopupAndThePhoneStateAsk() {
        // JsonObject.remove returns null when no LOGIN popup was added, so this runs the same
        // after every test.
        server.gameConfig("1001").getAsJsonObject("popups").remove("LOGIN");
        askForThePhoneState(false);
    }

    private static void loginPopup(String json) {
        // add replaces any LOGIN popup that is already in the config.
        server.gameConfig("1001").getAsJsonObject("popups").add("LOGIN", JsonParser.parseString(json));
    }

    /** A login popup that shows a new image and acts on a click by its type and params. */
    private static void loginImageAd(int closeType, String type, String params) throws Exception {
        // Each call writes a new 60x40 PNG to its own temp file and uses that file's URI as the
        // popup's data.
        File image = File.createTempFile("login-ad", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        // closeType, type and params are pasted into the JSON text as they are, so params must
        // already be a JSON value such as an object.
        loginPopup("{\"contentType\":2,\"title\":\"登录广告\",\"canclose\":1,\"popWindowContent\":{\"closeType\":" + closeType + ","
                + "\"data\":\"" + image.toURI() + "\",\"type\":\"" + type + "\",\"params\":" + params + "}}");
    }

    @Test
    public void initNoticeShowsTheBoardAndEnterGameOpensTheLoginScreen() {
        initGame();
        YZXCoreActivity board = nextScreen("ACTION_INIT_BOARD");
        View page = page(board, FragmentInitBoard.class);
        assertEquals("游戏公告", text(page, "yzx_init_title"));
        WebView web = view(page, "yzx_init_content");
        // The from=init query marks this load as the startup notice.
        assertEquals("https://standin.example/notice/1001.html?from=init", shadowOf(web).getLastLoadedUrl());

        // Entering the game finishes the board, and the login screen opens after it.
        click(page, "yzx_init_in_game");
        assertTrue(board.isFinishing());
        page(nextScreen("ACTION_LOGIN_CODE"), FragmentLogin.class);
    }

    @Test
    public void onlyTheNoticesOwnSiteReachesItsBridgeAndNoPlainHttpScriptRunsThere() {
        initGame();
        WebView web = view(page(nextScreen("ACTION_INIT_BOARD"), FragmentInitBoard.class), "yzx_init_content");
        // The notice's web view must be in the compatibility mode for mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // This is the object registered on the web view as TopWeb; calling postMessage here acts
        // as a script on the page would.
        FragmentInitBoard.MyJavascriptInterface bridge = (FragmentInitBoard.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("TopWeb");
        followLink(web, "https://standin.example/notice/rules.html");
        // On the notice's own site, a GetAppInfo message gets an answer evaluated as script in the
        // web view.
        bridge.postMessage("{\"type\":\"GetAppInfo\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull(answer);

        // A link on the notice leads to another site: that page asks for the device's ids and gets nothing.
        followLink(web, "https://elsewhere.example/");
        bridge.postMessage("{\"type\":\"GetDeviceInfo\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The same object as before means no new script was evaluated for the other site's
        // request.
        assertSame(answer, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void loginPopupOfContentTypeOneOpensTheHtmlBoard() {
        // The htmlUrl is stored URL-encoded and must load decoded.
        loginPopup("{\"contentType\":1,\"title\":\"登录福利\",\"htmlUrl\":\"https%3A%2F%2Fstandin.example%2Fpopup%2Flogin\",\"canclose\":1}");
        initGame();
        login("player10", "secret10");
        View page = page(nextScreen("ACTION_POPUP_BOARD"), FragmentInitBoard.class);
        assertEquals("登录福利", text(page, "yzx_init_title"));
        assertEquals("https://standin.example/popup/login", shadowOf((WebView) view(page, "yzx_init_content")).getLastLoadedUrl());
        // The first popupMsg request must ask for the LOGIN popup type.
        JsonObject asked = server.received("/notice/popupMsg").get(0);
        assertEquals("LOGIN", asked.get("popupType").getAsString());
    }

    @Test
    public void loginImageAdShowsItsImageAndDontShowAgainHidesItFor24Hours() throws Exception {
        // With closeType 1 the ad shows the check row that this test ticks.
        loginImageAd(1, "OpenBrowser", "{\"url\":\"https://standin.example/event\"}");
        initGame();
        login("player11", "secret11");
        YZXCoreActivity ad = nextScreen("ACTION_POPUP_AD_BOARD");
        View page = page(ad, FragmentShowAd.class);
        // The test waits until the ad page is visible before using its controls.
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(page, "yzx_ad_check_view").getVisibility());
        // Tapping the row ticks the checkbox.
        click(page, "yzx_ad_check_view");
        assertTrue(((CheckBox) view(page, "yzx_ad_check")).isChecked());
        click(page, "yzx_ad_close");
        assertTrue(ad.isFinishing());

        // On a second login within the period, the server is still asked (a second popupMsg
        // request), but the ad screen finishes at once.
        YZXTopSDK.getInstance().logout();
        login("player11", "secret11");
        assertTrue(nextScreen("ACTION_POPUP_AD_BOARD").isFinishing());
        assertEquals(2, server.received("/notice/popupMsg").size());
    }

    @Test
    public void aWechatAdCopiesTheIdAndItsDialogOpensWechatAfterTheAdHasClosed() throws Exception {
        // With closeType 0 and type OpenWx, tapping the image copies the params text to the
        // clipboard.
        loginImageAd(0, "OpenWx", "{\"text\":\"standin_game\"}");
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for that package gives the dialog's submit an app to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        initGame();
        login("player12", "secret12");
        // The started intent is built here instead of taken through nextScreen, so the test holds
        // the controller and can destroy the ad screen later.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<YZXCoreActivity> ad = Robolectric.buildActivity(YZXCoreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View page = page(ad.get(), FragmentShowAd.class);
        waitFor(() -> page.getVisibility() == View.VISIBLE);

        click(page, "yzx_ad_img");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("standin_game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The tap finishes the ad screen and leaves a dialog behind.
        assertTrue(ad.get().isFinishing());
        // The ad activity is torn down first, so the submit below runs after the ad has closed.
        ad.pause().stop().destroy();
        clickInDialog("yzx_top_dialog_submit");
        // The activity started is the launcher component registered above.
        assertEquals(wechat, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    /** A game that has the SDK ask for the phone state: its answer reaches the image ad that is showing. */
    @Test
    public void theAnswerToThePhoneStatePromptLeavesTheImageAdShowing() throws Exception {
        loginImageAd(0, "OpenBrowser", "{\"url\":\"https://standin.example/event\"}");
        initGame();
        login("player14", "secret14");
        // This is set after login, so the ad screen asks and the screens before it did not; the
        // After method clears it.
        askForThePhoneState(true);
        deniedPhoneStateLeavesShowing("ACTION_POPUP_AD_BOARD", FragmentShowAd.class);
    }

    /** The same answer reaches the startup notice when it is the screen that asked. */
    @Test
    public void theAnswerToThePhoneStatePromptLeavesTheNoticeShowing() {
        // This is set before initGame, so the startup notice itself asks.
        askForThePhoneState(true);
        initGame();
        deniedPhoneStateLeavesShowing("ACTION_INIT_BOARD", FragmentInitBoard.class);
    }

    /** The game's meta-data top_is_request_permission: SDK screens ask for the phone state as they open. */
    private static void askForThePhoneState(boolean ask) {
        // The meta-data of the application's own package info is changed in place, so no manifest
        // change is needed.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        if (ask) {
            // The value is the string "true"; removing the key turns the prompt off again.
            metaData.putString("top_is_request_permission", "true");
        } else {
            metaData.remove("top_is_request_permission");
        }
    }

    /** The next screen asked for the phone state; the player denies it and the page stays shown. */
    private static void deniedPhoneStateLeavesShowing(String action, Class<? extends Fragment> type) {
        YZXCoreActivity screen = nextScreen(action);
        // The screen must have asked with request code 100, and the same code is passed back with
        // a denied result.
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        View page = page(screen, type);
        // A denial must not hide or close the page.
        waitFor(() -> page.getVisibility() == View.VISIBLE);
    }
}
