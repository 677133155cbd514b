/*
 * Tests binding a phone to an account that has none, starting from the settings screen. setUp logs
 * in, opens the settings screen, taps its bind row and waits until the bind fragment is on top of
 * the screen that opens. Each test then asks for an SMS code for a number with requestCode and
 * checks the server's answer, the token and the login info stored by TopManager.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentUserSetting;
import com.core.sdk.utils.SDKGsonUtil;

import org.junit.Before;
import org.junit.Test;

public class BindPhoneJobTest extends AccountJobTestCase {

    /**
     * This is the screen opened from the bind row; the tests fill in its form and check whether it
     * finishes.
     */
    private YZXCoreActivity screen;

    /** Logged in without a bound phone, the settings' "前往绑定" row opens the binding form. */
    @Before
    public void setUp() {
        initGame();
        login("bind01", "secret01");
        View settings = page(open("ACTION_SETTING"), FragmentUserSetting.class);
        // The row's status text shows that no phone is bound yet, which every test relies on.
        assertEquals("前往绑定", ((TextView) view(settings, "yzx_top_center_bind_status")).getText().toString());
        click(settings, "yzx_top_center_bind");
        // The bind row starts a second YZXCoreActivity, and the bind form lives on that screen.
        screen = next(YZXCoreActivity.class);
        waitForTop(screen, FragmentGuestBindPhone.class);
    }

    private View requestCode(String phone) {
        View form = page(screen, FragmentGuestBindPhone.class);
        type(form, "yzx_top_guest_phone_bind_phone", phone);
        click(form, "yzx_top_guest_phone_bind_code_get");
        // The form is returned so the caller types the code into the same page.
        return form;
    }

    @Test
    public void phoneAndSmsCodeBindThePhoneToTheTokenAndTheStoredLogin() {
        View form = requestCode("13700001111");
        waitForToast("验证码发送成功,请注意查收");
        // A code request made for binding carries type 4.
        assertEquals(4, lastSent("/comm/validatecode").get("type").getAsInt());
        // The code is read back from what the server issued for this number.
        type(form, "yzx_top_guest_phone_bind_code", server.lastSmsCode("13700001111"));
        click(form, "yzx_top_guest_phone_bind_code_submit");
        waitForToast("手机号绑定成功");
        assertTrue(screen.isFinishing());
        assertEquals("13700001111", lastSent("/user/bindphone").get("phone").getAsString());
        // Phone type goes from "0" to "1" once bound; the wrong-code test checks that it stays
        // "0".
        assertEquals("1", token().getPhoneType());
        assertEquals("13700001111", token().getPhone());
        // The login JSON kept by TopManager is updated as well as the token, as the bind flag and
        // phone read from it show.
        TopUserBean.DataBean stored = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class).getData();
        assertEquals(1, stored.getIsbindphone());
        assertEquals("13700001111", stored.getPhone());
    }

    @Test
    public void aPhoneBoundToAnotherAccountGetsTheServersMessageAndNoCode() {
        server.addAccount("bind02", "secret02", 30, true);
        server.setPhone("bind02", "13700002222");
        requestCode("13700002222");
        waitForToast("该手机号已绑定其他账号");
        // No code was issued for a number that is already bound to another account.
        assertNull(server.lastSmsCode("13700002222"));
    }

    @Test
    public void aWrongCodeIsRefusedByTheServerAndNothingIsBound() {
        View form = requestCode("13700003333");
        // The test waits until a code exists, so a different code can be chosen against it.
        waitForSmsCode("13700003333");
        // This picks a code that surely differs: 111111 if the real one is 000000, and 000000
        // otherwise.
        type(form, "yzx_top_guest_phone_bind_code", server.lastSmsCode("13700003333").equals("000000") ? "111111" : "000000");
        click(form, "yzx_top_guest_phone_bind_code_submit");
        waitForToast("验证码错误");
        assertEquals("0", token().getPhoneType());
        // After the refusal the bind screen stays open.
        assertFalse(screen.isFinishing());
    }
}
