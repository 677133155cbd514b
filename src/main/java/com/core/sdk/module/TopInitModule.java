/*
 * Maps the init reply that configures the SDK: a code and message plus a DataBean holding nested
 * beans for SDK settings, the companion app, the notice, the version prompt, the game float
 * button, the payment list and popup content. The nested types are plain holders with getters and
 * setters. A key missing from the reply therefore leaves an object field null and an int field 0,
 * so every reader has to null-check getData() and each nested bean before using it.
 */
package com.core.sdk.module;

import com.core.sdk.module.settings.SDKSetting;
import java.util.List;

/**
 * /comm/init reply, kept as TopManager.getSDKConfig().
 */
public class TopInitModule {

    private int code;
    private String msg;
    /**
     * Null when the reply has no data object; every getter chain below starts here, so check it
     * first.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Nested settings object; it is null when the key is absent, so check it before reading
         * any setting.
         */
        private SDKSetting sdkSetting;
        private TopappconfigBean topappconfig;
        private NoticeBean notice;
        private VersionBean version;
        private GameBean game;
        /**
         * Channel id as text; compare it with equals, not ==.
         */
        private String channelid;
        /**
         * A missing key leaves this 0, which by the note hides the consent checkbox rather than
         * requiring it.
         */
        private int client_show_protocol_every; // 0 不显示协议勾选 1 必须同意
        /**
         * To find web payment, scan the list for an entry whose type is 123; the list is null, not
         * empty, when the key is absent.
         */
        private List<PaylistBean> paylist;
        /**
         * Only the value 2 triggers the shared-login attempt by the note, so an absent key (0) or
         * any other value skips it.
         */
        private int useSharedLoginStatus; // 2 尝试共享登录
        /**
         * Kept as raw text; nothing here parses or checks it.
         */
        private String visitor_popup;
        private String customerServiceUrl;
        private String purchaseQaUrl;
        /**
         * Int flag that defaults to 0 when absent; nothing in this class gives its values a
         * meaning.
         */
        private int voucherBoostedStatus;

        public SDKSetting getSdkSetting() {
            return sdkSetting;
        }

        public void setSdkSetting(SDKSetting sdkSetting) {
            this.sdkSetting = sdkSetting;
        }

        public TopappconfigBean getTopappconfig() {
            return topappconfig;
        }

