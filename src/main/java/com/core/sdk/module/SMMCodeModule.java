package com.core.sdk.module;

/**
 * /comm/checkcode reply as the forget-password screen reads it: the same shape as CheckCodeModule.
 */
public class SMMCodeModule extends CheckCodeModule {
}
