/*
 * Holds a list of Belong_user entries under inferiors plus two int counts, next_count and
 * all_count.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/**
 * 获取各种类型数组包装类
 */
public class JuniorArrayList {

    ArrayList<Belong_user> inferiors;
    /**
     * Both counts are plain ints set independently of the list; each defaults to 0 when never
     * assigned.
     */
    int next_count;
    int all_count;

    public ArrayList<Belong_user> getInferiors() {
        return inferiors;
    }

    public void setInferiors(ArrayList<Belong_user> inferiors) {
        this.inferiors = inferiors;
    }

    public int getNext_count() {
        return next_count;
    }

    public void setNext_count(int next_count) {
        this.next_count = next_count;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }
}
