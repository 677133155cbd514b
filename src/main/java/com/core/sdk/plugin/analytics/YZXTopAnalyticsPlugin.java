/*
 * Contract every analytics platform implements: lifecycle and permission hooks, payment, login,
 * registration and role events, plus two string getters. DefaultAnalytics satisfies it with
 * no-ops.
 */
package com.core.sdk.plugin.analytics;

import com.core.sdk.module.TopRoleModule;

/**
 * One analytics platform (tracking classes in com.lanlevio.top.tracking). Amounts are in fen.
 */
public interface YZXTopAnalyticsPlugin {

    void init();

    void payRequest(String orderId, String name, int amount, String extra);

    void paySuccess(String orderId, String name, int amount, String extra);

    void login(String userId);

    void register();

    void createRole(TopRoleModule role);

    void updateLevel(TopRoleModule role);

    void onResume();

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    String getTTChannel();

    String getTTVersion();
}
