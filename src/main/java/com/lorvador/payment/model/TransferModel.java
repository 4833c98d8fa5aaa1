/*
 * Holds a response made of a String status code, a message and a list of Data rows; each row has
 * order, goods and id fields plus a checked flag that only setChecked changes.
 */
package com.lorvador.payment.model;

import java.util.List;

public class TransferModel {

    /**
     * This is a String, so compare it with equals; it is null until set.
     */
    private String code;
    private String msg;
    /**
     * The list is kept by reference: getData returns the same list that setData received.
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
     * This is a non-static inner class, so a row is created from an existing TransferModel, as in
     * model.new Data().
     */
    public class Data {

        private String create_time;
        /**
         * g_details_id, goods_id and order_id are ints that read 0 until their setters run.
         */
        private int g_details_id;
        private int goods_id;
        private String goods_name;
        private String order_code;
        private int order_id;
        private String sn;
        /**
         * This starts false for every new row, and its accessors isChecked and setChecked expose
         * it as the bean property checked.
         */
        private boolean checked;

        public String getCreate_time() {
            return create_time;
        }

        public int getG_details_id() {
            return g_details_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getOrder_code() {
            return order_code;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getSn() {
            return sn;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setG_details_id(int g_details_id) {
            this.g_details_id = g_details_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

    }
}
