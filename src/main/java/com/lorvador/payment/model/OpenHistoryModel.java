/*
 * Holds an envelope of int code, String msg and a List of Data records. Each record carries int
 * ids, an int status and type, and String timestamps, contact fields, a merchant name and
 * terminalNOs. Accessors only read or write fields; there is no logic or validation.
 */
package com.lorvador.payment.model;

import java.util.List;

public class OpenHistoryModel {

    private int code;
    private String msg;
    /**
     * Stays null until setData is called; an empty list and a null list are different states, and
     * neither is converted into the other here.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * contents.
     */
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
     * Non-static inner class, so each element must be created from an OpenHistoryModel instance,
     * and each element keeps that outer object reachable.
     */
    public class Data {
        private String create_time;
        private int id;
        private String merchant_name;
        private String require_emali;
        private int require_id;
        private String require_phone;
        private int son_id;
        /**
         * status and type are bare ints with no named constants here, and both default to 0 when
         * unset.
         */
        private int status;
        /**
         * Held as one String rather than a list; any splitting into several values is left to
         * callers.
         */
        private String terminalNOs;
        private int type;
        private String update_time;
        private String user_id;

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getRequire_emali() {
            return require_emali;
        }

        public int getRequire_id() {
            return require_id;
        }

        public String getRequire_phone() {
            return require_phone;
        }

        public int getSon_id() {
            return son_id;
        }

        public int getStatus() {
            return status;
        }

        public String getTerminalNOs() {
            return terminalNOs;
        }

        public int getType() {
            return type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setRequire_emali(String require_emali) {
            this.require_emali = require_emali;
        }

        public void setRequire_id(int require_id) {
            this.require_id = require_id;
        }

        public void setRequire_phone(String require_phone) {
            this.require_phone = require_phone;
        }

        public void setSon_id(int son_id) {
            this.son_id = son_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTerminalNOs(String terminalNOs) {
            this.terminalNOs = terminalNOs;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
