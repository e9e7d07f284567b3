/*
 * One lower-level member: username, full name, phone, user type, a long creation time and
 * inferiors_count, the number of members under this one. Getters only.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 下级成员实体类
 */
public class Belong_user {
    String username;
    String full_name;
    String phone;
    int user_type;
    long create_at;
    int inferiors_count;

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPhone() {
        return phone;
    }

    public int getUser_type() {
        return user_type;
    }

    public long getCreate_at() {
        return create_at;
    }

    public int getInferiors_count() {
        return inferiors_count;
    }
}
