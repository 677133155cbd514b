/*
 * Covers changing a bound phone from the settings screen. setUp binds a phone to an account, logs
 * in, taps the settings' phone row to reach the old-phone page, and requests a code to the old
 * number. Every test therefore starts on that page, held in the screen and oldPhone fields, with a
 * code already sent. The tests finish the two-step exchange (old code checked, then new phone
 * verified with its own code), rebuild the screen with nobody logged in, or enter a wrong code.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentBindNewPhone;
import com.core.sdk.ui.fragment.FragmentGuestUnBindPhone;
import com.core.sdk.ui.fragment.FragmentUserSetting;
import com.core.sdk.utils.SDKGsonUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeBoundPhoneJobTest extends AccountJobTestCase {

    /**
     * The two numbers differ only in their last four digits, so the masked text shows which of
     * them is displayed.
     */
    private static final String OLD = "13600001111";
    private static final String NEW = "13600002222";
    private YZXCoreActivity screen;
    private View oldPhone;

    /** With a bound phone, the settings' phone row (the masked number) opens the change screen, which asks for a code to it. */
    @Before
    public void setUp() {
        server.addAccount("rebind01", "secret01", 30, true);
        server.setPhone("rebind01", OLD);
        initGame();
        loginAs("rebind01", "secret01");
        View settings = page(open("ACTION_SETTING"), FragmentUserSetting.class);
        TextView bound = view(settings, "yzx_top_center_bind_status");
        // The mask keeps the first three and last four digits: 13600001111 is shown as
        // 136****1111.
        assertEquals("136****1111", bound.getText().toString());
        click(settings, "yzx_top_center_bind");
        screen = next(YZXCoreActivity.class);
        waitForTop(screen, FragmentGuestUnBindPhone.class);
        oldPhone = page(screen, FragmentGuestUnBindPhone.class);
        assertEquals("136****1111", ((TextView) view(oldPhone, "yzx_top_guest_bind_phone_old")).getText().toString());
        // A submit with no code typed must leave the page usable for the code request that
        // follows.
        click(oldPhone, "yzx_top_guest_phone_bind_code_submit");
        click(oldPhone, "yzx_top_guest_phone_bind_code_get");
        waitForToast("验证码发送成功,请注意查收");
        // The old phone's code request goes out with type 3; the new phone's later request uses 4.
        assertEquals(3, lastSent("/comm/validatecode").get("type").getAsInt());
    }

    @Test
    public void theOldPhonesCodeAndTheNewPhonesCodeBindTheNewPhone() {
        String oldCode = server.lastSmsCode(OLD);
        type(oldPhone, "yzx_top_guest_phone_bind_code", oldCode);
        click(oldPhone, "yzx_top_guest_phone_bind_code_submit");
        waitForTop(screen, FragmentBindNewPhone.class);
        // The check is made against the old number; the reset request later carries the old phone
        // with its code and the new phone.
        assertEquals(OLD, lastSent("/comm/checkcode").get("phone").getAsString());

        View newPhone = page(screen, FragmentBindNewPhone.class);
        type(newPhone, "yzx_top_guest_phone_bind_phone", NEW);
        click(newPhone, "yzx_top_guest_phone_bind_code_get");
        waitForSmsCode(NEW);
        assertEquals(4, lastSent("/comm/validatecode").get("type").getAsInt());
        type(newPhone, "yzx_top_guest_phone_bind_code", server.lastSmsCode(NEW));
        click(newPhone, "yzx_top_guest_phone_bind_code_submit");
        waitForToast("手机号绑定成功");
        assertTrue(screen.isFinishing());

        JsonObject sent = lastSent("/user/resetbindphone");
        assertEquals(OLD, sent.get("phone").getAsString());
        assertEquals(oldCode, sent.get("code").getAsString());
        assertEquals(NEW, sent.get("newphone").getAsString());
        assertEquals(NEW, token().getPhone());
        // The new number must reach both the token and the stored login-info JSON, which is parsed
        // back as TopUserBean to read it.
        assertEquals(NEW, SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class).getData().getPhone());
    }

    /** Android brings the change screen back with its intent in a new process, where nobody is logged in yet. */
    @Test
    public void theScreenBroughtBackWithNobodyLoggedInCloses() {
        // Clearing the top token stands for the fresh process; the earlier screen's intent
        // rebuilds the same action, and the screen must finish at once instead of showing the
        // page.
        TopManager.getInstance().setTopToken(null);
        YZXCoreActivity back = Robolectric.buildActivity(YZXCoreActivity.class, screen.getIntent()).setup().get();
        assertTrue(back.isFinishing());
    }

    @Test
    public void aWrongCodeForTheOldPhoneIsRefusedAndTheScreenStays() {
        // Picks a six-digit code certain to differ from the one sent: 000000, or 111111 when
        // 000000 was the real code.
        type(oldPhone, "yzx_top_guest_phone_bind_code", server.lastSmsCode(OLD).equals("000000") ? "111111" : "000000");
        click(oldPhone, "yzx_top_guest_phone_bind_code_submit");
        confirmDialog("校验失败");
        // Once the error dialog is confirmed, the old-phone page is still on top.
        assertTrue(top(screen) instanceof FragmentGuestUnBindPhone);
    }
}
