/*
 * Profile of the logged-in user: identity and contact data, address and geocode, badge number,
 * business description, score, ServiceType and BankCard. App holds one for the session, and
 * ViewHelp.generateBuyQrCode reads its account. After a map pick, the test finds the geocode as
 * latitude and longitude joined by a comma. Only phone, score and bank card have setters, so just
 * those can be changed locally without replacing the object.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 登录用户信息实体类
 */
public class LogonUser {
    String username;
    String account;
    String full_name;
    String phone;
    String id_number;
    String address;
    String geocode;
    String badgeNo;
    String busi_desc;
    int score;
    ServiceType service_type;
    BankCard bank_card;

    public String getUsername() {
        return username;
    }

    public String getAccount() {
        return account;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId_number() {
        return id_number;
    }

    public String getAddress() {
        return address;
    }

    public String getGeocode() {
        return geocode;
    }

    public String getBadgeNo() {
        return badgeNo;
    }

    public String getBusi_desc() {
        return busi_desc;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ServiceType getService_type() {
        return service_type;
    }

    public BankCard getBank_card() {
        return bank_card;
    }

    public void setBank_card(BankCard bank_card) {
        this.bank_card = bank_card;
    }
}
