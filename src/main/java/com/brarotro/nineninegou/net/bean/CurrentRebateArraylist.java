/*
 * Holds four double-valued score and money figures together with a list of CurrentRebate entries
 * under inferiors.
 */
package com.brarotro.nineninegou.net.bean;

import java.util.ArrayList;

/**
 * 获取各种类型数组包装类
 */
public class CurrentRebateArraylist {

    /**
     * All four are doubles, so fractional amounts are kept and unset values read as 0.0.
     */
    double score;
    double score_grade;
    double rose_score;
    double amount_money;

    /**
     * Null until set, so code that iterates it must check for null first.
     */
    ArrayList<CurrentRebate> inferiors;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getScore_grade() {
        return score_grade;
    }

    public void setScore_grade(double score_grade) {
        this.score_grade = score_grade;
    }

    public double getRose_score() {
        return rose_score;
    }

    public void setRose_score(double rose_score) {
        this.rose_score = rose_score;
    }

    public double getAmount_money() {
        return amount_money;
    }

    public void setAmount_money(double amount_money) {
        this.amount_money = amount_money;
    }

    public ArrayList<CurrentRebate> getInferiors() {
        return inferiors;
    }

    public void setInferiors(ArrayList<CurrentRebate> inferiors) {
        this.inferiors = inferiors;
    }
}
