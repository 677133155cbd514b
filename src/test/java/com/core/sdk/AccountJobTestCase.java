/*
 * Helpers for tests of the account screens. They call the SDK's login or screen-opening entry
 * point on the game, take the YZXCoreActivity that was started, and then wait on the token or the
 * fragment stack. Each helper that starts a screen first clears pending started activities, so
 * next() returns the screen this call opened rather than an older one. Dialog helpers find the SDK
 * dialog through its resource ids and idle the main looper after a click, so work posted by the
 * click has run before the caller asserts.
 */
package com.core.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import org.robolectric.RuntimeEnvironment;


/** Account-screen jobs: log in with an account the stand-in already has, open SDK screens, answer dialogs. */
public abstract class AccountJobTestCase extends SdkTestCase {

    /** Logs in through the login screen; the account must already exist on the stand-in. */
    protected YZXCoreActivity loginAs(String name, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        submitAccount(screen, name, password);
        // The wait ends only when the token carries this name, so a token left by another account
        // does not count as done.
        waitFor(() -> token() != null && name.equals(token().getUsername()));
        return screen;
    }

    protected static TopToken token() {
        // This is shared state on the TopManager singleton; it is null while nobody is logged in.
        return TopManager.getInstance().getToken();
    }

    /** Opens an SDK screen from the game, as the user centre does. */
    protected YZXCoreActivity open(String action) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SDKTools.openActivity(game, action);
        return next(YZXCoreActivity.class);
    }

    protected static void waitForTop(YZXCoreActivity activity, Class<? extends Fragment> type) {
        // The fragment's view is checked as well, so callers can look up widgets as soon as the
        // wait returns.
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
    }

    /** Waits for the SDK dialog with that text and clicks one of its buttons. */
    protected static void answerDialog(String content, String button) {
        waitFor(() -> content.equals(dialogText()));
        Dialog dialog = dialogWith(button);
        // The button is found by the same resource name the caller passed, within the dialog's own
        // context.
        dialog.findViewById(SDKRes.getId(dialog.getContext(), button)).performClick();
        // Running the queued main-thread work lets the effects of the click settle before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void confirmDialog(String content) {
        // This is the dialog's positive button.
        answerDialog(content, "yzx_top_dialog_submit");
    }

    private static String dialogText() {
        Dialog dialog = dialogWith("yzx_top_dialog_content");
        TextView text = dialog == null ? null
                : dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_content"));
        // Returns null when no dialog with a content view is found. Trimming ignores whitespace
        // around the message, so equals in answerDialog compares only the text.
        return text == null ? null : text.getText().toString().trim();
    }
}
