/*
 * Gson model of one payment method: id, name, PaymentType, cash and Google Pay flags, a UrlBack
 * pair, a merchant id and a gateway string. There are no setters, so values come only from Gson or
 * the field initializers.
 */
package com.norneno.data.dto.payment;

import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name = "";

    /**
     * type starts as OFFLINE and name as an empty string; these values stay when the JSON has no
     * such key.
     */
    @SerializedName("type")
    private PaymentType type = PaymentType.OFFLINE;

    @SerializedName("is_cash")
    private boolean isCash;

    @SerializedName("is_google_pay")
    private boolean isGooglePay;

    @SerializedName("url_back")
    private UrlBack urlBack;

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("gateway")
    private String gateway;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PaymentType getType() {
        return type;
    }

    public boolean isCash() {
        return isCash;
    }

    public boolean isGooglePay() {
        return isGooglePay;
    }

    public UrlBack getUrlBack() {
        return urlBack;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getGateway() {
        return gateway;
    }
}
