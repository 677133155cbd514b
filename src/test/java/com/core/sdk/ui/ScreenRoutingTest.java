/*
 * Checks that YZXCoreActivity picks its screen from the ACTION extra. Each ROUTES row gives an
 * action, the data extra and the simple name of the fragment expected on top. open builds the
 * activity from such an intent, and the first test walks every row after a single login. The
 * second test follows the register link and then the back key from the login screen.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.core.sdk.SdkTestCase;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentAccountRegister;
import com.core.sdk.ui.fragment.FragmentLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreenRoutingTest extends SdkTestCase {

    /**
     * Each row holds the action, the KEY_DATA value (null where none is sent) and the expected
     * fragment's simple class name. Rows that carry JSON pass the fields that screen is given; for
     * example, ACTION_DISCOUNT_CARD_PAY gets a card id, a bill of 1800 and card type 1. The same
     * fragment can serve several actions, as FragmentLogin and FragmentForgetTop do.
     */
    private static final String[][] ROUTES = {
            {"ACTION_LOGIN", "1", "FragmentLogin"},
            {"ACTION_LOGIN_CODE", null, "FragmentLogin"},
            {"ACTION_RN", "0", "FragmentLogin"},
            {"ACTION_BOXLOGIN", null, "FragmentBoxLogin"},
            {"ACTION_IDEN_INFO", null, "FragmentIdentityInfo"},
            {"ACTION_IDEN", "3", "FragmentIdentityVerificationAlt"},
            {"ACTION_DISCOUNT_CARD_EXPLAIN", null, "FragmentDiscountCardExplain"},
            {"ACTION_DISCOUNT_CARD_PAY", "{\"cardId\":\"1\",\"payBill\":\"1800\",\"cardType\":1}", "FragmentDiscountCardPay"},
            {"ACTION_TO_PAY_WEB", "{\"url\":\"<html></html>\",\"orderId\":\"SO1\",\"price\":600,\"productName\":\"60钻石\"}", "FragmentPayStatus"},
            {"ACTION_UNBIND", null, "FragmentGuestUnBindPhone"},
            {"ACTION_BIND", null, "FragmentGuestBindPhone"},
            {"ACTION_GUEST_BIND_ALT", null, "FragmentGuestBindPhoneAlt"},
            {"ACTION_SETTING", null, "FragmentUserSetting"},
            {"ACTION_CHANGE_PW", null, "FragmentChangePassWord"},
            {"ACTION_POPUP_BOARD", "{\"title\":\"公告\",\"htmlUrl\":\"https%3A%2F%2Fsdk-host.example%2Fn.html\",\"canclose\":1}", "FragmentInitBoard"},
            {"ACTION_FORGET", "1", "FragmentForgetTop"},
            {"ACTION_NEW_PW", "2", "FragmentForgetTop"},
            {"ACTION_WEB", null, "FragmentWebview"},
            {"ACTION_INIT_BOARD", null, "FragmentInitBoard"},
            {"ACTION_POPUP_AD_BOARD", "{\"closeType\":1,\"data\":\"https://sdk-host.example/ad.png\",\"type\":\"0\"}", "FragmentShowAd"},
            {"ACTION_UPDATA", null, "FragmentUpdateAlt"},
            {"ACTION_DOWNLOAD_BOX", "open", "FragmentDownloadBox"},
    };

    private YZXCoreActivity open(String action, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YZXCoreActivity.class)
                .putExtra("ACTION", action).putExtra(SDKEntity.KEY_DATA, data);
        // ACTION_WEB takes its type, address and title from separate extras rather than from
        // KEY_DATA.
        if (action.equals("ACTION_WEB")) {
            intent.putExtra("TYPE", "3").putExtra("URL", "https://sdk-host.example/page.html").putExtra("TITLE", "活动");
        }
        return Robolectric.buildActivity(YZXCoreActivity.class, intent).setup().get();
    }

    @Test
    public void everyActionLoadsItsScreenWithItsViews() {
        initGame();
        login("player02", "secret02");
        // A phone number is set on the logged-in token before any screen in the table opens.
        TopManager.getInstance().getToken().setPhone("13800001234");
        for (String[] route : ROUTES) {
            // A new activity is built for every row, so each screen starts from its own intent.
            YZXCoreActivity activity = open(route[0], route[1]);
            waitFor(() -> true);
            Fragment fragment = top(activity);
            assertNotNull(route[0], fragment);
            // The action is the assertion message, so a failure names its row.
            assertEquals(route[0], route[2], fragment.getClass().getSimpleName());
            // A non-null view shows the fragment created its layout, not only that it was added.
            assertNotNull(route[0], fragment.getView());
        }
    }

    @Test
    public void registerEntryStartsTheFormAndBackReturnsToTheLoginScreenWhichKeepsTheBackKey() {
        initGame();
        YZXCoreActivity activity = open("ACTION_LOGIN", "1");
        click(top(activity).getView(), "yzx_top_account_register");
        waitFor(() -> top(activity) instanceof FragmentAccountRegister);
        assertNotNull(top(activity).getView());

        // The first back pops the register form. The second, on the login screen, is handled there
        // and leaves the activity open.
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof FragmentLogin);
        activity.onBackPressed();
        waitFor(() -> true);
        assertTrue(top(activity) instanceof FragmentLogin);
        assertFalse(activity.isFinishing());
    }
}
