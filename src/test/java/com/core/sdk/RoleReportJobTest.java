package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Job 10: the game reports its role steps (select server, create, enter, level up). */
public class RoleReportJobTest extends SdkTestCase {

    /**
     * Every field but the type is a fixed literal, so the assertions can compare each sent request
     * against these same values.
     */
    private static TopRoleModule role(String type) {
        TopRoleModule role = new TopRoleModule();
        role.setType(type);
        role.setRoleid("r9001");
        role.setRolename("剑客小明");
        role.setRolelevel("12");
        role.setServerid("s3");
        role.setServername("三区");
        return role;
    }

    /** Gives requests that were (or were not) sent the time to reach the stand-in. */
    private static void settle() {
        // The condition turns true after half a second of real time, and waitFor keeps idling the
        // looper in 50 ms steps until then. This lets a test assert that nothing arrived, where
        // waiting on a condition alone would never end.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void everyRoleStepReachesTheServerWithTheRoleFields() {
        initGame();
        login("role01", "secret01");
        String openid = TopManager.getInstance().getToken().getOpenid();
        // Cleared after login so the "init:1" and "login:..." entries it left do not count against
        // the empty check at the end.
        results.clear();
        int before = server.received("/user/collinfo").size();

        for (String type : new String[]{"1", "2", "3", "4"}) {
            YZXTopSDK.getInstance().submitInfo(role(type));
        }
        // The four reports may be answered in any order, so the test waits for the count and then
        // collects the types as a set.
        waitFor(() -> server.received("/user/collinfo").size() == before + 4);

        Set<String> types = new TreeSet<>();
        for (JsonObject sent : server.received("/user/collinfo").subList(before, before + 4)) {
            types.add(sent.get("type").getAsString());
            assertEquals(openid, sent.get("openid").getAsString());
            assertEquals("r9001", sent.get("roleid").getAsString());
            assertEquals("剑客小明", sent.get("rolename").getAsString());
            assertEquals("12", sent.get("rolelevel").getAsString());
            assertEquals("s3", sent.get("serverid").getAsString());
            assertEquals("三区", sent.get("servername").getAsString());
            assertEquals("1001", sent.get("gameid").getAsString());
        }
        assertEquals(Set.of("1", "2", "3", "4"), types);
        // A short wait after the answers, so any late callback would show up before asserting that
        // the valid types gave the game nothing.
        settle();
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void levelUpAsksForTheLevelPopupAndOpensIt() {
        initGame();
        login("role02", "secret02");
        // Drops the login screen from the queue so the next started activity seen is the popup
        // board.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int before = server.received("/notice/popupMsg").size();

        YZXTopSDK.getInstance().submitInfo(role("4"));
        waitFor(() -> server.received("/notice/popupMsg").size() > before);
        // The entry at the old count is the first popup request made after this submit.
        JsonObject asked = server.received("/notice/popupMsg").get(before);
        assertEquals("LEVEL", asked.get("popupType").getAsString());
        assertEquals("12", asked.get("popupData").getAsString());
        assertEquals("r9001", asked.get("roleID").getAsString());

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent board = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ACTION_POPUP_BOARD", board.getStringExtra("ACTION"));
        assertTrue(board.getStringExtra(SDKEntity.KEY_DATA).contains("升级奖励"));
    }

    @Test
    public void nothingIsSentBeforeLogin() {
        initGame();
        // Logging out after init leaves the SDK with no token, so the report below should never
        // leave the device.
        YZXTopSDK.getInstance().logout();
        results.clear();
        int before = server.received("/user/collinfo").size();
        YZXTopSDK.getInstance().submitInfo(role("1"));
        settle();
        assertEquals(before, server.received("/user/collinfo").size());
        assertTrue(results.isEmpty());
    }

    @Test
    public void unknownTypeIsSentAndAnsweredWithCodes37And39() {
        initGame();
        login("role03", "secret03");
        results.clear();
        YZXTopSDK.getInstance().submitInfo(role("5"));
        // Type "5" is still sent, and the game receives two callbacks, 37 and then 39, in that
        // order.
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("result:37", "result:39"), results);
    }

    @Test
    public void unreachableServerGivesCode38() {
        initGame();
        login("role04", "secret04");
        results.clear();
        server.stop();
        try {
            YZXTopSDK.getInstance().submitInfo(role("3"));
            waitFor(() -> !results.isEmpty());
            assertEquals(List.of("result:38"), results);
        } finally {
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }
}
