/*
 * Plain holder for a list of ArroundBusi entries; getBusi returns null until setBusi is called.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/**
 * 获取各种类型数组包装类
 */
public class ArroundBusiArraylist {

    ArrayList<ArroundBusi> busi;

    public ArrayList<ArroundBusi> getBusi() {
        return busi;
    }

    public void setBusi(ArrayList<ArroundBusi> busi) {
        this.busi = busi;
    }
}
