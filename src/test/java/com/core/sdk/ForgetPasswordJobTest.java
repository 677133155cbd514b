/*
 * Runs the forgot-password flow from the login screen for an account with a bound phone.
 * forgetScreen asks the SDK to log in and builds the login screen from the started intent. It then
 * taps the forget link and delivers the next started intent to that same screen through newIntent,
 * because the forget pages open inside it. newPasswordPage requests the SMS code and enters it.
 * The tests set a new password and log in with it, go back, try an unbound phone, or enter a wrong
 * code; the shared controller lets every later intent reach the same activity.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentForgetNewPw;
import com.core.sdk.ui.fragment.FragmentForgetTop;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.ui.fragment.FragmentLoginAccount;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ForgetPasswordJobTest extends AccountJobTestCase {

    private static final String PHONE = "13800005555";

    @Before
    public void setUp() {
        // The account is an adult of 30 with a real name, and PHONE is bound to it so that codes
        // can be sent there.
        server.addAccount("forget01", "oldpass1", 30, true);
        server.setPhone("forget01", PHONE);
        initGame();
    }

    /** The login screen, on top while the forget pages run in it (singleTop: its intents go to onNewIntent). */
    private ActivityController<YZXCoreActivity> screen;

    /** The login screen's "forgot password" link opens the forget pages in the same screen. */
    private YZXCoreActivity forgetScreen() {
        YZXTopSDK.getInstance().login(game);
        screen = Robolectric.buildActivity(YZXCoreActivity.class, started()).setup();
        click(page(screen.get(), FragmentLoginAccount.class), "yzx_top_account_to_forget");
        // The link starts a new intent rather than switching pages in place; newIntent delivers it
        // the way Android hands it to the singleTop screen on top.
        screen.newIntent(started());
        waitForTop(screen.get(), FragmentForgetTop.class);
        return screen.get();
    }

    /** The intent the SDK started last, which Android hands to the login screen on top. */
    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue; the check fails fast if the
        // last screen started is not the core screen.
        assertEquals(YZXCoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The new-password page, reached with a code the stand-in sent. */
    private View newPasswordPage(YZXCoreActivity forget) {
        View page = page(forget, FragmentForgetTop.class);
        requestCode(page, PHONE);
        waitForToast("验证码发送成功,请注意查收");
        // Forgot-password codes are requested with type 2.
        assertEquals(2, lastSent("/comm/validatecode").get("type").getAsInt());
        type(page, "yzx_top_account_forget_submit_code", server.lastSmsCode(PHONE));
        click(page, "yzx_top_account_forget_submit");
        waitForTop(forget, FragmentForgetNewPw.class);
        return page(forget, FragmentForgetNewPw.class);
    }

    /** Logs in through the account tab of the login page on top (an earlier one may lie hidden below). */
    private static void submitOnTop(YZXCoreActivity login, String name, String password) {
        waitForTop(login, FragmentLogin.class);
        // Takes the first FragmentLoginAccount among the top login page's children; get() throws
        // if there is none.
        submitAccount(top(login).getChildFragmentManager().getFragments().stream()
                .filter(FragmentLoginAccount.class::isInstance).findFirst().get().getView(), name, password);
    }

    private void requestCode(View page, String phone) {
        type(page, "yzx_top_guest_phone_forget_phone", phone);
        click(page, "yzx_top_account_forget_submit_code_get");
    }

    @Test
    public void smsCodeAndNewPasswordLeadBackToTheLoginScreenWhereTheNewPasswordWorks() {
        YZXCoreActivity login = forgetScreen();
        View newPw = newPasswordPage(login);
        type(newPw, "yzx_top_account_new_pw", "newpass2");
        type(newPw, "yzx_top_account_new_pw_again", "newpass2");
        click(newPw, "yzx_top_account_new_pw_to_submit");
        waitForToast("密码修改成功,请登录");
        // After success the SDK starts the login screen again; that intent goes to the same
        // activity, which stays open.
        screen.newIntent(started());
        assertFalse(login.isFinishing());

        submitOnTop(login, "forget01", "oldpass1");
        // The old password must now be refused, with nobody logged in, before the new one is
        // tried.
        waitForToast("账号或密码错误");
        assertFalse(YZXTopSDK.getInstance().isLogin());
        submitOnTop(login, "forget01", "newpass2");
        waitFor(() -> YZXTopSDK.getInstance().isLogin() && "forget01".equals(token().getUsername()));
        // The game's latest result is the login carrying this account's openid.
        assertEquals("login:" + token().getOpenid(), results.get(results.size() - 1));
    }

    @Test
    public void theNewPasswordPagesBackButtonShowsTheLoginScreen() {
        YZXCoreActivity login = forgetScreen();
        click(newPasswordPage(login), "yzx_top_account_new_pw_back");
        screen.newIntent(started());
        assertFalse(login.isFinishing());
        waitForTop(login, FragmentLogin.class);
    }

    @Test
    public void aPhoneBoundToNoAccountGetsTheServersMessageAndNoCode() {
        // For a number bound to no account, the server's message appears and no code is recorded
        // for that number.
        requestCode(page(forgetScreen(), FragmentForgetTop.class), "13900009999");
        waitForToast("该手机号未绑定账号");
        assertNull(server.lastSmsCode("13900009999"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheScreenStays() {
        YZXCoreActivity forget = forgetScreen();
        View page = page(forget, FragmentForgetTop.class);
        requestCode(page, PHONE);
        waitForSmsCode(PHONE);
        // Differs from the sent code: 000000, or 111111 when 000000 was the code.
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(page, "yzx_top_account_forget_submit_code", wrong);
        click(page, "yzx_top_account_forget_submit");
        confirmDialog("校验失败");
        assertTrue(top(forget) instanceof FragmentForgetTop);
    }
}
