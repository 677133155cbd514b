/*
 * Holds the reply to a user-assets query: a code, a message and a DataBean. The DataBean carries
 * membership and sign-in status, the voucher count, game-coin balances and two URLs. Accessors
 * only store and return fields, and strings read null when they are never set.
 */
package com.core.sdk.module;

public class UserPropertyInfoModule {

    private int code;
    private String msg;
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
         * The status ints use 1 and 2, so a default 0 means the value was never set rather than
         * either state.
         */
        private int isMember;//是否是会员 1 不是，2 是
        private int voucherRemainingQuantity;//代金券数量
        private int isSignIn;//今日是否已签到 1 未签到 2 已签到

        /**
         * The coin balances are doubles here, whereas PayConfig.DataBean keeps its wallet balances
         * as ints.
         */
        private double tCoinRemainQuantity;//	游戏币余额
        private double tCoinDonatedQuantity;//		游戏币赠送余额
        private String tCoinPurchaseUrl; // 游戏币购买url
        private String msgEntryUrl; // 公告地址


        public int getIsMember() {
            return isMember;
        }

        public void setIsMember(int isMember) {
            this.isMember = isMember;
        }

        public int getVoucherRemainingQuantity() {
            return voucherRemainingQuantity;
        }

        public void setVoucherRemainingQuantity(int voucherRemainingQuantity) {
            this.voucherRemainingQuantity = voucherRemainingQuantity;
        }

        public int getIsSignIn() {
            return isSignIn;
        }

        public void setIsSignIn(int isSignIn) {
            this.isSignIn = isSignIn;
        }

        /**
         * The getters spell TCoin with a capital T while the fields use tCoin, so a mapper keyed
         * on field names follows the field spelling.
         */
        public double getTCoinRemainQuantity() {
            return tCoinRemainQuantity;
        }

        public void setTCoinRemainQuantity(double tCoinRemainQuantity) {
            this.tCoinRemainQuantity = tCoinRemainQuantity;
        }

        public double getTCoinDonatedQuantity() {
            return tCoinDonatedQuantity;
        }

        public void setTCoinDonatedQuantity(double tCoinDonatedQuantity) {
            this.tCoinDonatedQuantity = tCoinDonatedQuantity;
        }

        public String getTCoinPurchaseUrl() {
            return tCoinPurchaseUrl;
        }

        public void setTCoinPurchaseUrl(String tCoinPurchaseUrl) {
            this.tCoinPurchaseUrl = tCoinPurchaseUrl;
        }

        public String getMsgEntryUrl() {
            return msgEntryUrl;
        }

        public void setMsgEntryUrl(String msgEntryUrl) {
            this.msgEntryUrl = msgEntryUrl;
        }
    }
}
