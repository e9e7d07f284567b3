/*
 * One ticket-adding record: id, count, a long date and the Denomination involved, all read-only.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 排券记录实体类
 */
public class AddTicketHistory {
    String id;
    int num;
    long date;
    Denomination denomination;

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public long getDate() {
        return date;
    }

    public Denomination getDenomination() {
        return denomination;
    }
}
