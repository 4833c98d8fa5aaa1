/*
 * Holds a response envelope made of a status code, a message and a list of Data rows; each row
 * carries ids, counts and BigDecimal amounts for one goods entry, and every field is set and read
 * through plain accessors with no checks.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class OperatingCarModel {


    /**
     * This is a String, so callers compare it with equals, not ==; it stays null until setCode
     * runs.
     */
    private String code;
    private String msg;
    /**
     * setData stores the list it is given, and getData returns that same reference, so changes
     * made through either side show in both; it is null until set.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each Data instance belongs to an enclosing
     * OperatingCarModel and is created from one, as in model.new Data().
     */
    public class Data {

        private int cart_id;
        /**
         * BigDecimal equals also compares scale, so 1.0 and 1.00 are unequal under equals; use
         * compareTo to compare amounts.
         */
        private BigDecimal down_payment;
        private BigDecimal each_payment;
        private String goods_desc;
        private int goods_id;
        private String goods_name;
        private int goods_nums;
        private BigDecimal goods_price;
        private String min_img;
        private int qmm;
        /**
         * This is held as a String, unlike the BigDecimal amounts, so it must be parsed before any
         * arithmetic.
         */
        private String return_money;
        private int stage;

        public int getCart_id() {
            return cart_id;
        }

        public BigDecimal getDown_payment() {
            return down_payment;
        }

        public BigDecimal getEach_payment() {
            return each_payment;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getGoods_nums() {
            return goods_nums;
        }

        public BigDecimal getGoods_price() {
            return goods_price;
        }

        public String getMin_img() {
            return min_img;
        }

        public int getQmm() {
            return qmm;
        }

        public String getReturn_money() {
            return return_money;
        }

        public int getStage() {
            return stage;
        }

        public void setCart_id(int cart_id) {
            this.cart_id = cart_id;
        }

        public void setDown_payment(BigDecimal down_payment) {
            this.down_payment = down_payment;
        }

        public void setEach_payment(BigDecimal each_payment) {
            this.each_payment = each_payment;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_nums(int goods_nums) {
            this.goods_nums = goods_nums;
        }

        public void setGoods_price(BigDecimal goods_price) {
            this.goods_price = goods_price;
        }

        public void setMin_img(String min_img) {
            this.min_img = min_img;
        }

        public void setQmm(int qmm) {
            this.qmm = qmm;
        }

        public void setReturn_money(String return_money) {
            this.return_money = return_money;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }
    }
}
