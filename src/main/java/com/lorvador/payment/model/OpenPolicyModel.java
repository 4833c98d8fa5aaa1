/*
 * Holds five String fields, data, merchantNo, signType, sign and requestNo, each read and written
 * through a plain getter and setter with no logic. Unlike the other models in this package it has
 * no code, msg or nested class.
 */
package com.lorvador.payment.model;

public class OpenPolicyModel {

    private String data;
    private String merchantNo;
    private String signType;
    /**
     * No code here computes sign or checks it against data; the value is stored as given.
     */
    private String sign;
    private String requestNo;

    public String getData() {
        return data;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getSignType() {
        return signType;
    }

    public String getSign() {
        return sign;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
}
