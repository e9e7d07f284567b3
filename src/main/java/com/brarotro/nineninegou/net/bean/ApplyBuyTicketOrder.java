/*
 * One ticket-purchase application: order number, account, denomination, count, status and creation
 * time. Only status has a setter, so a loaded record's status can be changed in place.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 申请购券记录item项目
 */
public class ApplyBuyTicketOrder {
    String order_number;
    String account;
    Denomination denomination;
    int number;
    int status;
    long created_at;

    public String getOrder_number() {
        return order_number;
    }

    public String getAccount() {
        return account;
    }

    public Denomination getDenomination() {
        return denomination;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }
}
