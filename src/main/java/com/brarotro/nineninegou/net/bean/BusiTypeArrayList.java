/*
 * Plain holder for the BusiType entries kept under service_type; the getter returns null until the
 * list is set.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/**
 * 获取各种类型数组包装类
 */
public class BusiTypeArrayList {

    ArrayList<BusiType> service_type;

    public ArrayList<BusiType> getService_type() {
        return service_type;
    }

    public void setService_type(ArrayList<BusiType> service_type) {
        this.service_type = service_type;
    }
}
