/*
 * Holds a payment request's type code and an info string, filled by Gson from the "pay_type" and
 * "pay_info" JSON keys. It can be passed between Android components as a Parcelable. The info
 * string can also be parsed into a WechatOrderRst on demand.
 */
package com.jallador.buddha.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class PayRequestInfo implements Parcelable {

    @SerializedName("pay_type") int payType;
    @SerializedName("pay_info") String payInfo;

    /**
     * Reads the int first and then the string, the same order writeToParcel writes them; changing
     * one order without the other misaligns the fields.
     */
    protected PayRequestInfo(Parcel in) {
        payType = in.readInt();
        payInfo = in.readString();
    }

    public static final Creator<PayRequestInfo> CREATOR = new Creator<PayRequestInfo>() {
        @Override public PayRequestInfo createFromParcel(Parcel in) {
            return new PayRequestInfo(in);
        }

        @Override public PayRequestInfo[] newArray(int size) {
            return new PayRequestInfo[size];
        }
    };

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Parses payInfo as JSON with a new Gson each call; malformed JSON gives null instead of an
     * exception, and a null payInfo also yields null.
     */
    public WechatOrderRst toWechatOrderRst() {
        WechatOrderRst rst;
        Gson gson = new Gson();
        try {
            rst = gson.fromJson(payInfo, WechatOrderRst.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
        return rst;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payType);
        dest.writeString(payInfo);
    }
}
