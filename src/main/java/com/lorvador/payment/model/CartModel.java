/*
 * Holds a cart listing: a code and msg string plus a list of Data rows, each describing one goods
 * entry with ids, name, description, count, price, an item type, a checked flag and image fields.
 * Getters and setters read and write the fields directly with no checks or copying, so a caller
 * that changes a list returned by getData or getMan_img changes the list this object holds.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

public class CartModel {
    private String code;
    private List<Data> data;
    private String msg;

    public String getCode() {
        return code;
    }
    public List<Data> getData() {
        return data;
    }
    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class, so each Data instance is tied to an enclosing CartModel; int fields
     * default to 0 and checked to false until set.
     */
    public class Data {
        private int cart_id;
        private boolean checked ;
        private String goods_desc;
        private int goods_id;
        private String goods_name;
        private int goods_nums;
        /**
         * BigDecimal keeps the price as an exact decimal; it stays null until setGoods_price is
         * called.
         */
        private BigDecimal goods_price;
        private int item_type;
        /**
         * man_img holds a list of image strings while min_img holds a single string.
         */
        private List<String> man_img;
        private String min_img;

        public int getCart_id() {
            return cart_id;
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

        public int getItem_type() {
            return item_type;
        }

        public List<String> getMan_img() {
            return man_img;
        }

        public String getMin_img() {
            return min_img;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setCart_id(int cart_id) {
            this.cart_id = cart_id;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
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

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public void setMan_img(List<String> man_img) {
            this.man_img = man_img;
        }

        public void setMin_img(String min_img) {
            this.min_img = min_img;
        }
    }
}
