/*
 * Holds the parsed reply of a payment-configuration query: an integer code, a message, and a
 * DataBean with discount settings, wallet balances, voucher and bundle flags, an optional
 * discount-card offer and the list of pay types. Every class here is a plain bean whose accessors
 * store and return fields without checks. Any field that is never set keeps its Java default of 0,
 * 0.0 or null. Only DiscountCardParams implements Serializable, so it alone can be placed in an
 * Intent extra or Bundle as a Serializable; PayConfig, DataBean and Paytypes cannot.
 */
package com.core.sdk.module;

import java.io.Serializable;
import java.util.List;

public class PayConfig {

    /**
     * Nothing in this class checks code before data is read, and data stays null when it is never
     * set, so callers check both.
     */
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
         * The discount strength is a double while its type and presence flag are ints. The bean
         * never combines them, so how a strength applies to each type is decided by the code that
         * reads it.
         */
        private double gamediscountstrength;
        private int gamediscounttype;
        /**
         * Flags in this bean (ishasgamediscount, isallowusevoucher, isBundlePurchaseDiscountCard)
         * are ints rather than booleans, so callers compare them against numeric codes, and a flag
         * that was never set reads as 0.
         */
        private int ishasgamediscount;
        /**
         * Both wallet balances are ints and so hold whole units only. The donated balance is kept
         * apart from the main one, and nothing here adds the two together.
         */
        private int walletsurplus;
        private int walletDonatedSurplus;//赠送游戏币余额
        private int isallowusevoucher;//是否允许使用代金券
        private String tbRechargeUrl;
        private int isBundlePurchaseDiscountCard;
        /**
         * Stays null when it is never set, so callers must check it before reading any card
         * prices.
         */
        private DiscountCardParams discountCardParams;
        /**
         * getPaytypes returns this same list rather than a copy, so changes made through it alter
         * the bean. The field is null, not an empty list, when it is never set.
         */
        private List<Paytypes> paytypes;

        public int getIsBundlePurchaseDiscountCard() {
            return isBundlePurchaseDiscountCard;
        }

        public int getWalletDonatedSurplus() {
            return walletDonatedSurplus;
        }

        public void setWalletDonatedSurplus(int walletDonatedSurplus) {
            this.walletDonatedSurplus = walletDonatedSurplus;
        }

        public void setIsBundlePurchaseDiscountCard(int isBundlePurchaseDiscountCard) {
            this.isBundlePurchaseDiscountCard = isBundlePurchaseDiscountCard;
        }

        public DiscountCardParams getDiscountCardParams() {
            return discountCardParams;
        }

        public void setDiscountCardParams(DiscountCardParams discountCardParams) {
            this.discountCardParams = discountCardParams;
        }

        public String getTbRechargeUrl() {
            return tbRechargeUrl;
        }

        public void setTbRechargeUrl(String tbRechargeUrl) {
            this.tbRechargeUrl = tbRechargeUrl;
        }

        public int getWalletsurplus() {
            return walletsurplus;
        }

        public void setWalletsurplus(int walletsurplus) {
            this.walletsurplus = walletsurplus;
        }

        public int getIshasgamediscount() {
            return ishasgamediscount;
        }

        public void setIshasgamediscount(int ishasgamediscount) {
            this.ishasgamediscount = ishasgamediscount;
        }

        public int getGamediscounttype() {
            return gamediscounttype;
        }

        public void setGamediscounttype(int gamediscounttype) {
            this.gamediscounttype = gamediscounttype;
        }

        public double getGamediscountstrength() {
            return gamediscountstrength;
        }

        public void setGamediscountstrength(double gamediscountstrength) {
            this.gamediscountstrength = gamediscountstrength;
        }

        public int getIsallowusevoucher() {
            return isallowusevoucher;
        }

        public void setIsallowusevoucher(int isallowusevoucher) {
            this.isallowusevoucher = isallowusevoucher;
        }

        public List<Paytypes> getPaytypes() {
            return paytypes;
        }

        public void setPaytypes(List<Paytypes> paytypes) {
            this.paytypes = paytypes;
        }

        /**
         * Prices and voucher values are doubles, while card type, counts and status codes are
         * ints.
         */
        public static class DiscountCardParams implements Serializable {

            private int cardType;
            private double originalPrice;
            private int saleOnDiscount;
            private double finalPrice;
            private double valueOfVoucherToThisOrder;
            private double valueOfVoucherClaimableDaily;
            /**
             * The daily claimable voucher count is an int, while its value is a double; the two
             * are stored separately and not multiplied here.
             */
            private int countOfVoucherClaimableDaily;
            private String discountText;
            /**
             * The same field name in UserPropertyInfoModule.DataBean is documented there as 1 for
             * not a member and 2 for a member; this field carries no such note.
             */
            private int isMember;
            /**
             * saveMoney is stored, not derived: with originalPrice 30.0 and finalPrice 25.0,
             * getSaveMoney() returns whatever value was set, not 5.0.
             */
            private double saveMoney;
            private int selfClaimVoucherStatus;//是否已领免费体验卡 1 未领 2 已领

            public double getSaveMoney() {
                return saveMoney;
            }

            public void setSaveMoney(double saveMoney) {
                this.saveMoney = saveMoney;
            }

            public int getCardType() {
                return cardType;
            }

            public void setCardType(int cardType) {
                this.cardType = cardType;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getSaleOnDiscount() {
                return saleOnDiscount;
            }

            public void setSaleOnDiscount(int saleOnDiscount) {
                this.saleOnDiscount = saleOnDiscount;
            }

            public double getFinalPrice() {
                return finalPrice;
            }

            public void setFinalPrice(double finalPrice) {
                this.finalPrice = finalPrice;
            }

            public double getValueOfVoucherToThisOrder() {
                return valueOfVoucherToThisOrder;
            }

            public void setValueOfVoucherToThisOrder(double valueOfVoucherToThisOrder) {
                this.valueOfVoucherToThisOrder = valueOfVoucherToThisOrder;
            }

            public double getValueOfVoucherClaimableDaily() {
                return valueOfVoucherClaimableDaily;
            }

            public void setValueOfVoucherClaimableDaily(double valueOfVoucherClaimableDaily) {
                this.valueOfVoucherClaimableDaily = valueOfVoucherClaimableDaily;
            }

            public int getCountOfVoucherClaimableDaily() {
                return countOfVoucherClaimableDaily;
            }

            public void setCountOfVoucherClaimableDaily(int countOfVoucherClaimableDaily) {
                this.countOfVoucherClaimableDaily = countOfVoucherClaimableDaily;
            }

            public String getDiscountText() {
                return discountText;
            }

            public void setDiscountText(String discountText) {
                this.discountText = discountText;
            }

            public int getIsMember() {
                return isMember;
            }

            public void setIsMember(int isMember) {
                this.isMember = isMember;
            }

            public int getSelfClaimVoucherStatus() {
                return selfClaimVoucherStatus;
            }

            public void setSelfClaimVoucherStatus(int selfClaimVoucherStatus) {
                this.selfClaimVoucherStatus = selfClaimVoucherStatus;
            }
        }

        /**
         * One entry describes one payment option. type is an int code, and icon, name and remark
         * are strings stored exactly as given.
         */
        public static class Paytypes {

            private String icon;
            private String name;
            private String remark;
            private int type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
