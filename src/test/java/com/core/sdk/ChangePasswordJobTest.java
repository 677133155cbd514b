/*
 * Exercises the change-password form opened from settings by a logged-in account without a bound
 * phone. submit fills in the old password, the new one and the repeat, then taps submit. A
 * confirmation dialog has to be accepted before the request goes out. Outcomes are read from the
 * last /user/changepassword request, the saved token and whether the screen finishes.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentChangePassWord;
import com.core.sdk.ui.fragment.FragmentUserSetting;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

public class ChangePasswordJobTest extends AccountJobTestCase {

    private YZXCoreActivity screen;

    /** Logged in without a bound phone, the settings' password row opens the change-password form. */
    @Before
    public void setUp() {
        initGame();
        login("chpw01", "oldpass1");
        View settings = page(open("ACTION_SETTING"), FragmentUserSetting.class);
        // The status text checked here is what the password row shows for an account with no phone
        // bound.
        assertEquals("未设置", ((TextView) view(settings, "yzx_top_center_change_status")).getText().toString());
        click(settings, "yzx_top_center_change");
        screen = next(YZXCoreActivity.class);
        waitForTop(screen, FragmentChangePassWord.class);
    }

    /**
     * The old password is typed into the field with id yzx_top_account_change_name, the new one
     * into change_pw and the repeat into change_again.
     */
    private void submit(String old, String fresh, String again) {
        View form = page(screen, FragmentChangePassWord.class);
        type(form, "yzx_top_account_change_name", old);
        type(form, "yzx_top_account_change_pw", fresh);
        type(form, "yzx_top_account_change_again", again);
        click(form, "yzx_top_account_change_submit");
    }

    @Test
    public void oldAndNewPasswordChangeItClearTheTokenAndCloseTheScreen() {
        submit("oldpass1", "newpass2", "newpass2");
        confirmDialog("修该密码成功之后,下次登录,您需要输入新的密码进行登录");
        waitFor(() -> screen.isFinishing());
        JsonObject sent = lastSent("/user/changepassword");
        assertEquals("oldpass1", sent.get("password").getAsString());
        assertEquals("newpass2", sent.get("newpassword").getAsString());
        // Success removes the token entirely, so the next login needs the new password.
        assertNull(token());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndKeepsTheLogin() {
        submit("wrongpw1", "newpass2", "newpass2");
        // The same confirmation dialog comes before the server's answer; the refusal then appears
        // as the server's toast, and the login stays.
        confirmDialog("修该密码成功之后,下次登录,您需要输入新的密码进行登录");
        waitForToast("原密码错误");
        assertNotNull(token());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void differentNewPasswordsAreRefusedOnTheClient() {
        // Comparing request counts before and after shows that a mismatch is caught on the client:
        // nothing is sent, and the repeat field is emptied.
        int sent = server.received("/user/changepassword").size();
        submit("oldpass1", "newpass2", "newpass3");
        waitForToast("两次输入的密码不一致,请重新输入");
        assertEquals("", ((TextView) view(page(screen, FragmentChangePassWord.class), "yzx_top_account_change_again")).getText().toString());
        assertEquals(sent, server.received("/user/changepassword").size());
    }
}
