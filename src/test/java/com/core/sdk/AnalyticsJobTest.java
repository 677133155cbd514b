/*
 * Tests the SDK's behaviour events and its ad-attribution plugins. The first test notes how many
 * requests the server already holds and looks only at later ones. The plugin tests do the same
 * with the events lists on BDConvert, GDTAction, TurboAgent and BaiduAction, and compare whatever
 * follows through since. play() takes a plugin through one player's login, register, role
 * creation, level-up, order and payment, so each plugin's translation of the same steps can be
 * compared.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.ads.convert.BDConvert;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.TopPluginFactory;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentAccountRegister;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.google.gson.JsonObject;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Issue 13: behaviour events to the backend, and the ad-attribution plugin picked by analyticsconfig.json. */
public class AnalyticsJobTest extends SdkTestCase {

    @Test
    public void openGameOpenLoginAndAccountLoginReachTheBackendUnderOneBehaviourId() {
        // The server's request list keeps requests from earlier tests, so only requests from this
        // index on belong to this test.
        int from = server.received("/extra/behaviorPrint").size();
        initGame();
        login("player13", "secret13");
        // The test waits for the two events that come last; the set comparison below then covers
        // all four.
        waitFor(() -> events(from).containsAll(List.of("register_guest", "login_account")));
        // Each event is its own request, so they may arrive in any order; the login screen's quick-register
        // tab asks for a random account and tracks register_guest as it arrives.
        assertEquals(Set.of("open_game", "open_login", "register_guest", "login_account"), new HashSet<>(events(from)));
        // Every event must carry as its behaviorID the UUID kept in shared preferences.
        String behaviour = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_UUID, "");
        // subList takes exactly the four events after from, the same ones the set check counted.
        for (JsonObject q : server.received("/extra/behaviorPrint").subList(from, from + 4)) {
            assertEquals(behaviour, q.get("behaviorID").getAsString());
        }
    }

    private static List<String> events(int from) {
        List<JsonObject> sent = server.received("/extra/behaviorPrint");
        // Maps each request to its event name, keeping arrival order.
        return sent.subList(from, sent.size()).stream().map(q -> q.get("event").getAsString()).collect(Collectors.toList());
    }

    /** The shipped analyticsconfig.json names "tt": the game's own calls reach the ByteDance SDK. */
    @Test
    public void shippedByteDancePluginGetsRegisterLoginRoleAndPayOfTheGame() {
        // This is the length of BDConvert's static events list before this test adds anything.
        int from = BDConvert.events.size();
        initGame();
        YZXTopSDK.getInstance().login(game);
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        // The register link on the login tab opens the account-register form.
        click(page(screen, FragmentLogin.class), "yzx_top_account_register");
        waitFor(() -> screen.getSupportDelegate().getTopFragment() instanceof FragmentAccountRegister);
        View form = page(screen, FragmentAccountRegister.class);
        type(form, "yzx_top_account_register_name", "player13new");
        type(form, "yzx_top_account_register_pw", "secret13");
        type(form, "yzx_top_account_register_pw_again", "secret13");
        ((CheckBox) view(form, "yzx_check_info")).setChecked(true);
        click(form, "yzx_top_account_register_submit");
        // The test waits for the register event itself before closing the dialog left showing
        // after registration.
        waitFor(() -> BDConvert.events.contains("onEventRegister TFunSDK,true"));
        clickInDialog("yzx_top_dialog_cancel");

        // Role types "2" and "4" show up below as createRole and updateLevel events.
        YZXTopSDK.getInstance().submitInfo(role("2"));
        YZXTopSDK.getInstance().submitInfo(role("4"));
        PayModule order = new PayModule();
        order.setOrderId("CP0001");
        order.setWarename("60钻石");
        order.setCount("1");
        // A paybill of 600 appears as the trailing 6 in the onEventPurchase line; the SDK divides
        // it by 100 on the way.
        order.setPaybill("600");
        YZXTopSDK.getInstance().payOrder(game, order);

        // The login that follows registration shows up as a game_addiction event with origin
        // login, between register and the role events.
        assertEquals(List.of("sendLaunchEvent", "onEventRegister TFunSDK,true",
                "onEventV3 game_addiction,{\"origin_event\":\"login\"}",
                "onEventV3 game_addiction,{\"origin_event\":\"createRole\"}",
                "onEventV3 game_addiction,{\"origin_event\":\"updateLevel\"}",
                "onEventPurchase CNY,60钻石,CP0001,1,WXPay,¥,false,6"), since(BDConvert.events, from));
    }

    @Test
    public void gdtPluginFromTheFactoryPassesTheEventsToTheGdtSdk() {
        int from = GDTAction.events.size();
        // Type 2 gives the plugin whose calls land in GDTAction.events; the type is passed to this
        // plugin's init call.
        YZXTopAnalyticsPlugin gdt = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(2);
        gdt.init();
        play(gdt);
        // Here the amount of 600 passes through unchanged, unlike the 6.0 that the TurboAgent
        // plugin reports.
        assertEquals(List.of("init 20001,standin", "start", "setUserUniqueId openid13", "onRegister YZX,true",
                "onCreateRole r1", "onUpdateLevel 12",
                "onCheckout 60钻石,60钻石,SO1,1,false,钻石,CNY,true",
                "onPurchase 60钻石,60钻石,SO1,1,WXPay,CNY,600,true"), since(GDTAction.events, from));
    }

    @Test
    public void kuaishouPluginFromTheFactoryPassesTheEventsToTheTurboSdk() {
        YZXTopAnalyticsPlugin ks = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(3);
        // Counting starts after the plugin is created, so only init and the calls after it are
        // compared.
        int from = TurboAgent.events.size();
        ks.init();
        play(ks);
        // Both order events report 600 as 6.0, and the role name is used for role creation.
        assertEquals(List.of("init 20001,standin,standin", "onAppActive", "onRegister", "onGameCreateRole 勇者",
                "onGameUpgradeRole 12", "onOrderSubmit 6.0", "onOrderPayed 6.0"), since(TurboAgent.events, from));
    }

    @Test
    public void baiduPluginFromTheFactoryPassesTheEventsToTheBaiduSdk() {
        int from = BaiduAction.events.size();
        YZXTopAnalyticsPlugin bd = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(4);
        // Creating the plugin through the factory already records its setup calls, without any
        // init() call.
        assertEquals(List.of("enableClip false", "init 20001"), since(BaiduAction.events, from));
        // The count is taken again so that play's events are compared on their own.
        from = BaiduAction.events.size();
        play(bd);
        // Note that login comes first here, and that the payment request is logged as
        // COMPLETE_ORDER with the full 600.
        assertEquals(List.of("logAction LOGIN,{\"userID\":\"openid13\"}", "logAction REGISTER,{}",
                "logAction CREATE_ROLE,{\"roleid\":\"r1\"}", "logAction UPGRADE,{\"rolelevel\":\"12\",\"roleid\":\"r1\"}",
                "logAction COMPLETE_ORDER,{\"order_id\":\"SO1\",\"product\":\"60钻石\",\"money\":600,\"type\":\"WXPay\"}",
                "logAction PURCHASE,{\"purchase_money\":600}"), since(BaiduAction.events, from));
    }

    /** What YZXTopAnalytics hands a plugin for one player: login, register, role, level, order and payment. */
    private static void play(YZXTopAnalyticsPlugin plugin) {
        // Each plugin's expected list follows this order of calls.
        plugin.login("openid13");
        plugin.register();
        plugin.createRole(role("2"));
        plugin.updateLevel(role("4"));
        plugin.payRequest("SO1", "60钻石", 600, "WXPay");
        plugin.paySuccess("SO1", "60钻石", 600, "WXPay");
    }

    /**
     * The type picks the event: "2" is reported as role creation and "4" as a level-up. The other
     * fields are fixed so the expected lists can name r1, 12 and the role name.
     */
    private static TopRoleModule role(String type) {
        TopRoleModule role = new TopRoleModule();
        role.setType(type);
        role.setRoleid("r1");
        role.setRolename("勇者");
        role.setRolelevel("12");
        role.setServerid("s1");
        role.setServername("一区");
        return role;
    }
}
