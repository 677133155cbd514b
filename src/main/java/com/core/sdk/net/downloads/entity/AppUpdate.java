/*
 * Immutable download request: a Builder collects the URL, title, text, silent flag, force-update
 * level, checksum and save path, and build copies them into final fields.
 */
package com.core.sdk.net.downloads.entity;

/**
 * What to download and how: built by the update, ad and box screens and handed to UpdateManager.
 */
public class AppUpdate {

    private final String newVersionUrl;
    private final String updateTitle;
    private final String updateInfo;
    private final boolean silentMode;
    private final int forceUpdate;
    private final String md5;
    private final String savePath;

    /**
     * Copies each value, so changing the Builder after build leaves this instance as it was;
     * fields never set keep the Builder defaults of null, false and 0.
     */
    private AppUpdate(Builder builder) {
        newVersionUrl = builder.newVersionUrl;
        updateTitle = builder.updateTitle;
        updateInfo = builder.updateInfo;
        silentMode = builder.silentMode;
        forceUpdate = builder.forceUpdate;
        md5 = builder.md5;
        savePath = builder.savePath;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getMd5() {
        return md5;
    }

    public String getSavePath() {
        return savePath;
    }

    public static class Builder {
        private String newVersionUrl;
        private String updateTitle;
        private String updateInfo;
        private boolean silentMode;
        /**
         * Int level rather than a boolean; it is 0 when never set.
         */
        private int forceUpdate;
        private String md5;
        private String savePath;

        public Builder() {
        }

        /**
         * Each setter returns the Builder so calls can be chained, e.g. new
         * Builder().newVersionUrl(url).savePath(path).build().
         */
        public Builder newVersionUrl(String newVersionUrl) {
            this.newVersionUrl = newVersionUrl;
            return this;
        }

        public Builder updateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
            return this;
        }

        public Builder updateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        public Builder isSilentMode(boolean silentMode) {
            this.silentMode = silentMode;
            return this;
        }

        public Builder forceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /**
         * No fields are checked, so an AppUpdate without a URL is built without error.
         */
        public AppUpdate build() {
            return new AppUpdate(this);
        }
    }
}
