package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXAuthorizationActivity;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/**
 * Job 13: one SDK game answers the shared-login request of another, which logs in with the answer.
 * Both games run in this process: the answering game's login is made first, then the asking game
 * starts with storage of its own that is empty, as on a device where it never logged in.
 */
public class SharedLoginJobTest extends SdkTestCase {

    /**
     * The package the asking game queries; it is registered with the package manager in
     * askingGameLogsInWith so the request resolves.
     */
    private static final String OTHER_GAME = "com.example.yzx.othergame";

    @Before
    public void setUp() {
        // Every test starts with no logged-in player, on top of the token the base class already
        // clears.
        YZXTopSDK.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.gameConfig("1001").getAsJsonObject("init").addProperty("useSharedLoginStatus", 0);
    }

    /** What the answering game returns to the action intent, as Android would deliver it. */
    private static Intent answer() {
        Application app = RuntimeEnvironment.getApplication();
        // The answering game is this same app, so the action is built from its own package name.
        Intent ask = new Intent(app.getPackageName() + ".action.yzxAuthLogin").setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(ask, 0);
        assertEquals(YZXAuthorizationActivity.class.getName(), resolved.activityInfo.name);
        // Only created: the activity answers in onCreate, then finishes, which the next lines
        // assert before reading its result.
        YZXAuthorizationActivity provider = Robolectric.buildActivity(YZXAuthorizationActivity.class, ask).create().get();
        assertTrue(provider.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(provider).getResultCode());
        return shadowOf(provider).getResultIntent();
    }

    private static JSONObject decode(Intent answer) throws Exception {
        // Keys seen in these tests: "yt" holds the token, "yu" the account and "yp" the password.
        return new JSONObject(new String(Base64Utils.decode(answer.getStringExtra("authorizeResultBundle"))));
    }

    /**
     * Starts the asking game: nothing saved, the other game installed, shared login on in the
     * init config; its login screen asks the other game and gets the answer back.
     */
    private YZXCoreActivity askingGameLogsInWith(Intent answer) {
        YZXTopSDK.getInstance().logout();
        // Wiping the preferences makes the asking game look like one that never logged in on this
        // device.
        RuntimeEnvironment.getApplication().getSharedPreferences("yzx_top_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        ComponentName other = new ComponentName(OTHER_GAME, YZXAuthorizationActivity.class.getName());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(OTHER_GAME + ".action.yzxAuthLogin");
        // The default category is added so the implicit intent the login screen sends can resolve
        // to the registered activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
        server.gameConfig("1001").getAsJsonObject("init").addProperty("useSharedLoginStatus", 2);
        results.clear();
        initGame();

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        // The login screen starts the other game for a result as soon as it opens, with request
        // code 6688.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OTHER_GAME + ".action.yzxAuthLogin", asked.intent.getAction());
        assertEquals(OTHER_GAME, asked.intent.getPackage());
        assertEquals(6688, asked.requestCode);

        // Hands the answer back to the login screen as Android would after the other game
        // finishes.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        return screen;
    }

    @Test
    public void savedTokenOfAnotherGameLogsInThroughAutoLogin() throws Exception {
        initGame();
        login("share01", "secret01");
        String openid = YZXTopSDK.getInstance().getOpenId();
        String token = TopManager.getInstance().getToken().getToken();
        Intent answer = answer();
        assertEquals(token, decode(answer).getString("yt"));

        // Counts are taken first, so the test can read the new token login and confirm no password
        // login was added.
        int before = server.received("/user/logintoken").size();
        int passwordLogins = server.received("/user/login").size();
        YZXCoreActivity screen = askingGameLogsInWith(answer);
        waitFor(() -> results.contains("login:" + openid));
        assertTrue(screen.isFinishing());
        assertEquals(token, server.received("/user/logintoken").get(before).get("token").getAsString());
        assertEquals(passwordLogins, server.received("/user/login").size());
    }

    @Test
    public void savedAccountOfAnotherGameLogsInWithItsPassword() throws Exception {
        initGame();
        login("share02", "secret02");
        String openid = YZXTopSDK.getInstance().getOpenId();
        // Logging out before answering makes the answer carry the account and password with no
        // token, as the asserts below check.
        YZXTopSDK.getInstance().logout();
        Intent answer = answer();
        JSONObject sent = decode(answer);
        assertEquals("share02", sent.getString("yu"));
        assertEquals("secret02", sent.getString("yp"));
        assertFalse(sent.has("yt"));

        int before = server.received("/user/login").size();
        askingGameLogsInWith(answer);
        waitFor(() -> results.contains("login:" + openid));
        assertEquals("share02", server.received("/user/login").get(before).get("account").getAsString());
        // After this login, the token the SDK holds is also the one saved in its preferences.
        assertEquals(TopManager.getInstance().getToken().getToken(), SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
    }

    /**
     * With the storage permission granted, the login saved for the answer stays out of the shared
     * Documents folder; the answer still comes from it once the preferences hold no login.
     */
    @Test
    public void theLoginSavedForTheAnswerStaysOutOfSharedStorage() throws Exception {
        // Storage permissions are granted so the SDK could write shared storage if it chose to;
        // the file must still be absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        initGame();
        login("share03", "secret03");
        String token = TopManager.getInstance().getToken().getToken();
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "yzx");
        assertFalse(new File(shared, SDKEntity.SDK_ACCOUNT_FILE).exists());

        // With the preferences emptied, the token in the answer cannot come from them.
        RuntimeEnvironment.getApplication().getSharedPreferences("yzx_top_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(token, decode(answer()).getString("yt"));
    }

    @Test
    public void anEmptyAnswerLeavesTheLoginScreen() {
        // An intent with no extras stands in for an answer that carries nothing.
        YZXCoreActivity screen = askingGameLogsInWith(new Intent());
        // A condition that is already true runs the looper for a single 50 ms step, enough for the
        // screen to handle the answer.
        waitFor(() -> true);
        assertTrue(screen.getSupportDelegate().getTopFragment() instanceof FragmentLogin);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screenStartedWithoutAnActionTellsTheGameAndCloses() {
        initGame();
        results.clear();
        // Opened directly without an action extra, after init, so the game's callback is set and
        // receives code 5.
        YZXCoreActivity screen = Robolectric.buildActivity(YZXCoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YZXCoreActivity.class)).setup().get();
        assertEquals(List.of("result:5"), results);
        assertTrue(screen.isFinishing());
    }
}
