/*
 * Plain holder for the orders list of a ticket-application history; getOrders returns null until
 * the list is set.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/*生成申请购票记录返回对象*/

public class ApplyBuyTicketOrderList {
    ArrayList<ApplyBuyTicketOrder> orders;

    public ArrayList<ApplyBuyTicketOrder> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<ApplyBuyTicketOrder> orders) {
        this.orders = orders;
    }
}
