/*
 * Helpers shared by the pay tests, all static so lambdas and other static helpers can call them.
 * order builds the game's PayModule, and payScreen returns the pay screen once loaded. root and
 * dialogRoot give the views of activities and dialogs. rowNames lists pay rows by id name, and
 * loads drives the WebView client by hand.
 */
package com.core.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.core.sdk.module.PayModule;
import com.core.sdk.ui.YZXUserPayActivity;


import java.util.ArrayList;
import java.util.List;

/** What the pay tests share: the game's order, the pay screen, dialogs, the web engine's part. */
public abstract class PayTestCase extends SdkTestCase {

    /** The SDK's singletons outlive a test; each test starts logged out, as a new game process does. */
    static PayModule order(String paybill) {
        PayModule module = new PayModule();
        // System.nanoTime gives each order built in a run its own game order id.
        module.setOrderId("G" + System.nanoTime());
        module.setWarename("钻石礼包");
        module.setCount("1");
        // Paybill is in fen: "600" shows as 6 yuan and "12000" as 120.
        module.setPaybill(paybill);
        module.setServerid("s1");
        module.setServername("一区");
        module.setRoleid("r1");
        module.setRolename("勇者");
        module.setRolelevel("10");
        module.setExtstr("ext");
        // The timestamp is read back from the module by tests that compare it with the posted
        // field.
        module.setTimestamp(String.valueOf(System.currentTimeMillis()));
        module.setSignature("sig");
        return module;
    }

    /** The pay screen the SDK opened, once its prices have arrived. */
    static YZXUserPayActivity payScreen() {
        YZXUserPayActivity screen = next(YZXUserPayActivity.class);
        // The loading cover turning GONE marks the prices as received; tests read the screen only
        // after that.
        waitFor(() -> view(root(screen), "yzx_top_pay_loading_main").getVisibility() == View.GONE);
        return screen;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The dialog on screen. */
    static View dialogRoot() {
        Dialog dialog = dialogWith("yzx_top_dialog_submit");
        // Fails at once with an assertion if no dialog with a submit button is showing.
        assertTrue(dialog != null);
        return dialog.getWindow().getDecorView();
    }

    /** The pay rows in the group, in their order, by id name. */
    static List<String> rowNames(RadioGroup rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = rows.getResources().getResourceEntryName(rows.getChildAt(i).getId());
            // Divider views between rows have ids ending in _divider and are skipped, so only pay
            // rows are listed.
            if (!name.endsWith("_divider")) {
                names.add(name);
            }
        }
        return names;
    }

    /** The web engine's part: a page starts and finishes loading in the SDK's WebView. */
    static void loads(WebView web, String url) {
        // Robolectric's WebView loads no pages, so the client's start and finish hooks are called
        // here, in that order.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }
}
