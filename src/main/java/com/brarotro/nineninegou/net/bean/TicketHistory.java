/*
 * A ticket purchase record that can travel in a Parcel. writeToParcel flattens its six fields, and
 * CREATOR rebuilds an instance through the Parcel constructor, which must read them back in
 * exactly the same order.
 */
package com.brarotro.nineninegou.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*购票记录item项目*/

public class TicketHistory implements Parcelable {
    String order_number;
    Denomination denomination;
    int amount_money;
    int status;
    int number;
    long created_at;

    /**
     * No-arg constructor for building an instance field by field through the setters.
     */
    public TicketHistory() {
    }

    /**
     * Reads in write order: order_number, status, number, amount_money, denomination, created_at.
     * This order differs from the declaration order, so reordering only one of the two methods
     * would misread every later field.
     */
    protected TicketHistory(Parcel in) {
        order_number = in.readString();
        status = in.readInt();
        number = in.readInt();
        amount_money = in.readInt();
        // Passing Denomination's class loader lets the nested Parcelable's class be found while
        // unmarshalling.
        denomination = in.readParcelable(Denomination.class.getClassLoader());
        created_at = in.readLong();
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public Denomination getDenomination() {
        return denomination;
    }

    public void setDenomination(Denomination denomination) {
        this.denomination = denomination;
    }

    public int getAmount_money() {
        return amount_money;
    }

    public void setAmount_money(int amount_money) {
        this.amount_money = amount_money;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the result is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_number);
        dest.writeInt(status);
        dest.writeInt(number);
        dest.writeInt(amount_money);
        // A null denomination is written as a null Parcelable and reads back as null.
        dest.writeParcelable(denomination, flags);
        dest.writeLong(created_at);
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, so it must stay public
     * static final.
     */
    public static final Creator<TicketHistory> CREATOR = new Creator<TicketHistory>() {
        @Override
        public TicketHistory createFromParcel(Parcel in) {
            return new TicketHistory(in);
        }

        @Override
        public TicketHistory[] newArray(int size) {
            return new TicketHistory[size];
        }
    };
}
