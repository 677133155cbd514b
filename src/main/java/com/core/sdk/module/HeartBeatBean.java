/*
 * Holds the heartbeat reply: a code, a message and a DataBean with three int status fields and a
 * tip string. The bean only stores them; their meaning is decided by whichever code reads it.
 */
package com.core.sdk.module;

/**
 * /user/heartBeat reply.
 */
public class HeartBeatBean {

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

    /**
     * data itself can be null, so callers null-check getData() before reading stop or the limit
     * fields.
     */
    public static class DataBean {

        /**
         * Each int reads back as 0 when the reply omits it, and tip reads back as null.
         */
        private int stop;
        private int limitPreStatus;
        private int limitStatus;
        private String tip;

        public int getStop() {
            return stop;
        }

        public void setStop(int stop) {
            this.stop = stop;
        }

        public int getLimitPreStatus() {
            return limitPreStatus;
        }

        public void setLimitPreStatus(int limitPreStatus) {
            this.limitPreStatus = limitPreStatus;
        }

        public int getLimitStatus() {
            return limitStatus;
        }

        public void setLimitStatus(int limitStatus) {
            this.limitStatus = limitStatus;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
