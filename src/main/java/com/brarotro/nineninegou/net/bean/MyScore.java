/*
 * One score record: number, score, an int money amount, the BankCard involved and a long date;
 * getters only.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 积分记录实体类
 */
public class MyScore {
    String number;
    int score;
    int amount_money;
    BankCard bank_card;
    long date;

    public String getNumber() {
        return number;
    }

    public int getScore() {
        return score;
    }

    public int getAmount_money() {
        return amount_money;
    }

    public BankCard getBank_card() {
        return bank_card;
    }

    public long getDate() {
        return date;
    }
}
