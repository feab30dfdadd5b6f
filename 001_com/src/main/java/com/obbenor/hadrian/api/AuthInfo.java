package com.obbenor.hadrian.api;

/**
 * The user id and password that a client authenticates with.
 */
public class AuthInfo {
    private String userId;
    private String password;

    public AuthInfo() {
    }

    public AuthInfo(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static AuthInfo from(String userId, String password) {
        return new AuthInfo(userId, password);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
