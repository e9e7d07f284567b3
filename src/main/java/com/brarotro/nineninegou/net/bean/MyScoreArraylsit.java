/*
 * Plain holder for a billing_history list of MyScore entries; the getter returns null until the
 * list is set.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

public class MyScoreArraylsit {
    ArrayList<MyScore> billing_history;

    public ArrayList<MyScore> getBilling_history() {
        return billing_history;
    }

    public void setBilling_history(ArrayList<MyScore> billing_history) {
        this.billing_history = billing_history;
    }
}
