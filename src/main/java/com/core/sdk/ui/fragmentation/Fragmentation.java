/*
 * Holds page-stack settings, built with FragmentationBuilder and published through install() into
 * INSTANCE. handle() lets the delegates pass exceptions from running pending transactions to the
 * installed ExceptionHandler. Before install() is called, INSTANCE is null and such exceptions are
 * thrown as usual.
 */
package com.core.sdk.ui.fragmentation;

import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

/**
 * 页面栈的全局配置，install() 之后通过 INSTANCE 读取。
 */
public class Fragmentation {
    /**
     * Null until install() is called; each install() replaces the previous configuration.
     */
    public static Fragmentation INSTANCE;

    private final int stackViewMode;
    private final boolean debug;
    private final ExceptionHandler handler;

    /**
     * Private, so the builder's install() is the only way to create an instance.
     */
    private Fragmentation(FragmentationBuilder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
        handler = builder.handler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public int getStackViewMode() {
        return stackViewMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public ExceptionHandler getHandler() {
        return handler;
    }

    /**
     * 交给已安装的 ExceptionHandler；未安装或未设置时照常抛出。
     */
    static void handle(RuntimeException e) {
        if (INSTANCE == null || INSTANCE.handler == null) {
            throw e;
        }
        // Once a handler is installed, the exception is consumed here and execution continues
        // after the failed transaction.
        INSTANCE.handler.onException(e);
    }

    public static class FragmentationBuilder {
        /**
         * Unset builder values stay at 0, false and null, and install() uses them as they are.
         */
        private int stackViewMode;
        private boolean debug;
        private ExceptionHandler handler;

        public FragmentationBuilder stackViewMode(int mode) {
            this.stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            // The static instance is set before it is returned, so later calls to handle() see
            // this handler at once.
            INSTANCE = new Fragmentation(this);
            return INSTANCE;
        }
    }
}
