/*
 * Tests the real-name step that follows login. A login without real name reaches the game only
 * after /user/authentication accepts a valid id. A config without visitor_popup, with a closable
 * rule, shows a close button on the form. A quick-registered guest is offered phone binding
 * afterwards, and the settings page shows the stored name and id masked. tearDown puts
 * visitor_popup back to "1" and the first auth rule's status back to 2, so config changes don't
 * reach the next test.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentIdentityInfo;
import com.core.sdk.ui.fragment.FragmentIdentityVerification;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.ui.fragment.FragmentUserSetting;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RealNameJobTest extends AccountJobTestCase {

    /**
     * An id the form accepts; the first test also sends it with the last digit changed, which the
     * form rejects without posting.
     */
    private static final String ID = "110101199003071233";

    @Before
    public void setUp() {
        initGame();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        JsonObject config = server.gameConfig("1001");
        config.getAsJsonObject("init").addProperty("visitor_popup", "1");
        config.getAsJsonArray("auth").get(0).getAsJsonObject().addProperty("status", 2);
    }

    /** The prompt that a login without real name leads to; "next" opens the form. */
    private YZXCoreActivity realNameForm() {
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        // The prompt must carry action ACTION_IDEN and data "1", and each page is awaited as the
        // top fragment before it is clicked.
        assertEquals("ACTION_IDEN", screen.getIntent().getStringExtra("ACTION"));
        assertEquals("1", screen.getIntent().getStringExtra(SDKEntity.KEY_DATA));
        waitForTop(screen, FragmentIdentityVerificationAlt.class);
        click(page(screen, FragmentIdentityVerificationAlt.class), "yzx_top_guest_ver_next");
        waitForTop(screen, FragmentIdentityVerification.class);
        return screen;
    }

    private static void submit(View form, String name, String id) {
        type(form, "yzx_top_guest_name", name);
        type(form, "yzx_top_guest_number", id);
        click(form, "yzx_top_guest_ver_submit");
    }

    @Test
    public void aLoginWithoutRealNameReachesTheGameOnlyAfterAValidId() {
        server.addAccount("real01", "secret01", 30, false);
        loginAs("real01", "secret01");
        // After the password login the game has still not been told of any login.
        assertFalse(results.stream().anyMatch(r -> r.startsWith("login:")));
        YZXCoreActivity screen = realNameForm();
        View form = page(screen, FragmentIdentityVerification.class);
        int sent = server.received("/user/authentication").size();

        submit(form, "张三", "110101199003071234");
        waitForToast("身份号码不正确");
        // The bad id is stopped on the device, so the authentication count is unchanged.
        assertEquals(sent, server.received("/user/authentication").size());

        submit(form, "张三", ID);
        confirmDialog("身份认证成功,请开始您的游戏体验");
        // The game gets the login only once the success dialog is confirmed; the token then holds
        // isauth "1".
        assertEquals("login:" + token().getOpenid(), results.get(results.size() - 1));
        JsonObject auth = lastSent("/user/authentication");
        assertEquals("张三", auth.get("realname").getAsString());
        assertEquals(ID, auth.get("cardid").getAsString());
        assertEquals("1", token().getIsauth());
        assertTrue(screen.isFinishing());
    }

    /** A game whose config has no visitor_popup value, and whose real-name rule lets the form be closed. */
    @Test
    public void aClosableFormOpensWhenTheConfigHasNoVisitorPopupValue() {
        JsonObject config = server.gameConfig("1001");
        config.getAsJsonObject("init").remove("visitor_popup");
        config.getAsJsonArray("auth").get(0).getAsJsonObject().addProperty("status", 1);
        // Clears results and runs init again so the SDK reads the changed config.
        results.clear();
        initGame();
        server.addAccount("real04", "secret04", 30, false);
        loginAs("real04", "secret04");
        View form = page(realNameForm(), FragmentIdentityVerification.class);
        assertEquals(View.VISIBLE, view(form, "yzx_top_guest_ver_close").getVisibility());
    }

    @Test
    public void aQuickRegisteredGuestIsOfferedPhoneBindingAfterRealName() {
        YZXTopSDK.getInstance().login(game);
        YZXCoreActivity login = next(YZXCoreActivity.class);
        View register = page(login, FragmentRegisterTop.class);
        // The register page fills in a generated name; the test waits for it before ticking the
        // box and submitting.
        waitFor(() -> ((TextView) view(register, "yzx_top_account_register_name")).getText().length() > 0);
        ((CheckBox) view(register, "yzx_check_info")).setChecked(true);
        click(register, "yzx_top_account_register_submit");
        // The dialog offered after quick registration is declined with its cancel button.
        answerDialog("是否同意截图当前账户密码到本地,以防账户丢失", "yzx_top_dialog_cancel");
        // A quick-registered account has resetflag "1"; this account is the one later offered the
        // phone-binding page.
        assertEquals("1", token().getResetflag());

        YZXCoreActivity screen = realNameForm();
        submit(page(screen, FragmentIdentityVerification.class), "李四", ID);
        confirmDialog("身份认证成功,请开始您的游戏体验");
        assertEquals("login:" + token().getOpenid(), results.get(results.size() - 1));
        waitForTop(screen, FragmentGuestBindPhoneAlt.class);
        // The screen stays open on the binding page even though the game already has the login.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void realNameInfoFromSettingsShowsTheMaskedNameAndId() {
        login("real03", "secret03");
        // Opens the settings page directly with the ACTION_SETTING action, and its real-name row
        // leads to the info page.
        View settings = page(open("ACTION_SETTING"), FragmentUserSetting.class);
        click(settings, "yzx_top_center_ver");
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        waitForTop(screen, FragmentIdentityInfo.class);
        View info = page(screen, FragmentIdentityInfo.class);
        assertEquals("真实姓名：测***", ((TextView) view(info, "yzx_top_fragment_identity_id_name")).getText().toString());
        String id = ((TextView) view(info, "yzx_top_fragment_identity_id_number")).getText().toString();
        // The id keeps its first six and last four characters, the last of which may be X, with
        // eight stars between; the id text is the message if the match fails.
        assertTrue(id, id.matches("身份证号：110101\\*{8}\\d{3}[\\dX]"));
    }
}
