/*
 * Holds one purchase order as the game fills it in: string fields with plain getters and setters
 * and one nested PayOrderModule. Nothing is validated or defaulted, so every field stays null
 * until its setter runs. Numeric values such as count, paybill and timestamp are kept as text, so
 * callers must parse them before doing arithmetic or comparisons.
 */
package com.core.sdk.module;

/**
 * Order built by the game; travels as JSON under KEY_DATA. paybill is in fen, timestamp in ms.
 */
public class PayModule {

    private String orderId;
    private String warename;
    private String count;
    /**
     * Amount as text in fen: "600" means 6.00 yuan, since a yuan is 100 fen.
     */
    private String paybill;
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extstr;
    /**
     * Milliseconds as text, so a current value has 13 digits; one with 10 digits is in seconds and
     * is off by a factor of 1000.
     */
    private String timestamp;
    private String signature;
    private String openid;
    /**
     * Kept apart from paybill, and nothing in this class keeps the two in step, so setting one
     * leaves the other as it was.
     */
    private String finalprice;
    /**
     * Nested object carried inside the same JSON; it is null unless set, so readers must check it
     * before use.
     */
    private PayOrderModule payOrderModule;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getWarename() {
        return warename;
    }

    public void setWarename(String warename) {
        this.warename = warename;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPaybill() {
        return paybill;
    }

    public void setPaybill(String paybill) {
        this.paybill = paybill;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getExtstr() {
        return extstr;
    }

    public void setExtstr(String extstr) {
        this.extstr = extstr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getFinalprice() {
        return finalprice;
    }

    public void setFinalprice(String finalprice) {
        this.finalprice = finalprice;
    }

    public PayOrderModule getPayOrderModule() {
        return payOrderModule;
    }

    public void setPayOrderModule(PayOrderModule payOrderModule) {
        this.payOrderModule = payOrderModule;
    }
}
