/*
 * Keeps code, msg and a list of entries, each carrying a date, mer_name, user_name, user_phone and
 * valid_nums, all as strings.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * WiFi links by merchant.
 */
public class WiFiLinkModel {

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
     * Data is a non-static inner class, so it needs a WiFiLinkModel instance.
     */
    public class Data {

        /**
         * Every field of Data is a String, even the count valid_nums, so an unset value reads null
         * rather than 0. Callers must parse valid_nums before adding it.
         */
        private String date;
        private String mer_name;
        private String user_name;
        /**
         * user_phone is kept as text, which keeps leading zeros and a plus sign that a numeric
         * type would drop.
         */
        private String user_phone;
        private String valid_nums;

        public String getDate() {
            return date;
        }

        public String getMer_name() {
            return mer_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getValid_nums() {
            return valid_nums;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setMer_name(String mer_name) {
            this.mer_name = mer_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public void setValid_nums(String valid_nums) {
            this.valid_nums = valid_nums;
        }
    }
}
