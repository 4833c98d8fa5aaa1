/*
 * Holds a response made of an int status code, a message and a list of Data rows; each row has an
 * int status and String names, codes, remarks and time values, all stored and returned without
 * conversion.
 */
package com.lorvador.payment.model;

import java.util.List;

public class TraderList {


    /**
     * This defaults to 0 until setCode runs; because it is an int, compare it with ==.
     */
    private int code;
    private String msg;
    /**
     * getData returns the list reference from setData unchanged, so caller and model share one
     * list.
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
     * As a non-static inner class, each Data row holds a hidden reference to its TraderList and is
     * created through one, as in list.new Data().
     */
    public class Data {

        /**
         * This is the only numeric field in the row, and it reads 0 when never set.
         */
        private int active_status;
        /**
         * All time fields are kept as raw Strings with no parsing, so any date handling or
         * ordering is left to the caller.
         */
        private String active_time;
        private String create_time;
        private String goods_name;
        private String merchant_code;
        private String merchant_name;
        /**
         * This may be null when never set, like every String field in the row.
         */
        private String merchant_remarks;
        private String net_time;
        private String product_name;
        private String sn;
        private String update_time;

        public int getActive_status() {
            return active_status;
        }

        public String getActive_time() {
            return active_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getMerchant_code() {
            return merchant_code;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getMerchant_remarks() {
            return merchant_remarks;
        }

        public String getNet_time() {
            return net_time;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getSn() {
            return sn;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setActive_status(int active_status) {
            this.active_status = active_status;
        }

        public void setActive_time(String active_time) {
            this.active_time = active_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setMerchant_code(String merchant_code) {
            this.merchant_code = merchant_code;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setMerchant_remarks(String merchant_remarks) {
            this.merchant_remarks = merchant_remarks;
        }

        public void setNet_time(String net_time) {
            this.net_time = net_time;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
