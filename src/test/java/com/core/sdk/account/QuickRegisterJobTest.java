/*
 * Tests quick registration, where the SDK fills in a random account name and password.
 * quickRegisterTab opens the tab and waits until the name arrives. The first test submits it,
 * checks the register request, accepts saving a screenshot and finds a PNG written to the gallery
 * stream. It then finishes the real-name step and skips the phone-binding offer. The second test
 * makes the name already taken and expects a fresh random name.
 */
package com.core.sdk.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.ui.fragment.FragmentRegisterTop;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class QuickRegisterJobTest extends AccountJobCase {

    private View quickRegisterTab() {
        click(page(screen.get(), FragmentLogin.class), "yzx_top_quick_register");
        View tab = page(screen.get(), FragmentRegisterTop.class);
        // The name comes from the server, so the field is empty until that reply lands.
        waitFor(() -> !name(tab).isEmpty());
        return tab;
    }

    private static String name(View tab) {
        return ((TextView) view(tab, "yzx_top_account_register_name")).getText().toString();
    }

    @Test
    public void randomAccountRegistersSavesTheScreenshotToTheGalleryAndLogsInAfterRealName() {
        // Granted up front so that the screenshot can be written to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric has no media provider: the test plays the gallery's part for the first insert.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The first image inserted is written to this stream, which the test reads back after the
        // save.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        View tab = quickRegisterTab();
        String name = name(tab);
        String password = ((TextView) view(tab, "yzx_top_account_register_pw")).getText().toString();
        // The test expects names of the form yzx followed by six digits, for example yzx123456,
        // and an eight-character password.
        assertTrue(name, name.matches("yzx\\d{6}"));
        assertEquals(8, password.length());
        agree(tab);
        int sent = server.received("/user/register").size();
        click(tab, "yzx_top_account_register_submit");
        waitFor(() -> dialogShowing("是否同意截图当前账户密码到本地,以防账户丢失"));
        JsonObject register = server.received("/user/register").get(sent);
        assertEquals(name, register.get("account").getAsString());
        assertEquals(password, register.get("password").getAsString());
        // "3" here, where the form registration in AccountRegisterJobTest sends "1".
        assertEquals("3", register.get("regtype").getAsString());

        clickDialog("yzx_top_dialog_submit");
        waitFor(() -> dialogShowing("账号密码已成功截图保存到相册"));
        // The first four bytes of the PNG signature, showing that an image was saved.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(gallery.toByteArray(), 4));
        clickDialog("yzx_top_dialog_submit");
        assertEquals(name, TopManager.getInstance().getToken().getUsername());
        assertFalse(loggedIn());

        realName();
        waitFor(this::loggedIn);
        // After this login a phone-binding offer appears; skipping it is what closes the screen.
        click(page(screen.get(), FragmentGuestBindPhoneAlt.class), "yzx_top_guest_bind_alt_skip");
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void takenNameFetchesAnotherRandomAccount() {
        View tab = quickRegisterTab();
        String taken = name(tab);
        int fetched = server.received("/user/randomaccount").size();
        // Adding the shown name to the server first makes the submit fail as taken.
        server.addAccount(taken, "other123", 30, true);
        agree(tab);
        click(tab, "yzx_top_account_register_submit");
        waitFor(() -> !name(tab).equals(taken));
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
        // Exactly one more random-account request: the one that replaced the taken name.
        assertEquals(fetched + 1, server.received("/user/randomaccount").size());
        assertFalse(YZXTopSDK.getInstance().isLogin());
    }
}
