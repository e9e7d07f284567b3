/*
 * A bank card's holder name, card number, bank name and branch, all strings with setters. One
 * instance can therefore be filled from edited input and attached to a LogonUser with
 * setBank_card.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 银行卡信息实体类
 */
public class BankCard {
    String username;
    String number;
    String bankname;
    String branch;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
