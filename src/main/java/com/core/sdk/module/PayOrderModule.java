/*
 * Holds the reply to an order request: a code, a message and a DataBean. The DataBean carries the
 * order number, pay type, method, a payment-parameter string, pay host, platform flag, trade time
 * and three medium-payback values. Accessors only store and return fields, and fields that are
 * never set keep their Java defaults.
 */
package com.core.sdk.module;

public class PayOrderModule {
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

        private int paytype;
        private String method;
        private String ordernum;
        /**
         * params is kept as one opaque string; this bean never parses it, so any structure inside
         * it is read elsewhere.
         */
        private String params;
        private String payHost;
        /**
         * isplatformpay is an int flag with no documented codes, and it reads 0 when it is never
         * set.
         */
        private int isplatformpay;
        private String tradeTime;//交易时间

        private int medium_payback_type;//0无 1比例 2固定金额
        private int medium_payback_amount; // 12 （比例-12%）（固定金额-12.00）
        private int medium_payback_discount;//用户要支付的金额(已经计算优惠)


        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        /**
         * The accessor names are camelCase while the fields stay snake_case, so anything that maps
         * by field name sees medium_payback_type rather than mediumPaybackType. Renaming a field
         * breaks that mapping even though the accessors keep their names.
         */
        public int getMediumPaybackType() {
            return medium_payback_type;
        }

        public void setMediumPaybackType(int medium_payback_type) {
            this.medium_payback_type = medium_payback_type;
        }

        public int getMediumPaybackAmount() {
            return medium_payback_amount;
        }

        public void setMediumPaybackAmount(int medium_payback_amount) {
            this.medium_payback_amount = medium_payback_amount;
        }

        public int getMediumPaybackDiscount() {
            return medium_payback_discount;
        }

        public void setMediumPaybackDiscount(int medium_payback_discount) {
            this.medium_payback_discount = medium_payback_discount;
        }

        public int getIsplatformpay() {
            return isplatformpay;
        }

        public void setIsplatformpay(int isplatformpay) {
            this.isplatformpay = isplatformpay;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public int getPaytype() {
            return paytype;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

        public String getPayHost() {
            return payHost;
        }

        public void setPayHost(String payHost) {
            this.payHost = payHost;
        }
    }


}
