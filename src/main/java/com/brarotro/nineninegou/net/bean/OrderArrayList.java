/*
 * Plain holder for a list of TicketHistory orders, null until set.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

public class OrderArrayList {
    ArrayList<TicketHistory> orders;

    public ArrayList<TicketHistory> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<TicketHistory> orders) {
        this.orders = orders;
    }
}
