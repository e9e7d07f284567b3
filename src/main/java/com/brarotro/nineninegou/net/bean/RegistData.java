/*
 * Username and password returned by registration; getters only.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 注册返回的账号和密码
 */
public class RegistData {
    String username;
    String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
