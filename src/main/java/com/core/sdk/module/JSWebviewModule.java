/*
 * Holds a message posted by a web page: a type string and a DataBean. The DataBean's many optional
 * fields stay null, or false for fullScreen, unless they are set. The same DataBean doubles as the
 * ad popup parameters, so one set of fields serves both uses.
 */
package com.core.sdk.module;

/**
 * Message from a web page to TopWeb.postMessage; its DataBean is also the ad popup params.
 */
public class JSWebviewModule {

    /**
     * type is free text; nothing here restricts its value.
     */
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so the ad popup code can build one without a JSWebviewModule around it.
     */
    public static class DataBean {

        private String text;
        private String url;
        private String title;
        private String linkText;
        /**
         * fullScreen is a boolean that defaults to false, unlike the int fullScreen of
         * CardListModule.CardInfo; its getter is named getFullScreen rather than isFullScreen.
         */
        private boolean fullScreen;
        private String direction;
        /**
         * cardId and cardType are strings; cardType has the same type as CardInfo.cardType.
         */
        private String cardId;
        private String paybill;
        private String cardType;
        /**
         * redirectUrl sits beside url; the bean stores both and does not choose between them.
         */
        private String redirectUrl;
        private String source;
        /**
         * gid, tagid and giftid are kept as strings; the bean does not parse them as numbers.
         */
        private String gid;
        private String tagid;
        private String giftid;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public boolean getFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getPaybill() {
            return paybill;
        }

        public void setPaybill(String paybill) {
            this.paybill = paybill;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getTagid() {
            return tagid;
        }

        public void setTagid(String tagid) {
            this.tagid = tagid;
        }

        public String getGiftid() {
            return giftid;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }
    }
}
