/*
 * Ticket face value in credits, made Parcelable so it can be put into an Intent or Bundle. The
 * Parcel constructor and writeToParcel must stay in step: each handles the single int credits, and
 * any new field must be written and read in the same order.
 */
package com.brarotro.nineninegou.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抵扣券面额实体类
 */
public class Denomination implements Parcelable {
    int credits;

    public Denomination() {
    }

    protected Denomination(Parcel in) {
        credits = in.readInt();
    }

    public int getCredits() {
        return credits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(credits);
    }

    public static final Creator<Denomination> CREATOR = new Creator<Denomination>() {
        @Override
        public Denomination createFromParcel(Parcel in) {
            return new Denomination(in);
        }

        @Override
        public Denomination[] newArray(int size) {
            return new Denomination[size];
        }
    };
}
