/*
 * A business type as numeric id and name. Unlike BusiType it has setters, so a chosen type can be
 * built or changed locally.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 商家经营类型实体类
 */
public class ServiceType {
    int id;
    String type_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
