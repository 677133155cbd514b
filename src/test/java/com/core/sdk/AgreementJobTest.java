/*
 * Tests the agreement links on the login screens and the consent that login requires. setUp
 * returns the SDK to a first-launch state (logged out, no consent given, no game URLs) and adds
 * the account. Each test opens the login screen with loginScreen, finds a link in a spanned
 * TextView by its visible label, taps the ClickableSpan that covers exactly that label, and reads
 * the web dialog that opens through webPage. tearDown puts back the config flag that one test
 * turns off, so tests that follow again see consent being asked for.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.utils.SDKRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 12: the agreement links of the login screens and the consent they require. */
public class AgreementJobTest extends SdkTestCase {

    /**
     * These are the game's own pages, passed through setProtocolUrl only in the first test. The
     * other tests expect the SDK's default pages.
     */
    private static final String PRIVACY = "https://game-host.example/privacy.html";
    private static final String AGREEMENT = "https://game-host.example/agreement.html";

    @Before
    public void setUp() {
        // a freshly started game: nobody logged in, the player has not agreed yet, the game set no URLs
        YZXTopSDK.getInstance().logout();
        // Without this reset, a consent given in an earlier test would carry over on the singleton
        // and skip the dialog that the consent test expects.
        TopManager.getInstance().setAgreePrivacy(false);
        // Null URLs clear any URLs set by an earlier test, so the default pages open.
        YZXTopSDK.getInstance().setProtocolUrl(null, null);
        // The consent test logs in with this account.
        server.addAccount("agree01", "secret01", 30, true);
    }

    @After
    public void tearDown() {
        // Value 1 is the setting under which the consent text and checkbox are shown.
        server.gameConfig("1001").getAsJsonObject("init").addProperty("client_show_protocol_every", 1);
    }

    private YZXCoreActivity loginScreen() {
        initGame();
        results.clear();
        // Clearing pending starts lets next() pick up the login screen that login(game) opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        return next(YZXCoreActivity.class);
    }

    /** Taps the slice of the text that reads label, as a finger on the link would. */
    private static void clickLink(TextView text, String label) {
        Spanned spanned = (Spanned) text.getText();
        // The first occurrence of the label is used. The loop then accepts only a span that starts
        // and ends exactly on it, so a span covering a wider stretch is skipped. For example, with
        // the label at index 10 and 6 characters long, only a span over 10..16 is clicked.
        int start = spanned.toString().indexOf(label);
        for (ClickableSpan span : spanned.getSpans(start, start + label.length(), ClickableSpan.class)) {
            if (spanned.getSpanStart(span) == start && spanned.getSpanEnd(span) == start + label.length()) {
                span.onClick(text);
                // Running the posted main-thread work lets the dialog opened by the click exist
                // before webPage looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no span matches the label exactly; the message includes the whole text for
        // diagnosis.
        throw new AssertionError("no link " + label + " in " + spanned);
    }

    /** Title and URL of the web dialog on top: "title url". */
    private static String webPage() {
        // The newest dialog is read, so the page opened by a second click is found even if an
        // earlier dialog was never dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        WebView web = find(root, WebView.class);
        assertNotNull("no web page in the dialog", web);
        // The first TextView found depth-first is taken as the title. This assumes the title comes
        // before any other TextView in the dialog's layout.
        TextView title = find(root, TextView.class);
        return title.getText() + " " + shadowOf(web).getLastLoadedUrl();
    }

    /**
     * This is a pre-order, depth-first search: first the view itself, then each child subtree in
     * index order. It returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void linksOfTheLoginScreensOpenTheGamesAgreementPages() {
        YZXTopSDK.getInstance().setProtocolUrl(PRIVACY, AGREEMENT);
        YZXCoreActivity screen = loginScreen();
        // The same two links are checked on each of the three login tabs. The tab name is the
        // assertion message, so a failure shows which tab it came from.
        for (Class<? extends Fragment> tab : List.of(FragmentLoginPhone.class, FragmentLoginAccount.class, FragmentRegisterTop.class)) {
            TextView links = view(page(screen, tab), "yzx_register_info");
            clickLink(links, "《用户协议》");
            assertEquals(tab.getSimpleName(), "用户协议 " + AGREEMENT, webPage());
            // Dismissing here means the next webPage call reads only the dialog opened by the next
            // click.
            ShadowDialog.getLatestDialog().dismiss();
            clickLink(links, "《隐私政策》");
            assertEquals(tab.getSimpleName(), "隐私政策 " + PRIVACY, webPage());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void withoutUrlsFromTheGameTheManifestsPagesOpen() {
        // No setProtocolUrl call is made here, so the URLs stay as setUp cleared them.
        View tab = page(loginScreen(), FragmentLoginAccount.class);
        clickLink(view(tab, "yzx_register_info"), "《用户协议》");
        assertEquals("用户协议 https://sdk-host.example/agreement.html", webPage());
        clickLink(view(tab, "yzx_register_info"), "《隐私政策》");
        assertEquals("隐私政策 https://sdk-host.example/privacy.html", webPage());
    }

    @Test
    public void uncheckedConsentAsksFirstAndAgreeingLogsIn() {
        YZXCoreActivity screen = loginScreen();
        View tab = page(screen, FragmentLoginAccount.class);
        // Counting login requests first shows later that the consent dialog sent no login.
        int before = server.received("/user/login").size();
        type(tab, "yzx_top_account_to_name", "agree01");
        type(tab, "yzx_top_account_to_pw", "secret01");
        click(tab, "yzx_top_account_to_submit");

        // With the checkbox left unchecked, submit opens the consent dialog instead of logging in.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("请阅读并同意以下条款",
                ((TextView) consent.findViewById(SDKRes.getId(game, "yzx_top_dialog_title"))).getText().toString());
        // The consent text carries the same kind of links as the login tabs.
        clickLink(consent.findViewById(SDKRes.getId(game, "yzx_top_dialog_content")), "《隐私政策》");
        assertEquals("隐私政策 https://sdk-host.example/privacy.html", webPage());
        // Closing the web page must leave the consent dialog up, with still no login request sent.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(consent.isShowing());
        assertEquals(before, server.received("/user/login").size());

        Button agree = consent.findViewById(SDKRes.getId(game, "yzx_top_dialog_submit"));
        assertEquals("同意并继续", agree.getText().toString());
        // Agreeing continues the login and also ticks the tab's checkbox, as the next two lines
        // check.
        agree.performClick();
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        assertTrue(((CheckBox) view(tab, "yzx_check_info")).isChecked());
    }

    @Test
    public void whenTheConfigAsksNoConsentTheTextIsHiddenAndLoginGoesStraight() {
        // Value 0 turns the consent off for this game; tearDown sets it back to 1.
        server.gameConfig("1001").getAsJsonObject("init").addProperty("client_show_protocol_every", 0);
        View tab = page(loginScreen(), FragmentLoginAccount.class);
        assertEquals(View.GONE, view(tab, "yzx_register_info").getVisibility());
        assertEquals(View.GONE, view(tab, "yzx_check_info").getVisibility());
        type(tab, "yzx_top_account_to_name", "agree01");
        type(tab, "yzx_top_account_to_pw", "secret01");
        click(tab, "yzx_top_account_to_submit");
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        // Logging in without a consent step leaves the stored agreement false.
        assertFalse(TopManager.getInstance().isAgreePrivacy());
    }
}
