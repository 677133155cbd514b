/*
 * Tests the account settings screen reached from the user centre's My tab. openSettings logs a
 * named account in, opens the centre from the floating ball, taps the settings entry and returns
 * the controller of the screen that starts. The tests then check the shown account fields, copying
 * to the clipboard, binding a phone and logging out. The binding test drives the settings
 * controller through stop and restart itself, so that the screen reloads what it shows.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentGuestUnBindPhone;
import com.core.sdk.ui.fragment.FragmentMy;
import com.core.sdk.ui.fragment.FragmentUserSetting;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 10, item 7: the account settings screen opened from the My tab. */
public class SettingsJobTest extends UserCentreTestCase {

    /**
     * Every account here uses the same password, and only the name passed in changes between
     * tests.
     */
    private ActivityController<YZXCoreActivity> openSettings(String name) {
        initGame();
        login(name, "secret01");
        YZXUserCenterActivity center = openCenterFromTheBall();
        click(page(center, FragmentMy.class), "yzx_top_my_setting");
        return nextScreen();
    }

    @Test
    public void settingsShowTheAccountAndCopyPutsNameAndIdOnTheClipboard() {
        YZXCoreActivity screen = openSettings("setting01").get();
        View settings = page(screen, FragmentUserSetting.class);
        String id = TopManager.getInstance().getToken().getId();
        String cardId = TopManager.getInstance().getToken().getCardId();
        assertEquals("setting01", text(settings, "yzx_top_center_name"));
        assertEquals(id, text(settings, "yzx_top_center_id"));
        // Shows the leading six characters, ten stars, then everything from index 14. For an
        // 18-character number, that leaves four characters visible at the end.
        assertEquals("110101**********" + cardId.substring(14), text(settings, "yzx_top_center_ver_status"));
        assertEquals("前往绑定", text(settings, "yzx_top_center_bind_status"));
        assertEquals("未设置", text(settings, "yzx_top_center_change_status"));

        click(settings, "yzx_top_center_copy");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the name and id, joined by a comma, in one clip.
        assertEquals("setting01," + id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneBoundFromSettingsShowsMaskedAndItsRowOpensThePhoneChangeWhenSettingsComeBack() {
        ActivityController<YZXCoreActivity> settingsScreen = openSettings("setting02");
        View settings = page(settingsScreen.get(), FragmentUserSetting.class);
        click(settings, "yzx_top_center_bind");
        // The settings screen is paused and stopped as if the bind screen covered it, so the later
        // restart runs its start and resume path.
        settingsScreen.pause().stop();
        YZXCoreActivity bindScreen = nextScreen().get();
        View bind = page(bindScreen, FragmentGuestBindPhone.class);
        type(bind, "yzx_top_guest_phone_bind_phone", "13800001111");
        click(bind, "yzx_top_guest_phone_bind_code_get");
        waitForSmsCode("13800001111");
        type(bind, "yzx_top_guest_phone_bind_code", server.lastSmsCode("13800001111"));
        click(bind, "yzx_top_guest_phone_bind_code_submit");
        waitForToast("手机号绑定成功");
        assertTrue(bindScreen.isFinishing());

        settingsScreen.restart().start().resume();
        // Back on screen, the bound phone shows with its middle four digits masked, and the same
        // row now leads elsewhere.
        assertEquals("138****1111", text(settings, "yzx_top_center_bind_status"));
        click(settings, "yzx_top_center_bind");
        // Finding FragmentGuestUnBindPhone on the new screen is the check.
        page(nextScreen().get(), FragmentGuestUnBindPhone.class);
    }

    @Test
    public void logoutFromSettingsTellsTheGame() {
        YZXCoreActivity screen = openSettings("setting03").get();
        click(page(screen, FragmentUserSetting.class), "yzx_top_center_logout");
        clickInDialog("yzx_top_dialog_submit");
        // After confirming, the game's last result is result:8, the screen closes and the SDK is
        // logged out.
        assertEquals("result:8", results.get(results.size() - 1));
        assertTrue(screen.isFinishing());
        assertTrue(!YZXTopSDK.getInstance().isLogin());
    }
}
