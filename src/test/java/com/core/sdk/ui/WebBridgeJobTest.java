/*
 * Robolectric tests of SDK web pages and the TopWeb JavaScript interface. Most tests open the
 * banner page through openTheBannerPage, which leaves the SDK screen's controller in pageScreen.
 * They then play the page's side by sending JSON messages to the interface through post. Replies
 * come back as TopWebCallback scripts evaluated on the WebView: ask checks a single reply,
 * answersWhile collects every reply sent while the main looper runs, and boxPayload decodes the
 * deep links sent to the box app. The tests cover page queries, toasts, the clipboard, opening and
 * closing pages, answers on return from another screen, which sites reach the bridge,
 * mixed-content settings and the box offer.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentWebview;
import com.core.sdk.ui.webview.TopJavascriptInterface;
import com.core.sdk.utils.Base64Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Issue 10, item 9: SDK web pages and the TopWeb bridge of their pages. */
public class WebBridgeJobTest extends UserCentreTestCase {

    /**
     * Controller of the SDK screen opened by openTheBannerPage, null until that runs; JUnit makes
     * a new instance for each test, so no test sees another test's screen.
     */
    private ActivityController<YZXCoreActivity> pageScreen;

    /** Logs in, opens the user centre and taps its banner card, which opens its page in the SDK web view. */
    private WebView openTheBannerPage(String name) {
        initGame();
        login(name, "secret01");
        View my = UserCenterJobTest.myPage(openCenterFromTheBall());
        // The banner card's first child is a ViewPager whose pages may not exist yet, hence the
        // wait until it has at least one.
        ViewPager pager = (ViewPager) ((ViewGroup) view(my, "yzx_top_my_card_banner")).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        // Tapping the first page starts the SDK screen that nextScreen then builds.
        pager.getChildAt(0).performClick();
        pageScreen = nextScreen();
        // The WebView sits in the screen's FragmentWebview.
        return view(page(pageScreen.get(), FragmentWebview.class), "yzx_top_webview");
    }

    /**
     * Calls the interface the page reaches as TopWeb, then drains the main looper so that any work
     * the bridge posted there has run before the caller checks.
     */
    private static void post(WebView web, String message) {
        ((TopJavascriptInterface) shadowOf(web).getJavascriptInterface("TopWeb")).postMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject ask(WebView web, String type) {
        post(web, "{\"type\":\"" + type + "\"}");
        JsonObject answer = answer(shadowOf(web).getLastEvaluatedJavascript());
        // Every reply carries the type of the message it answers, which is how a reply is matched
        // to its request.
        assertEquals(type, answer.get("type").getAsString());
        return answer;
    }

    /** Runs the main looper task by task and keeps every script the page is sent on the way. */
    private static List<JsonObject> answersWhile(WebView web, Runnable action) {
        List<JsonObject> answers = new ArrayList<>();
        // Remembered so that a reply left by an earlier step is not collected.
        String last = shadowOf(web).getLastEvaluatedJavascript();
        action.run();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks are run one at a time rather than all at once so that each reply is seen; a task
        // that evaluates two scripts still contributes only its last.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // Compared by reference, so two replies with equal text are both kept when each is a
            // separate String.
            if (js != last) {
                answers.add(answer(js));
                last = js;
            }
        }
        return answers;
    }

    /** The JSON payload of a box page intent tfunbox://box/outside?t=<page>&d=<Base64 of the URL-encoded JSON>. */
    private static JsonObject boxPayload(Intent intent, String page) throws Exception {
        Uri uri = intent.getData();
        assertEquals("tfunbox", uri.getScheme());
        assertEquals(page, uri.getQueryParameter("t"));
        // d is everything after "&d=", so it must be the last parameter in the link.
        String d = uri.toString().substring(uri.toString().indexOf("&d=") + 3);
        // Decoded in the reverse order of how the payload is built: Base64 first, then UTF-8 text,
        // then URL decoding, then JSON.
        return JsonParser.parseString(URLDecoder.decode(new String(Base64Utils.decode(d), StandardCharsets.UTF_8), "UTF-8")).getAsJsonObject();
    }

    /**
     * Expects the banner's page to be loaded with the banner's title shown in a visible action
     * bar, and the click to be reported under the collkey banner1.
     */
    @Test
    public void aBannerCardOpensItsPageWithItsTitleInTheSdkWebView() {
        WebView web = openTheBannerPage("webpage01");
        assertEquals("https://standin.example/activity/1", shadowOf(web).getLastLoadedUrl());
        View page = page(pageScreen.get(), FragmentWebview.class);
        assertEquals("开服活动", text(page, "yzx_web_title"));
        assertEquals(View.VISIBLE, view(page, "yzx_web_actionBar").getVisibility());
        waitFor(() -> server.received("/report/coll").stream().anyMatch(q -> q.get("collkey").getAsString().equals("banner1")));
    }

    @Test
    public void thePageAsksAndTheBridgeAnswersThroughTopWebCallback() {
        WebView web = openTheBannerPage("webpage02");
        Context app = RuntimeEnvironment.getApplication();

        // GetAppInfo must report this app's own package name, and GetInstalledAppList must list
        // that name among the installed packages.
        assertEquals(app.getPackageName(), ask(web, "GetAppInfo").getAsJsonObject("data").get("apppacketname").getAsString());
        assertTrue(ask(web, "GetInstalledAppList").getAsJsonObject("data").getAsJsonArray("packages").toString().contains(app.getPackageName()));
        // Only a non-empty uuid is required, not a particular value.
        assertTrue(ask(web, "GetDeviceInfo").getAsJsonObject("data").get("uuid").getAsString().length() > 0);
        // Login answers with the current session's user name and token, the ones that login set up
        // above.
        JsonObject login = ask(web, "Login");
        assertEquals("webpage02", login.getAsJsonObject("data").get("username").getAsString());
        assertEquals(TopManager.getInstance().getToken().getToken(), login.getAsJsonObject("data").get("token").getAsString());
        assertEquals(200, ask(web, "RealNameAuth").get("code").getAsInt());
    }

