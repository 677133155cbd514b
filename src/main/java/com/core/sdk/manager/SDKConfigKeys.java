/*
 * Names the entries SDKConfigurator stores; SDKManager reads API_HOES, GAME_ID and PACKET_ID back.
 */
package com.core.sdk.manager;

/**
 * Keys of the SDKConfigurator configuration map.
 */
public enum SDKConfigKeys {
    CONGIG_READY,
    HANDLER,
    API_HOES,
    GAME_ID,
    PACKET_ID,
    DEBUG
}
