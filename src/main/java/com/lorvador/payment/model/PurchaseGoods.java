/*
 * Models a response with an int status code, a message and a list of Data rows; each row holds
 * ids, counts, a name, an alias and BigDecimal amounts, all passed through plain accessors.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class PurchaseGoods {


    /**
     * This is an int, so it reads 0 until setCode is called and is compared with ==, unlike the
     * String codes in OperatingCarModel or PurchaseCart.
     */
    private int code;
    private String msg;
    /**
     * setData stores the given reference and getData returns it, so the list is never copied; it
     * is null until set.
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
     * This is a non-static inner class, so each row is bound to one PurchaseGoods instance and
     * built through it, as in goods.new Data().
     */
    public class Data {

        /**
         * add_num and purchase_num are separate ints, and nothing here ties one to the other; both
         * start at 0.
         */
        private int add_num;
        private String alias;
        private int cart_id;
        /**
         * For these BigDecimal amounts, equals also checks scale, so use compareTo to test for
         * equal values.
         */
        private BigDecimal down_payment;
        private BigDecimal each_payment;
        private int goods_id;
        private String goods_name;
        private BigDecimal goods_price;
        private int purchase_num;
        private int qmm;
        private int stage;

        public int getAdd_num() {
            return add_num;
        }

        public String getAlias() {
            return alias;
        }

        public int getCart_id() {
            return cart_id;
        }

        public BigDecimal getDown_payment() {
            return down_payment;
        }

        public BigDecimal getEach_payment() {
            return each_payment;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public BigDecimal getGoods_price() {
            return goods_price;
        }

        public int getPurchase_num() {
            return purchase_num;
        }

        public int getQmm() {
            return qmm;
        }

        public int getStage() {
            return stage;
        }

        public void setAdd_num(int add_num) {
            this.add_num = add_num;
        }

        public void setAlias(String alias) {
            this.alias = alias;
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

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_price(BigDecimal goods_price) {
            this.goods_price = goods_price;
        }

        public void setPurchase_num(int purchase_num) {
            this.purchase_num = purchase_num;
        }

        public void setQmm(int qmm) {
            this.qmm = qmm;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }
    }
}
