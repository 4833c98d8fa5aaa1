/*
 * Holds a response made of an int status code, a message and a list of Data rows; each row
 * describes one deal with card, merchant and order fields, a BigDecimal amount and several String
 * values, with no logic beyond field access.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class TraderDeal {


    /**
     * This int code defaults to 0 until set; compare it with ==.
     */
    private int code;
    private String msg;
    /**
     * The list is shared by reference: the list given to setData is the one getData returns.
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
     * This is a non-static inner class, so a Data instance needs an enclosing TraderDeal and is
     * created as deal.new Data().
     */
    public class Data {

        private String card_no;
        private int card_type;
        /**
         * create_time and deal_time are plain Strings with no parsing or format check here, so
         * sorting them as text only orders them correctly if their format sorts that way.
         */
        private String create_time;
        /**
         * deal_fee and rate are kept as Strings while deal_money is a BigDecimal, so any
         * calculation with them needs a parse first, and that parse fails with
         * NumberFormatException on non-numeric text.
         */
        private String deal_fee;
        /**
         * BigDecimal equals also compares scale, so 10.0 and 10.00 differ; use compareTo to
         * compare amounts.
         */
        private BigDecimal deal_money;
        private String deal_time;
        private int deal_type;
        private String mer_code;
        private String mer_name;
        private String order_no;
        private String rate;
        private String sn;

        public String getCard_no() {
            return card_no;
        }

        public int getCard_type() {
            return card_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDeal_fee() {
            return deal_fee;
        }

        public BigDecimal getDeal_money() {
            return deal_money;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public int getDeal_type() {
            return deal_type;
        }

        public String getMer_code() {
            return mer_code;
        }

        public String getMer_name() {
            return mer_name;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getRate() {
            return rate;
        }

        public String getSn() {
            return sn;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDeal_fee(String deal_fee) {
            this.deal_fee = deal_fee;
        }

        public void setDeal_money(BigDecimal deal_money) {
            this.deal_money = deal_money;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }

        public void setDeal_type(int deal_type) {
            this.deal_type = deal_type;
        }

        public void setMer_code(String mer_code) {
            this.mer_code = mer_code;
        }

        public void setMer_name(String mer_name) {
            this.mer_name = mer_name;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
