/*
 * Tests the sign-in entry on the user centre's My tab, with and without an app that answers the
 * tfunbox link scheme. signInFromTheMyTab starts the game, logs in, opens the user centre and taps
 * sign-in. With no matching app, the SDK offers a download; accepting opens a download screen
 * whose install button queues a DownloadManager request. With a matching activity registered, a
 * tfunbox link is started instead, carrying Base64 data. downloadOffered and events read the
 * latest dialog and the server's behaviour events.
 */
package com.core.sdk;

import static com.core.sdk.ContentSteps.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragment.FragmentMy;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

/** Issue 12: a box page without the box app offers the box download, which starts in the SDK. */
public class BoxDownloadJobTest extends SdkTestCase {

    /** The player signs in from the My tab of the user centre. */
    private void signInFromTheMyTab() {
        initGame();
        login("player12", "secret12");
        // As a tap on the floating ball does (the ball is a singleton that an earlier test may have left on its own game).
        SDKTools.openCenterActivity(game, "ACTION");
        View my = page(next(YZXUserCenterActivity.class), FragmentMy.class);
        View signIn = view(my, "yzx_top_my_card_property_info_signIn");
        // The test waits until the sign-in card is on screen before tapping its button.
        waitFor(() -> signIn.isShown());
        click(signIn, "yzx_top_my_card_property_info_signIn_bt");
    }

    @Test
    public void signInWithoutTheBoxAppOffersTheDownloadWhichStartsInTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted before anything runs, so the download path has it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInFromTheMyTab();
        assertTrue(downloadOffered());
        Dialog offer = dialogWith("yzx_top_dialog_submit");
        // Accepting the offer opens the download screen taken on the next line.
        offer.findViewById(SDKRes.getId(app, "yzx_top_dialog_submit")).performClick();

        View box = page(nextScreen("ACTION_DOWNLOAD_BOX"), FragmentDownloadBox.class);
        // Opening the download screen is tracked as login_box_download.
        waitFor(() -> events().contains("login_box_download"));
        click(box, "yzx_top_download_box_install");
        // Once the download is queued, the button shows the in-progress label.
        assertEquals("下载中...", text(box, "yzx_top_download_box_install"));
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // The first row of an unfiltered query is the queued download, and its id leads to the
        // request that holds the URI and title.
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(manager)
                    .getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
            assertEquals("https://standin.example/box/box_v108_10015.apk", download.getUri().toString());
            assertEquals("TFunBox", download.getTitle().toString());
        }
    }

    @Test
    public void signInWithTheBoxAppOpensItsSignInPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName boxPage = new ComponentName("com.tfun.box", "com.tfun.box.OutsideActivity");
        // A VIEW filter for the tfunbox scheme with DEFAULT and BROWSABLE lets the SDK find an app
        // for its link.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("tfunbox");
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(boxPage);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(boxPage, links);
        signInFromTheMyTab();

        // Here sign-in starts the box page instead of offering a download.
        Intent open = shadowOf(app).getNextStartedActivity();
        String link = open.getDataString();
        String prefix = "tfunbox://box/outside?t=ToSignIn&d=";
        assertTrue(link, link.startsWith(prefix));
        // The d parameter is decoded in two steps, first from Base64 to UTF-8 text and then
        // URL-decoded, which gives JSON naming this package and the open action.
        String data = URLDecoder.decode(new String(Base64.getDecoder().decode(link.substring(prefix.length())), StandardCharsets.UTF_8), "UTF-8");
        assertEquals("{\"packageName\":\"com.core.sdk\",\"actionPath\":\"open\"}", data);
        // No download offer was shown on this path.
        assertFalse(downloadOffered());
    }

    /** The latest dialog is the "download the box app?" offer. */
    private static boolean downloadOffered() {
        Dialog dialog = dialogWith("yzx_top_dialog_content");
        TextView content = dialog == null ? null : dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_content"));
        // The offer is recognised by the end of its message, and the dialog must still be showing;
        // a missing dialog or content view means no offer.
        return content != null && dialog.isShowing() && content.getText().toString().endsWith("使用。\n是否前往下载?");
    }

    private static List<String> events() {
        // Returns every behaviour event the server has received, including those from earlier
        // tests, so contains also matches events sent before this test.
        return server.received("/extra/behaviorPrint").stream()
                .map((JsonObject q) -> q.get("event").getAsString()).collect(Collectors.toList());
    }
}
