/*
 * One monthly rebate summary: the date as a string, how many were rebated, money and score;
 * getters only.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 月返利记录实体类
 */
public class Rebate {
    String date;
    int rebated_count;
    int amount_money;
    int score;

    public String getDate() {
        return date;
    }

    public int getRebated_count() {
        return rebated_count;
    }

    public int getAmount_money() {
        return amount_money;
    }

    public int getScore() {
        return score;
    }
}
