/*
 * Tests account registration from the login screen. form opens the register page, fills the name
 * and both password fields and ticks the agreement. One test submits a matching pair and follows
 * the flow to the game's login result. The other submits a mismatch and checks that nothing
 * reaches the server.
 */
package com.core.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentAccountRegister;
import com.core.sdk.ui.fragment.FragmentLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountRegisterJobTest extends AccountJobCase {

    private View form(String name, String password, String again) {
        click(page(screen.get(), FragmentLogin.class), "yzx_top_account_register");
        waitFor(() -> true);
        View form = page(screen.get(), FragmentAccountRegister.class);
        type(form, "yzx_top_account_register_name", name);
        type(form, "yzx_top_account_register_pw", password);
        type(form, "yzx_top_account_register_pw_again", again);
        agree(form);
        return form;
    }

    @Test
    public void registrationFormRegistersAndLogsInAfterRealName() {
        View form = form("newplayer1", "secret11", "secret11");
        // The count taken before submitting indexes the new request, so registers sent earlier to
        // the same server do not affect the check.
        int registered = server.received("/user/register").size();
        click(form, "yzx_top_account_register_submit");
        waitFor(() -> dialogShowing("是否同意截图当前账户密码到本地,以防账户丢失"));
        assertEquals("1", server.received("/user/register").get(registered).get("regtype").getAsString());

        // Declining the save prompt still makes the account the SDK's token, but the game is told
        // of the login only after the real-name step.
        clickDialog("yzx_top_dialog_cancel");
        assertEquals("newplayer1", TopManager.getInstance().getToken().getUsername());
        assertFalse(loggedIn());
        realName();
        waitFor(this::loggedIn);
        assertEquals("login:" + TopManager.getInstance().getToken().getOpenid(), results.get(results.size() - 1));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnythingIsSent() {
        // Counted before the form is filled; an unchanged count afterwards shows the mismatch was
        // refused locally.
        int registered = server.received("/user/register").size();
        View form = form("newplayer2", "secret11", "secret22");
        click(form, "yzx_top_account_register_submit");
        assertEquals("两次输入的密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        // A refused pair also empties the confirmation field.
        assertEquals("", ((TextView) view(form, "yzx_top_account_register_pw_again")).getText().toString());
        waitFor(() -> true);
        assertEquals(registered, server.received("/user/register").size());
        assertFalse(YZXTopSDK.getInstance().isLogin());
    }
}
