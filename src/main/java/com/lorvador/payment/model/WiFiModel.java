/*
 * Holds a response made of an int status code, a message and a list of Data rows; each row bundles
 * int counters and statuses with String ids, names, times, contact values and an image value, all
 * passed through plain accessors with nothing derived.
 */
package com.lorvador.payment.model;

import java.util.List;

public class WiFiModel {


    /**
     * This int code reads 0 until setCode runs and is compared with ==.
     */
    private int code;
    private String msg;
    /**
     * The list given to setData is stored and returned by reference, so outside changes to it show
     * through getData.
     */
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
     * This is a non-static inner class, so each Data row is tied to an enclosing WiFiModel and
     * created through one, as in model.new Data().
     */
    public class Data {

        /**
         * connect_count, last_count, today_count and total_count are separate ints, and nothing
         * here keeps them consistent; for example, today_count is not required to be at most
         * total_count.
         */
        private int connect_count;
        /**
         * create_time and update_time are unparsed Strings that are null until set.
         */
        private String create_time;
        private int id;
        private int last_count;
        private String mer_name;
        /**
         * status and wifi_status are two independent ints, each 0 when never set, and no allowed
         * range is checked.
         */
        private int status;
        private int today_count;
        private int total_count;
        private String update_time;
        /**
         * user_id is an int while wifi_id is a String, so the two ids are compared differently: ==
         * for one and equals for the other.
         */
        private int user_id;
        private String user_name;
        private String user_phone;
        private String wifi_id;
        private String wifi_img;
        private String wifi_name;
        /**
         * This is stored and returned as the exact String given, with no masking or transformation
         * applied here.
         */
        private String wifi_password;
        private int wifi_status;

        public int getConnect_count() {
            return connect_count;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public int getLast_count() {
            return last_count;
        }

        public String getMer_name() {
            return mer_name;
        }

        public int getStatus() {
            return status;
        }

        public int getToday_count() {
            return today_count;
        }

        public int getTotal_count() {
            return total_count;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getWifi_id() {
            return wifi_id;
        }

        public String getWifi_img() {
            return wifi_img;
        }

        public String getWifi_name() {
            return wifi_name;
        }

        public String getWifi_password() {
            return wifi_password;
        }

        public int getWifi_status() {
            return wifi_status;
        }

        public void setConnect_count(int connect_count) {
            this.connect_count = connect_count;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLast_count(int last_count) {
            this.last_count = last_count;
        }

        public void setMer_name(String mer_name) {
            this.mer_name = mer_name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setToday_count(int today_count) {
            this.today_count = today_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public void setWifi_id(String wifi_id) {
            this.wifi_id = wifi_id;
        }

        public void setWifi_img(String wifi_img) {
            this.wifi_img = wifi_img;
        }

        public void setWifi_name(String wifi_name) {
            this.wifi_name = wifi_name;
        }

        public void setWifi_password(String wifi_password) {
            this.wifi_password = wifi_password;
        }

        public void setWifi_status(int wifi_status) {
            this.wifi_status = wifi_status;
        }
    }
}
