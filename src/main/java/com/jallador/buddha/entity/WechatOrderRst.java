/*
 * Holds the WeChat order carried as JSON; each field is filled by Gson under the key in its
 * @SerializedName, and the getters only hand the values back.
 */
package com.jallador.buddha.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat order that the server's pay_info holds as JSON, with the fields of a WeChat PayReq.
 */
public class WechatOrderRst {

    @SerializedName("appid") String appId;
    @SerializedName("partnerid") String partnerId;
    @SerializedName("prepayid") String prepayId;
    /**
     * package is a Java keyword, so the "package" key lands in packageValue.
     */
    @SerializedName("package") String packageValue;
    @SerializedName("noncestr") String nonceStr;
    @SerializedName("timestamp") String timestamp;
    @SerializedName("sign") String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
