/*
 * Plain mutable holder for login data, with no validation, copying or derived values; each getter
 * returns exactly what its setter stored. Unset String fields stay null, booleans stay false and
 * ints stay 0. The class has no equals or hashCode, so two tokens compare by identity.
 */
package com.core.sdk.platfrom;

/**
 * Login result given to the game; filled by TopManager.setToken. phoneType "0" = no phone bound,
 * isauth "0" = not real-named.
 */
public class TopToken {

    /**
     * False until setSuc(true) is called, so a freshly built token reads as unsuccessful.
     */
    private boolean suc;
    private String openid;
    private String channelid;
    private String userid;
    private String id;
    private String pw;
    private String token;
    private String sign;
    private String username;
    private String cardId;
    private String realName;
    private String resetflag;
    /**
     * Kept as text, so checks compare strings rather than numbers, and a token that was never
     * filled gives null here.
     */
    private String isauth;
    /**
     * Like isauth this is text, so a null value and "0" are different cases to callers.
     */
    private String phoneType;
    private String phone;
    private String authtype;
    /**
     * A primitive, so it reads false, not null, when the filler never sets it.
     */
    private boolean rnClose;
    private String headImgUrl;
    /**
     * Defaults to 0 when never set, which can't be told apart from a stored 0.
     */
    private int age;
    /**
     * An int like age, so an unset value also reads as 0.
     */
    private int showAgreement;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getResetflag() {
        return resetflag;
    }

    public void setResetflag(String resetflag) {
        this.resetflag = resetflag;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthtype() {
        return authtype;
    }

    public void setAuthtype(String authtype) {
        this.authtype = authtype;
    }

    public boolean isRnClose() {
        return rnClose;
    }

    public void setRnClose(boolean rnClose) {
        this.rnClose = rnClose;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getShowAgreement() {
        return showAgreement;
    }

    public void setShowAgreement(int showAgreement) {
        this.showAgreement = showAgreement;
    }
}
