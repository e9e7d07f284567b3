/*
 * One nearby business: id, name, geocode, address, phone, description and its ServiceType. Getters
 * only, and the geocode string is passed on unparsed.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 周边商家实体类
 */
public class ArroundBusi {
    int id;
    String username;
    String geocode;
    String address;
    String phone;
    String content;
    ServiceType service_type;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getGeocode() {
        return geocode;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }

    public ServiceType getService_type() {
        return service_type;
    }
}
