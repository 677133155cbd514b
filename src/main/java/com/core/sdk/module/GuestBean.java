/*
 * Holds the random-account reply: a code, a message and a DataBean carrying the generated username
 * and password.
 */
package com.core.sdk.module;

/**
 * /user/randomaccount reply; code 10005 asks for another name.
 */
public class GuestBean {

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
     * data may be null, so it is checked before username or password is read.
     */
    public static class DataBean {

        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
