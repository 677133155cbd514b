/*
 * Holds one guest account's name and password as two plain strings with getters and setters and no
 * checks, so either may be null.
 */
package com.core.sdk.module;

/**
 * Guest credentials kept by SDKGuestAccount.
 */
public class TopGuestUser {

    private String name;
    private String pw;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
