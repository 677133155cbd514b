/*
 * Maps the reply shared by the login, phone login, register and authentication calls: a code and
 * message, a type used only on the JS login path, and a DataBean with the account, real-name and
 * anti-addiction details. The same object is turned back into JSON for storage, so adding or
 * renaming a field changes what later reads of that stored JSON see. Flags come in mixed types,
 * some strings and some ints, so each must be compared in its own form.
 */
package com.core.sdk.module;

import java.util.List;

/**
 * Login reply (/user/login, /user/loginphone, /user/register, /user/authentication);
 * stored as JSON under KEY_LOGIN_INFO.
 */
public class TopUserBean {

    private int code;
    private String msg;
    private String type; // set only for the JS Login reply
    /**
     * Null when absent; every account field is read through it, so check it first.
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A missing key gives 0, so a real age of zero cannot be told apart from an absent value.
         */
        private int age;
        private String openid;
        private String userid;
        /**
         * Part of the JSON stored under KEY_LOGIN_INFO together with token and sign, so it
         * persists as long as that stored entry does.
         */
        private String password;
        private String token;
        private String sign;
        private String username;
        private String nickname;
        private String cardId;
        private String realName;
        /**
         * Compare as a string: "1".equals(resetflag) marks a guest account, and a null flag simply
         * reads as not a guest.
         */
        private String resetflag; // "1" 游客账号
        /**
         * String flag, unlike the int isbindphone; use "0".equals(isauth), since an absent value
         * is null, not "0".
         */
        private String isauth; // "0" 未实名
        private int isbindphone;
        private String phone;
        private String authtype;
        private AntiaddictionBean antiaddiction;
        private String headimgurl;
        /**
         * Compare the exact upper-case text with equals; it is null when absent.
         */
        private String gamePopupPlace; // LOGIN / LEVEL / PAY
        /**
         * Entries are indexed by position, so read index 1 only after checking that the size is at
         * least 2; a reply with one entry has login rules but no pay rules.
         */
        private List<AuthBean> auth; // 0 登录实名规则, 1 支付实名规则
        /**
         * Int flag, unlike the string flags above; 0 when absent.
         */
        private int isnewuser;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public int getIsbindphone() {
            return isbindphone;
        }

        public void setIsbindphone(int isbindphone) {
            this.isbindphone = isbindphone;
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

        public AntiaddictionBean getAntiaddiction() {
            return antiaddiction;
        }

        public void setAntiaddiction(AntiaddictionBean antiaddiction) {
            this.antiaddiction = antiaddiction;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getGamePopupPlace() {
            return gamePopupPlace;
        }

        public void setGamePopupPlace(String gamePopupPlace) {
            this.gamePopupPlace = gamePopupPlace;
        }

        public List<AuthBean> getAuth() {
            return auth;
        }

        public void setAuth(List<AuthBean> auth) {
            this.auth = auth;
        }

        public int getIsnewuser() {
            return isnewuser;
        }

        public void setIsnewuser(int isnewuser) {
            this.isnewuser = isnewuser;
        }

        public static class AntiaddictionBean {

            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        public static class AuthBean {

            private int popupnum;
            /**
             * A missing key gives 0, so an absent rule reads as not requiring real-name checks.
             */
            private int status; // 0 不需要 1 需要 2 必须实名

            public int getPopupnum() {
                return popupnum;
            }

            public void setPopupnum(int popupnum) {
                this.popupnum = popupnum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
