/*
 * Base for the account tests, which puts every test on the login screen the game opens. Before
 * each test it starts the game, clears earlier started intents, asks the SDK to log in and builds
 * YZXCoreActivity from the intent the SDK started. Subclasses drive that screen through the
 * inherited helpers. realName walks the verification prompt that follows a new account, ending on
 * the success dialog. dialogShowing and clickDialog read and press the SDK's dialog, and loggedIn
 * reads the results the game received.
 */
package com.core.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.SdkTestCase;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentIdentityVerification;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.utils.SDKRes;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Login screen opened by the game, the real-name step a new account goes through, and dialog clicks. */
public abstract class AccountJobCase extends SdkTestCase {

    /**
     * The login screen built before each test; realName delivers new intents to this same
     * controller.
     */
    protected ActivityController<YZXCoreActivity> screen;

    @Before
    public void openLoginScreen() {
        initGame();
        // Cleared first so that the intent read next is the one login starts, not one left over
        // from initGame.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(YZXCoreActivity.class, intent).setup();
    }

    /**
     * Ticks the agreement box on a page; the submit buttons in these tests are pressed only after
     * it.
     */
    protected static void agree(View page) {
        ((CheckBox) view(page, "yzx_check_info")).setChecked(true);
    }

    /** The SDK asked the login screen (singleTop, on top) for the real-name prompt; Android delivers it there. */
    protected void realName() {
        // Reads the next started activity, so any intent started after the login screen and before
        // this call would be taken instead.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no real-name prompt", intent);
        assertEquals("ACTION_IDEN", intent.getStringExtra("ACTION"));
        assertEquals("1", intent.getStringExtra(SDKEntity.KEY_DATA));
        // newIntent hands the prompt to the running screen rather than building a second activity.
        screen.newIntent(intent);
        click(page(screen.get(), FragmentIdentityVerificationAlt.class), "yzx_top_guest_ver_next");
        waitFor(() -> true);
        View form = page(screen.get(), FragmentIdentityVerification.class);
        type(form, "yzx_top_guest_name", "张三");
        type(form, "yzx_top_guest_number", "110101199003071233");
        click(form, "yzx_top_guest_ver_submit");
        waitFor(() -> dialogShowing("身份认证成功,请开始您的游戏体验"));
        clickDialog("yzx_top_dialog_submit");
    }

    /**
     * Returns false while no dialog with a title view is found, so it can be polled by waitFor.
     */
    protected static boolean dialogShowing(String text) {
        Dialog dialog = dialogWith("yzx_top_dialog_title");
        if (dialog == null) {
            return false;
        }
        TextView title = dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_title"));
        TextView content = dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_content"));
        // Matches when either the title or the content equals the text, so callers pass whichever
        // part carries the message.
        return text.equals(title.getText().toString()) || text.equals(content.getText().toString());
    }

    protected static void clickDialog(String buttonId) {
        clickInDialog(buttonId);
    }

    /**
     * True once any recorded result starts with "login:". This is the game's own login callback,
     * which the tests tell apart from the SDK's isLogin state.
     */
    protected boolean loggedIn() {
        return results.stream().anyMatch(r -> r.startsWith("login:"));
    }
}
