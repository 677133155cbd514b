/*
 * Maps the order-status reply into a code, a message and a DataBean whose status tells how far the
 * payment has got.
 */
package com.core.sdk.module;

/**
 * /pay/orderstatus and /card/orderStatus reply.
 */
public class PayOrderStatusModule {

    private int code;
    private String msg;
    /**
     * Null when the reply carries no data object, so check it before reading status.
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

        private int status; // 0 待支付 1 处理中 2 已支付
        /**
         * These field names keep the underscore form while their accessors are camel-case, so
         * renaming a field changes the key that a field-based JSON binder looks for; both fields
         * default to 0 when the key is absent.
         */
        private int medium_payback_type;
        private int medium_payback_amount;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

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
    }
}
