/*
 * Holds the price calculation reply: a code, a message and a DataBean. The DataBean carries the
 * final and original price, an overall discount, and separate voucher and game discount objects
 * that each hold only their own discount amount. Nothing here computes a value; every number is
 * stored as it is set.
 */
package com.core.sdk.module;

/**
 * /pay/calculation reply; amounts in yuan.
 */
public class DiscountModule {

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
         * Doubles default to 0.0 when omitted, so a missing finalprice reads the same as a price
         * of zero.
         */
        private double finalprice;
        private double originalprice;
        /**
         * The top-level discountmoney is separate from the two nested ones; this class does not
         * relate them.
         */
        private double discountmoney;
        /**
         * Null when the reply has no voucher discount, so getVoucherdiscount().getDiscountmoney()
         * needs a null check; the same holds for gamediscount.
         */
        private VoucherdiscountBean voucherdiscount;
        private GamediscountBean gamediscount;

        public double getFinalprice() {
            return finalprice;
        }

        public void setFinalprice(double finalprice) {
            this.finalprice = finalprice;
        }

        public double getOriginalprice() {
            return originalprice;
        }

        public void setOriginalprice(double originalprice) {
            this.originalprice = originalprice;
        }

        public double getDiscountmoney() {
            return discountmoney;
        }

        public void setDiscountmoney(double discountmoney) {
            this.discountmoney = discountmoney;
        }

        public VoucherdiscountBean getVoucherdiscount() {
            return voucherdiscount;
        }

        public void setVoucherdiscount(VoucherdiscountBean voucherdiscount) {
            this.voucherdiscount = voucherdiscount;
        }

        public GamediscountBean getGamediscount() {
            return gamediscount;
        }

        public void setGamediscount(GamediscountBean gamediscount) {
            this.gamediscount = gamediscount;
        }

        /**
         * Static nested classes with the same single field, kept apart so each nested object has
         * its own type.
         */
        public static class VoucherdiscountBean {

            private double discountmoney;

            public double getDiscountmoney() {
                return discountmoney;
            }

            public void setDiscountmoney(double discountmoney) {
                this.discountmoney = discountmoney;
            }
        }

        public static class GamediscountBean {

            private double discountmoney;

            public double getDiscountmoney() {
                return discountmoney;
            }

            public void setDiscountmoney(double discountmoney) {
                this.discountmoney = discountmoney;
            }
        }
    }
}
