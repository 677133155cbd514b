/*
 * Tests logging in by phone number and SMS code. requestCode fills the phone, asks for a code and
 * waits until the server holds one and the button counts down. The tests then enter either that
 * code or a changed one. A right code logs the SDK in, and the game is told only after the
 * real-name step; a wrong one shows the server's message and the screen stays open.
 */
package com.core.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentLoginPhone;

import org.junit.Test;

public class PhoneLoginJobTest extends AccountJobCase {

    private static final String PHONE = "13812345678";

    private View requestCode() {
        View tab = page(screen.get(), FragmentLoginPhone.class);
        type(tab, "yzx_top_account_to_name", PHONE);
        click(tab, "yzx_top_account_phone_to_code_get");
        // Waits for both conditions: a code stored on the server and the countdown text, which
        // proves the timer started.
        waitFor(() -> server.lastSmsCode(PHONE) != null && "59s".equals(codeButton(tab).getText().toString()));
        assertFalse(codeButton(tab).isEnabled());
        // get(0) treats this as the first code request the server received in the test.
        assertEquals("5", server.received("/comm/validatecode").get(0).get("type").getAsString());
        return tab;
    }

    private static TextView codeButton(View tab) {
        return view(tab, "yzx_top_account_phone_to_code_get");
    }

    @Test
    public void phoneAndSmsCodeLogTheNewUserInAfterRealName() {
        View tab = requestCode();
        type(tab, "yzx_top_account_phone_to_code", server.lastSmsCode(PHONE));
        agree(tab);
        click(tab, "yzx_top_account_phone_to_submit");
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        assertEquals(PHONE, server.received("/user/loginphone").get(0).get("phone").getAsString());
        assertFalse(loggedIn());

        realName();
        waitFor(this::loggedIn);
        assertEquals("login:" + TopManager.getInstance().getToken().getOpenid(), results.get(results.size() - 1));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        View tab = requestCode();
        String code = server.lastSmsCode(PHONE);
        // Keeps the first five characters and swaps the sixth between '0' and '1', so the code
        // always differs from the real one; for example, 123450 becomes 123451.
        type(tab, "yzx_top_account_phone_to_code", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        agree(tab);
        click(tab, "yzx_top_account_phone_to_submit");
        waitForToast("验证码错误");
        assertFalse(YZXTopSDK.getInstance().isLogin());
        assertFalse(screen.get().isFinishing());
    }
}
