/*
 * Holds an envelope of int code, String msg and a List of Data records. Each record pairs an sn
 * and terminalNo with two merchant numbers, an int bindStatus, an error_info text and String
 * timestamps. All members are direct field reads and writes.
 */
package com.lorvador.payment.model;

import java.util.List;

public class OpenSnModel {

    private int code;
    private String msg;
    /**
     * Null until setData is called; getData returns this same list, not a copy.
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
     * Non-static inner class; instances carry a reference to the OpenSnModel that created them.
     */
    public class Data {
        /**
         * Plain int with no constants defined here; it is 0 when never set, so an unset status
         * cannot be told apart from a status of 0.
         */
        private int bindStatus;
        private String create_time;
        /**
         * Nullable text; nothing here ties its presence to bindStatus.
         */
        private String error_info;
        private int id;
        /**
         * merchantNo and posMerchantNo are two separate Strings set independently; neither is
         * derived from the other.
         */
        private String merchantNo;
        private String merchant_name;
        private String posMerchantNo;
        private int require_id;
        private String sn;
        /**
         * Kept as a String, so any leading zeros in the value are preserved.
         */
        private String terminalNo;
        private String update_time;

        public int getBindStatus() {
            return bindStatus;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getError_info() {
            return error_info;
        }

        public int getId() {
            return id;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getPosMerchantNo() {
            return posMerchantNo;
        }

        public int getRequire_id() {
            return require_id;
        }

        public String getSn() {
            return sn;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setBindStatus(int bindStatus) {
            this.bindStatus = bindStatus;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setError_info(String error_info) {
            this.error_info = error_info;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMerchantNo(String merchantNo) {
            this.merchantNo = merchantNo;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setPosMerchantNo(String posMerchantNo) {
            this.posMerchantNo = posMerchantNo;
        }

        public void setRequire_id(int require_id) {
            this.require_id = require_id;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
