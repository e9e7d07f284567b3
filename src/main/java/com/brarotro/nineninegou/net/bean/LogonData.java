/*
 * Holds the access token and int user type of a login result. user_type reads 0 until set, and 0
 * matches none of the IConstant.USER_TYPE_* codes.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 登陆数据实体类
 */
public class LogonData {

    String access_token;
    int user_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
