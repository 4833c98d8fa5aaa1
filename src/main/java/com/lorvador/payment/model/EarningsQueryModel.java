/*
 * Holds a response of an int code, a msg string and a list of Data records. Each Data carries
 * in_id, user and level numbers, merchant code and name, an sn, time strings and two money values.
 * Its field set matches DividendDetailModel.Data except that it has in_id instead of id and lacks
 * date, is_in and update_time. Accessors only read and write fields, with no checks.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class EarningsQueryModel {
    private int code;
    /**
     * The list is stored and returned by reference; it is null until setData is called, so check
     * it before iterating.
     */
    private List<Data> data;
    private String msg;

    public int getCode() {
        return this.code;
    }

    public List<Data> getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class, so constructing a Data requires an enclosing EarningsQueryModel
     * instance.
     */
    public class Data {
        private String create_time;
        /**
         * deal_money is kept as a String but in_money as a BigDecimal; arithmetic across the two
         * needs deal_money converted first.
         */
        private String deal_money;
        /**
         * in_id is an int and reads 0 until set, so a 0 cannot be told apart from an unset value.
         */
        private int in_id;
        private BigDecimal in_money;
        private String in_sources;
        /**
         * create_time and in_time are raw strings with no format check.
         */
        private String in_time;
        /**
         * is_own is an int, not a boolean; no range is enforced.
         */
        private int is_own;
        private String merchant_code;
        private String merchant_name;
        private String sn;
        private int sn_user_id;
        private int sub_level;
        private int type;
        private int user_id;
        private int user_level;

        public String getCreate_time() {
            return this.create_time;
        }

        public String getDeal_money() {
            return this.deal_money;
        }

        public int getIn_id() {
            return this.in_id;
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

        public int getUser_id() {
            return this.user_id;
        }

        public int getUser_level() {
            return this.user_level;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDeal_money(String deal_money) {
            this.deal_money = deal_money;
        }

        public void setIn_id(int in_id) {
            this.in_id = in_id;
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

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }
    }
}
