/*
 * Null-object implementation: every event method returns without doing anything, so callers can
 * invoke any method in any order without checking whether a platform exists. Both getters return
 * an empty string rather than null.
 */
package com.core.sdk.plugin.impl;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;

/**
 * Used when no analytics platform is configured or its tracking class is absent: reports nothing.
 */
public class DefaultAnalytics implements YZXTopAnalyticsPlugin {

    public DefaultAnalytics() {
    }

    /**
     * Doing nothing here means later events need no prior initialization.
     */
    @Override
    public void init() {
    }

    @Override
    public void payRequest(String orderId, String name, int amount, String extra) {
    }

    @Override
    public void paySuccess(String orderId, String name, int amount, String extra) {
    }

    @Override
    public void login(String userId) {
    }

    @Override
    public void register() {
    }

    @Override
    public void createRole(TopRoleModule role) {
    }

    @Override
    public void updateLevel(TopRoleModule role) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public String getTTChannel() {
        // Empty rather than null, so callers that append or compare the value need no null check.
        return "";
    }

    @Override
    public String getTTVersion() {
        return "";
    }
}
