/*
 * One business type choice: numeric ID and display name.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 经营类型实体类
 */
public class BusiType {
    int ID;
    String name;

    public int getID() {
        return ID;
    }

    public String getName() {
        return name;
    }
}
