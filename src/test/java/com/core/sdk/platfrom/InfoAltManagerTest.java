/*
 * Checks InfoAltManager.showAltDialog: the dialog it shows carries the given title and button
 * labels, and each button runs its own action. The ran list records which actions ran, in order,
 * across two dialogs shown on one activity.
 */
package com.core.sdk.platfrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoAltManagerTest {

    private final List<String> ran = new ArrayList<>();

    private Dialog showAlert(Activity activity) {
        InfoAltManager.showAltDialog(activity, "温馨提示", "是否取消本次支付", "继续支付", "取消支付",
                () -> ran.add("positive"), () -> ran.add("negative"));
        // showAltDialog returns nothing, so the dialog is taken from Robolectric's record of the
        // latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Unchecked cast: the type at the call site decides the view class, and a wrong one fails
     * there with ClassCastException.
     */
    private static <T> T find(Dialog dialog, String id) {
        return (T) dialog.findViewById(SDKRes.getId(dialog.getContext(), id));
    }

    @Test
    public void alertShowsTitleBothButtonsAndRunsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = showAlert(activity);
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) find(dialog, "yzx_top_dialog_title")).getText().toString());
        Button submit = find(dialog, "yzx_top_dialog_submit");
        Button cancel = find(dialog, "yzx_top_dialog_cancel");
        assertEquals("继续支付", submit.getText().toString());
        assertEquals("取消支付", cancel.getText().toString());

        cancel.performClick();
        assertEquals(List.of("negative"), ran);
        // The clicked button both runs its action and closes the dialog.
        assertFalse(dialog.isShowing());

        // A second dialog is needed because the first one is closed; its positive action is added
        // after the earlier negative one.
        showAlert(activity);
        ((Button) find(ShadowDialog.getLatestDialog(), "yzx_top_dialog_submit")).performClick();
        assertEquals(List.of("negative", "positive"), ran);
    }
}