    /**
     * Toast must show its text, CopyText must fill the clipboard, OpenWebView must start a web
     * screen with URL and title extras, and CloseWebView must finish the page's own screen with
     * result code 10086.
     */
    @Test
    public void pageMessagesToastCopyOpenAnotherPageAndCloseTheirOwn() {
        WebView web = openTheBannerPage("webpage03");
        Context app = RuntimeEnvironment.getApplication();

        post(web, "{\"type\":\"Toast\",\"data\":{\"text\":\"领取成功\"}}");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        post(web, "{\"type\":\"CopyText\",\"data\":{\"text\":\"GIFT-2024\"}}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        post(web, "{\"type\":\"OpenWebView\",\"data\":{\"url\":\"https://standin.example/rules\",\"title\":\"规则\"}}");
        // getNextStartedActivity takes the intent off the queue.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ACTION_WEB", opened.getStringExtra("ACTION"));
        assertEquals("https://standin.example/rules", opened.getStringExtra("URL"));
        assertEquals("规则", opened.getStringExtra("TITLE"));

        post(web, "{\"type\":\"CloseWebView\"}");
        assertEquals(10086, shadowOf(pageScreen.get()).getResultCode());
        assertTrue(pageScreen.get().isFinishing());
    }

    @Test
    public void onReturnThePageGetsTheBindPhoneAndTheRealNameAnswersEachUnderItsOwnType() {
        WebView web = openTheBannerPage("webpage04");
        // BindPhone must start the SDK's bind screen.
        post(web, "{\"type\":\"BindPhone\"}");
        assertEquals("ACTION_BIND", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ACTION"));
        // Stopping the page screen plays the bind screen coming to the front.
        pageScreen.pause().stop();

        // The player closes the bind screen without binding and comes back to the page.
        List<JsonObject> answers = answersWhile(web, () -> pageScreen.restart().start().resume());
        // The two replies must come in this order: BindPhone with -200 for the bind that was not
        // made, then a RealNameAuth reply with 200.
        assertEquals(2, answers.size());
        assertEquals("BindPhone", answers.get(0).get("type").getAsString());
        assertEquals(-200, answers.get(0).get("code").getAsInt());
        assertEquals("RealNameAuth", answers.get(1).get("type").getAsString());
        assertEquals(200, answers.get(1).get("code").getAsInt());
    }

    @Test
    public void onlyPagesOfTheSdkPagesSiteReachTheBridgeAndNoPlainHttpScriptRunsThere() {
        WebView web = openTheBannerPage("webpage06");
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // A second page on the same site must still get its GetDeviceInfo reply.
        followLink(web, "https://standin.example/activity/2");
        ask(web, "GetDeviceInfo");
        // The reply's String is kept so that a check by reference can prove no new reply is sent
        // later.
        String answer = shadowOf(web).getLastEvaluatedJavascript();

        // A link on the page leads to another site: that page asks for the device's ids and gets nothing.
        followLink(web, "https://elsewhere.example/");
        post(web, "{\"type\":\"GetDeviceInfo\"}");
        // assertSame passes only if no script was evaluated after the page on the other site
        // asked.
        assertSame(answer, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void theUserCentresWebTabsRunNoPlainHttpScript() {
        initGame();
        login("webpage07", "secret01");
        YZXUserCenterActivity center = openCenterFromTheBall();
        // Every web tab of the centre, "1" to "4", is expected to use compatibility mode.
        for (String tab : new String[]{"1", "2", "3", "4"}) {
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webTab(center, tab).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void boxPagesGetThePagesCardTypeAndGameIdOrOfferTheBoxDownload() throws Exception {
        WebView web = openTheBannerPage("webpage05");
        post(web, "{\"type\":\"ToVoucherList\",\"data\":{\"gid\":\"1002\"}}");
        // Before any box app is installed, ToVoucherList must open the download dialog.
        assertTrue(text(dialogWith("yzx_top_dialog_content").getWindow().getDecorView(), "yzx_top_dialog_content").startsWith("此功能需要下载"));

        // Registers an activity of the box package that answers browsable VIEW intents with the
        // tfunbox scheme, so that the SDK finds the box installed and sends the deep link instead.
        ComponentName box = new ComponentName("com.tfun.box", "com.tfun.box.OutsideActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("tfunbox");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(box, filter);

        post(web, "{\"type\":\"ToVoucherList\",\"data\":{\"gid\":\"1002\"}}");
        // The t parameter repeats the message type, and the payload carries the gid unchanged.
        assertEquals("1002", boxPayload(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "ToVoucherList").get("gid").getAsString());
        post(web, "{\"type\":\"OpenCardWithTypeID\",\"data\":{\"cardId\":\"7\",\"title\":\"积分盲盒\"}}");
        // Here the names differ: the t parameter is openCardWithTypeID with a lower-case o, and
        // cardId arrives as typeID next to the title.
        JsonObject card = boxPayload(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "openCardWithTypeID");
        assertEquals("7", card.get("typeID").getAsString());
        assertEquals("积分盲盒", card.get("title").getAsString());
    }
}
