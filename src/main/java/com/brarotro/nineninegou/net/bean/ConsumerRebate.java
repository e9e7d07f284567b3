/*
 * One consumer rebate record: number, position, and the long time it was used.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 消费者返利记录实体类
 */
public class ConsumerRebate {
    String number;
    int position;
    long used_at;

    public String getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public long getUsed_at() {
        return used_at;
    }
}
