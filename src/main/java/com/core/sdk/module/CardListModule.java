/*
 * Holds the card list reply: a code, a message and a list of CardInfo entries. Each entry
 * describes one card's type, title and icon, what happens when it is tapped, and several display
 * flags. Values are filled through the setters. Any field the reply leaves out keeps its Java
 * default, so strings and the list stay null and int flags stay 0.
 */
package com.core.sdk.module;

import java.util.List;

/**
 * /comm/cardList reply.
 */
public class CardListModule {

    private int code;
    private String msg;
    /**
     * Null when the reply has no data, so callers check it before iterating.
     */
    private List<CardInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CardInfo> getData() {
        return data;
    }

    public void setData(List<CardInfo> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a CardListModule instance; there is one instance
     * per card in data.
     */
    public static class CardInfo {

        /**
         * cardType is kept as a string, the same type as JSWebviewModule.DataBean.cardType.
         */
        private String cardType;
        private int jumpType; // 1 SDK 网页 3 打开链接 4 二维码 5 复制微信号
        private String data;
        private String title;
        private String icon;
        private String collKey;
        private int redPoint;
        private String redPointTitle;
        private int disappearOnClick;
        private int showBar;
        /**
         * fullScreen is an int here, unlike the boolean fullScreen of JSWebviewModule.DataBean, so
         * the two fields are not interchangeable.
         */
        private int fullScreen;

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCollKey() {
            return collKey;
        }

        public void setCollKey(String collKey) {
            this.collKey = collKey;
        }

        public int getRedPoint() {
            return redPoint;
        }

        public void setRedPoint(int redPoint) {
            this.redPoint = redPoint;
        }

        public String getRedPointTitle() {
            return redPointTitle;
        }

        public void setRedPointTitle(String redPointTitle) {
            this.redPointTitle = redPointTitle;
        }

        public int getDisappearOnClick() {
            return disappearOnClick;
        }

        public void setDisappearOnClick(int disappearOnClick) {
            this.disappearOnClick = disappearOnClick;
        }

        public int getShowBar() {
            return showBar;
        }

        public void setShowBar(int showBar) {
            this.showBar = showBar;
        }

        public int getFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(int fullScreen) {
            this.fullScreen = fullScreen;
        }
    }
}
