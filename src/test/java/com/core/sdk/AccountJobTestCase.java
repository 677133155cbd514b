package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Account-screen jobs: log in with an account the stand-in already has, open SDK screens, answer dialogs. */
public abstract class AccountJobTestCase extends SdkTestCase {

    /** Logs in through the login screen; the account must already exist on the stand-in. */
    protected YZXCoreActivity loginAs(String name, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        submitAccount(screen, name, password);
        waitFor(() -> token() != null && name.equals(token().getUsername()));
        return screen;
    }

    protected static TopToken token() {
        return TopManager.getInstance().getToken();
    }

    /** Opens an SDK screen from the game, as the user centre does. */
    protected YZXCoreActivity open(String action) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SDKTools.openActivity(game, action);
        return next(YZXCoreActivity.class);
    }

    /** The latest request the stand-in received on that path. */
    protected static JsonObject lastSent(String path) {
        List<JsonObject> sent = server.received(path);
        assertFalse(path, sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    protected static Fragment top(YZXCoreActivity activity) {
        return (Fragment) activity.getSupportDelegate().getTopFragment();
    }

    protected static void waitForTop(YZXCoreActivity activity, Class<? extends Fragment> type) {
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Checks the text of the latest SDK dialog and clicks its main button. */
    protected static void confirmDialog(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView text = dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_content"));
        assertEquals(content, text.getText().toString().trim());
        dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_submit")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
