/*
 * Holds two lists of ConsumerRebate entries with a separate count for each: rebated_list goes with
 * rebated_count, and rebates_list goes with rebates_count.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/**
 * 获取各种类型数组包装类
 */
public class ConsumerRebateData {

    ArrayList<ConsumerRebate> rebated_list;
    /**
     * The counts are stored independently and are not derived from the list sizes, so they can
     * differ from them; both default to 0.
     */
    int rebated_count;
    int rebates_count;
    ArrayList<ConsumerRebate> rebates_list;

    public ArrayList<ConsumerRebate> getRebated_list() {
        return rebated_list;
    }

    public void setRebated_list(ArrayList<ConsumerRebate> rebated_list) {
        this.rebated_list = rebated_list;
    }

    public int getRebated_count() {
        return rebated_count;
    }

    public void setRebated_count(int rebated_count) {
        this.rebated_count = rebated_count;
    }

    public int getRebates_count() {
        return rebates_count;
    }

    public void setRebates_count(int rebates_count) {
        this.rebates_count = rebates_count;
    }

    public ArrayList<ConsumerRebate> getRebates_list() {
        return rebates_list;
    }

    public void setRebates_list(ArrayList<ConsumerRebate> rebates_list) {
        this.rebates_list = rebates_list;
    }
}
