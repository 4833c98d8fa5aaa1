/*
 * Carries code, msg and a list of entries, each pairing a date string with a valid_nums string.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * WiFi valid counts by date.
 */
public class WiFiDataModel {

    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Data is an inner class bound to a WiFiDataModel instance.
     */
    public class Data {

        private String date;
        /**
         * valid_nums is a count kept as text. Charting or adding it needs Integer.parseInt, which
         * throws NumberFormatException on null or non-numeric text.
         */
        private String valid_nums;

        public String getDate() {
            return date;
        }

        public String getValid_nums() {
            return valid_nums;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setValid_nums(String valid_nums) {
            this.valid_nums = valid_nums;
        }
    }
}
