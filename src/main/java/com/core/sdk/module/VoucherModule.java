/*
 * Holds a response-shaped object made of an int code, a text message and a DataBean payload, which
 * splits voucher records into two lists, disablevouchers and isusevouchers, both of VouchersBean.
 * Every class here is a mutable bean with no logic beyond getters and setters, so values go in
 * through setters and come back unchanged through getters. The outer class, DataBean and
 * VouchersBean all implement Serializable, so a whole instance can be written with Java
 * serialization, lists included, provided the List implementations passed to the setters are
 * serializable too.
 */
package com.core.sdk.module;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
 * removing or retyping a field here or in the nested classes changes it, and bytes written before
 * such a change will fail to deserialize.
 */
public class VoucherModule implements Serializable {

    /**
     * Primitive, so an unset code reads as 0 rather than null, and a real zero cannot be told
     * apart from a missing value.
     */
    private int code;
    private String msg;
    /**
     * Null until setData is called, so a caller of getData must handle null before reaching either
     * voucher list.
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

    /**
     * Both lists have the same element type and are held separately; nothing here checks that a
     * voucher appears in only one of them, and either list may be null or empty.
     */
    public static class DataBean implements Serializable{
        private List<VouchersBean> disablevouchers;
        private List<VouchersBean> isusevouchers;

        public List<VouchersBean> getDisablevouchers() {
            return disablevouchers;
        }

        /**
         * Keeps the passed list itself, not a copy, so later changes to that list show through
         * getDisablevouchers; setIsusevouchers behaves the same way.
         */
        public void setDisablevouchers(List<VouchersBean> disablevouchers) {
            this.disablevouchers = disablevouchers;
        }

        public List<VouchersBean> getIsusevouchers() {
            return isusevouchers;
        }

        public void setIsusevouchers(List<VouchersBean> isusevouchers) {
            this.isusevouchers = isusevouchers;
        }

        /**
         * Several values are carried twice in different forms: numeric discountcondition and
         * discountstrength beside the text fields discountconditionstr and discountstrengthstr,
         * and remainingtime beside remainingtimetext. The setters never keep these pairs in step,
         * so updating one member of a pair leaves the other unchanged.
         */
        public static class VouchersBean implements Serializable{

            private String discountstrengthstr;
            private String discountconditionstr;
            private String rangetypedesc;
            private int rangetype;
            private String discounttext;
            private int uservoucherid;
            private int userid;
            private String title;
            private int type;
            /**
             * Held as double, so an amount such as 0.1 is stored in binary floating point and may
             * not be exact; sums or equality tests on these values can be off by a small rounding
             * error.
             */
            private double discountcondition;
            private double discountstrength;
            private String icon;
            private String remark;
            private int status;
            private int ismutex;
            /**
             * Times are kept as raw Strings with no parsing or format check, so whoever reads
             * starttime, endtime or obtaintime must parse them; ishasendtime is a separate int and
             * is not derived from whether endtime is null.
             */
            private String starttime;
            private int ishasendtime;
            private String endtime;
            private String obtaintime;
            private int remainingtime;
            private String vouchercode;
            private String remainingtimetext;

            public String getDiscountconditionstr() {
                return discountconditionstr;
            }

            public void setDiscountconditionstr(String discountconditionstr) {
                this.discountconditionstr = discountconditionstr;
            }

            public String getDiscountstrengthstr() {
                return discountstrengthstr;
            }

            public void setDiscountstrengthstr(String discountstrengthstr) {
                this.discountstrengthstr = discountstrengthstr;
            }

            public String getRangetypedesc() {
                return rangetypedesc;
            }

            public void setRangetypedesc(String rangetypedesc) {
                this.rangetypedesc = rangetypedesc;
            }

            public int getRangetype() {
                return rangetype;
            }

            public void setRangetype(int rangetype) {
                this.rangetype = rangetype;
            }

            public String getDiscounttext() {
                return discounttext;
            }

            public void setDiscounttext(String discounttext) {
                this.discounttext = discounttext;
            }

            public int getUservoucherid() {
                return uservoucherid;
            }

            public void setUservoucherid(int uservoucherid) {
                this.uservoucherid = uservoucherid;
            }

            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public double getDiscountcondition() {
                return discountcondition;
            }

            public void setDiscountcondition(double discountcondition) {
                this.discountcondition = discountcondition;
            }

            public double getDiscountstrength() {
                return discountstrength;
            }

            public void setDiscountstrength(double discountstrength) {
                this.discountstrength = discountstrength;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getIsmutex() {
                return ismutex;
            }

            public void setIsmutex(int ismutex) {
                this.ismutex = ismutex;
            }

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public int getIshasendtime() {
                return ishasendtime;
            }

            public void setIshasendtime(int ishasendtime) {
                this.ishasendtime = ishasendtime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getObtaintime() {
                return obtaintime;
            }

            public void setObtaintime(String obtaintime) {
                this.obtaintime = obtaintime;
            }

            public int getRemainingtime() {
                return remainingtime;
            }

            public void setRemainingtime(int remainingtime) {
                this.remainingtime = remainingtime;
            }

            public String getVouchercode() {
                return vouchercode;
            }

            public void setVouchercode(String vouchercode) {
                this.vouchercode = vouchercode;
            }

            public String getRemainingtimetext() {
                return remainingtimetext;
            }

            public void setRemainingtimetext(String remainingtimetext) {
                this.remainingtimetext = remainingtimetext;
            }
        }
    }
}