        public void setTopappconfig(TopappconfigBean topappconfig) {
            this.topappconfig = topappconfig;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public int getClient_show_protocol_every() {
            return client_show_protocol_every;
        }

        public void setClient_show_protocol_every(int client_show_protocol_every) {
            this.client_show_protocol_every = client_show_protocol_every;
        }

        public List<PaylistBean> getPaylist() {
            return paylist;
        }

        public void setPaylist(List<PaylistBean> paylist) {
            this.paylist = paylist;
        }

        public int getUseSharedLoginStatus() {
            return useSharedLoginStatus;
        }

        public void setUseSharedLoginStatus(int useSharedLoginStatus) {
            this.useSharedLoginStatus = useSharedLoginStatus;
        }

        public String getVisitor_popup() {
            return visitor_popup;
        }

        public void setVisitor_popup(String visitor_popup) {
            this.visitor_popup = visitor_popup;
        }

        public String getCustomerServiceUrl() {
            return customerServiceUrl;
        }

        public void setCustomerServiceUrl(String customerServiceUrl) {
            this.customerServiceUrl = customerServiceUrl;
        }

        public String getPurchaseQaUrl() {
            return purchaseQaUrl;
        }

        public void setPurchaseQaUrl(String purchaseQaUrl) {
            this.purchaseQaUrl = purchaseQaUrl;
        }

        public int getVoucherBoostedStatus() {
            return voucherBoostedStatus;
        }

        public void setVoucherBoostedStatus(int voucherBoostedStatus) {
            this.voucherBoostedStatus = voucherBoostedStatus;
        }

        /**
         * Details of a separate app: all strings may be null, and isopenjump is 0 when the key is
         * missing.
         */
        public static class TopappconfigBean {

            private String appPackageName;
            private String boxApkName;
            private String downloadurl;
            private String appIcon;
            private int isopenjump;

            public String getAppPackageName() {
                return appPackageName;
            }

            public void setAppPackageName(String appPackageName) {
                this.appPackageName = appPackageName;
            }

            public String getBoxApkName() {
                return boxApkName;
            }

            public void setBoxApkName(String boxApkName) {
                this.boxApkName = boxApkName;
            }

            public String getDownloadurl() {
                return downloadurl;
            }

            public void setDownloadurl(String downloadurl) {
                this.downloadurl = downloadurl;
            }

            public String getAppIcon() {
                return appIcon;
            }

            public void setAppIcon(String appIcon) {
                this.appIcon = appIcon;
            }

            public int getIsopenjump() {
                return isopenjump;
            }

            public void setIsopenjump(int isopenjump) {
                this.isopenjump = isopenjump;
            }
        }

        public static class NoticeBean {

            private String title;
            /**
             * Must be URL-decoded before it is loaded; until then an encoded slash appears as %2F.
             */
            private String htmlUrl; // URL 编码
            /**
             * A missing key gives 0, so an absent flag makes the notice not closable.
             */
            private int canclose; // 0 不可关闭

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getHtmlUrl() {
                return htmlUrl;
            }

            public void setHtmlUrl(String htmlUrl) {
                this.htmlUrl = htmlUrl;
            }

            public int getCanclose() {
                return canclose;
            }

            public void setCanclose(int canclose) {
                this.canclose = canclose;
            }
        }

        public static class VersionBean {

            /**
             * Values 2 and 3 both mean forced, so a check for forced updates has to accept both;
             * an absent key gives 0, meaning no prompt.
             */
            private int status; // 0 无 1 可选 2/3 强制 4 浏览器下载
            private String title;
            private String content;
            private String url;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Float-button placement is given both as an x/y pair and as a buoyLocation string;
         * nothing here says which one wins when both are set.
         */
        public static class GameBean {

            private BuoyCoordinate buoyCoordinate;
            private String buoyLocation;

            public BuoyCoordinate getBuoyCoordinate() {
                return buoyCoordinate;
            }

            public void setBuoyCoordinate(BuoyCoordinate buoyCoordinate) {
                this.buoyCoordinate = buoyCoordinate;
            }

            public String getBuoyLocation() {
                return buoyLocation;
            }

            public void setBuoyLocation(String buoyLocation) {
                this.buoyLocation = buoyLocation;
            }

            /**
             * Plain int pair; an absent coordinate reads as 0, which cannot be told apart from a
             * real 0 position.
             */
            public static class BuoyCoordinate {

                private int x;
                private int y;

                public int getX() {
                    return x;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public int getY() {
                    return y;
                }

                public void setY(int y) {
                    this.y = y;
                }
            }
        }

        public static class PaylistBean {

            /**
             * Payment channel code; the note names only 123, so other values carry no meaning in
             * this class.
             */
            private int type; // 123 网页支付

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * No field of DataBean has this type, so it is filled only when popup JSON text, such as
         * PopupModule.DataBean.popWindowContent, is parsed into it directly.
         */
        public static class PopWindowContent {

            /**
             * An absent key leaves 0, so the "do not show again" option stays hidden by default.
             */
            private int closeType; // 0 不显示“不再提示”
            private String data; // 图片地址
            private String type; // 点击动作
            /**
             * Reuses the web-view payload type, so the click action's parameters follow
             * JSWebviewModule's shape and change along with it.
             */
            private JSWebviewModule.DataBean params;

            public int getCloseType() {
                return closeType;
            }

            public void setCloseType(int closeType) {
                this.closeType = closeType;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public JSWebviewModule.DataBean getParams() {
                return params;
            }

            public void setParams(JSWebviewModule.DataBean params) {
                this.params = params;
            }
        }
    }
}
