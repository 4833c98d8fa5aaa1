/*
 * Holds a response made of an int status code, a message and a list of Data rows; each row pairs
 * ids, names and String times with BigDecimal amounts and int counters, all kept as given with no
 * computation.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class WiFiEarningsModel {


    /**
     * This int is 0 until set; compare it with ==.
     */
    private int code;
    private String msg;
    /**
     * setData stores the caller's list and getData returns that same reference, so neither side
     * gets a copy.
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
     * This is a non-static inner class, so each row is created through an enclosing
     * WiFiEarningsModel, for example model.new Data().
     */
    public class Data {

        private String create_time;
        /**
         * date is a String, like create_time and update_time, and none of them is parsed here.
         */
        private String date;
        /**
         * No relation among get_money, in_money and set_money is enforced; each holds whatever its
         * setter last stored, or null.
         */
        private BigDecimal get_money;
        private int id;
        /**
         * For in_money and the other BigDecimal fields, equals also compares scale, so 5.0 and
         * 5.00 differ, while compareTo treats them as equal.
         */
        private BigDecimal in_money;
        private String mer_name;
        private BigDecimal set_money;
        /**
         * step and valid_nums are ints that read 0 when never set.
         */
        private int step;
        private String update_time;
        private int valid_nums;
        private String wifi_id;
        private String wifi_name;

        public String getCreate_time() {
            return create_time;
        }

        public String getDate() {
            return date;
        }

        public BigDecimal getGet_money() {
            return get_money;
        }

        public int getId() {
            return id;
        }

        public BigDecimal getIn_money() {
            return in_money;
        }

        public String getMer_name() {
            return mer_name;
        }

        public BigDecimal getSet_money() {
            return set_money;
        }

        public int getStep() {
            return step;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getValid_nums() {
            return valid_nums;
        }

        public String getWifi_id() {
            return wifi_id;
        }

        public String getWifi_name() {
            return wifi_name;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGet_money(BigDecimal get_money) {
            this.get_money = get_money;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIn_money(BigDecimal in_money) {
            this.in_money = in_money;
        }

        public void setMer_name(String mer_name) {
            this.mer_name = mer_name;
        }

        public void setSet_money(BigDecimal set_money) {
            this.set_money = set_money;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setValid_nums(int valid_nums) {
            this.valid_nums = valid_nums;
        }

        public void setWifi_id(String wifi_id) {
            this.wifi_id = wifi_id;
        }

        public void setWifi_name(String wifi_name) {
            this.wifi_name = wifi_name;
        }
    }
}
