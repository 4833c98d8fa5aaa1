/*
 * Holds a response of an int code, a msg string and a list of Data records, each with ids, user
 * and level numbers, merchant code and name, an sn, time and date strings, and two money values.
 * All members are plain fields with getters and setters that store and return values unchanged. No
 * parsing, rounding or range check happens here, so any conversion of the string times or of
 * deal_money is left to the code that reads them.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class DividendDetailModel {

    /**
     * Stored as an int, unlike the String code in the banner and cart models; it reads 0 until
     * set.
     */
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public List<Data> getData() {
        return this.data;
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
     * Non-static inner class, so a Data can only be created through an enclosing
     * DividendDetailModel instance.
     */
    public class Data {
        /**
         * create_time, date, in_time and update_time are all kept as raw strings; their format is
         * not checked here.
         */
        private String create_time;
        private String date;
        /**
         * deal_money is a String while in_money is a BigDecimal, so the two amounts cannot be
         * compared or added without converting deal_money first.
         */
        private String deal_money;
        private int id;
        /**
         * Null until set; BigDecimal is immutable, so returning the stored reference does not let
         * a caller change it.
         */
        private BigDecimal in_money;
        private String in_sources;
        private String in_time;
        /**
         * is_in and is_own are ints rather than booleans; any value is accepted and an unset one
         * reads 0.
         */
        private int is_in;
        private int is_own;
        private String merchant_code;
        private String merchant_name;
        private String sn;
        /**
         * sn_user_id is a separate int from user_id; both, like sub_level, type and user_level,
         * default to 0.
         */
        private int sn_user_id;
        private int sub_level;
        private int type;
        private String update_time;
        private int user_id;
        private int user_level;

        public String getCreate_time() {
            return this.create_time;
        }

        public String getDate() {
            return this.date;
        }

        public String getDeal_money() {
            return this.deal_money;
        }

        public int getId() {
            return this.id;
        }

        public BigDecimal getIn_money() {
            return this.in_money;
        }

        public String getIn_sources() {
            return this.in_sources;
        }

        public String getIn_time() {
            return this.in_time;
        }

        public int getIs_in() {
            return this.is_in;
        }

        public int getIs_own() {
            return this.is_own;
        }

        public String getMerchant_code() {
            return this.merchant_code;
        }

        public String getMerchant_name() {
            return this.merchant_name;
        }

        public String getSn() {
            return this.sn;
        }

        public int getSn_user_id() {
            return this.sn_user_id;
        }

        public int getSub_level() {
            return this.sub_level;
        }

        public int getType() {
            return this.type;
        }

        public String getUpdate_time() {
            return this.update_time;
        }

        public int getUser_id() {
            return this.user_id;
        }

        public int getUser_level() {
            return this.user_level;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDeal_money(String deal_money) {
            this.deal_money = deal_money;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIn_money(BigDecimal in_money) {
            this.in_money = in_money;
        }

        public void setIn_sources(String in_sources) {
            this.in_sources = in_sources;
        }

        public void setIn_time(String in_time) {
            this.in_time = in_time;
        }

        public void setIs_in(int is_in) {
            this.is_in = is_in;
        }

        public void setIs_own(int is_own) {
            this.is_own = is_own;
        }

        public void setMerchant_code(String merchant_code) {
            this.merchant_code = merchant_code;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSn_user_id(int sn_user_id) {
            this.sn_user_id = sn_user_id;
        }

        public void setSub_level(int sub_level) {
            this.sub_level = sub_level;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }
    }

}
