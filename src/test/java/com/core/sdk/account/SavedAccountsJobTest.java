/*
 * Checks that accounts which logged in are remembered. Two accounts log in and then log out, and a
 * new login screen prefills the latest one. The drop-down lists both, and choosing the older one
 * fills its saved password. That saved password then logs in.
 */
package com.core.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListPopupWindow;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentLoginAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedAccountsJobTest extends AccountJobCase {

    @Test
    public void loggedInAccountsAreOfferedAndChoosingOneFillsItsPassword() {
        // saved01 logs in through the login form, saved02 through the login helper, and each is
        // logged out so the next SDK login opens a fresh screen.
        server.addAccount("saved01", "secret01", 30, true);
        submitAccount(screen.get(), "saved01", "secret01");
        waitFor(this::loggedIn);
        YZXTopSDK.getInstance().logout();
        login("saved02", "secret02");
        YZXTopSDK.getInstance().logout();

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        View tab = page(next(YZXCoreActivity.class), FragmentLoginAccount.class);
        // The most recent account is prefilled; typing another name empties the password field.
        assertEquals("saved02", text(tab, "yzx_top_account_to_name"));
        type(tab, "yzx_top_account_to_name", "someone");
        assertEquals("", text(tab, "yzx_top_account_to_pw"));

        click(tab, "yzx_top_account_to_name_arrowdown");
        ListPopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertEquals(2, list.getListView().getCount());
        // Two entries, with saved01 at position 1.
        assertEquals("saved01", list.getListView().getItemAtPosition(1));
        list.performItemClick(1);
        assertEquals("saved01", text(tab, "yzx_top_account_to_name"));
        assertEquals("secret01", text(tab, "yzx_top_account_to_pw"));
        // Cleared so that loggedIn sees only the login made from the chosen entry.
        results.clear();
        agree(tab);
        click(tab, "yzx_top_account_to_submit");
        waitFor(this::loggedIn);
        // Two login requests for saved01: the first direct one and this one from the list.
        assertEquals(2, server.received("/user/login").stream().filter(q -> "saved01".equals(q.get("account").getAsString())).count());
    }
}
