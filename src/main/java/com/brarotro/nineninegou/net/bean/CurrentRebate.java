/*
 * One member's figures for the current rebate period: username, user type and four double amounts,
 * which keep fractional values from the response. Getters only.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 本期返利实体类
 */
public class CurrentRebate {
    String username;
    int user_type;
    double score;
    double score_grade;
    double rose_score;
    double amount_money;

    public String getUsername() {
        return username;
    }

    public int getUser_type() {
        return user_type;
    }

    public double getScore() {
        return score;
    }

    public double getScore_grade() {
        return score_grade;
    }

    public double getRose_score() {
        return rose_score;
    }

    public double getAmount_money() {
        return amount_money;
    }
}
