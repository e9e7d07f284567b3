/*
 * Holds a monthly list of Rebate entries and three int totals: rebated_count, used_count and
 * rebates_total.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/**
 * 返利历史数据包装类
 */
public class RebatesHistoryData {
    ArrayList<Rebate> monthly;
    /**
     * These counts are independent ints, not computed from monthly, and each defaults to 0 when
     * never set.
     */
    int rebated_count;
    int used_count;
    int rebates_total;

    public int getRebates_total() {
        return rebates_total;
    }

    public void setRebates_total(int rebates_total) {
        this.rebates_total = rebates_total;
    }

    public ArrayList<Rebate> getMonthly() {
        return monthly;
    }

    public void setMonthly(ArrayList<Rebate> monthly) {
        this.monthly = monthly;
    }

    public int getRebated_count() {
        return rebated_count;
    }

    public void setRebated_count(int rebated_count) {
        this.rebated_count = rebated_count;
    }

    public int getUsed_count() {
        return used_count;
    }

    public void setUsed_count(int used_count) {
        this.used_count = used_count;
    }
}
