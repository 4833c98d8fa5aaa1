/*
 * Keeps a reply's code, msg and a list of entries. Each entry names a product by product_id and
 * product_name and gives its own and team counts as ints.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Per-product terminal counts, own and team.
 */
public class DataZD {

    private int code;
    private String msg;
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
     * Data is a non-static inner class, so each instance needs an enclosing DataZD, as in zd.new
     * Data().
     */
    public class Data {

        /**
         * own and team are ints that read 0 when unset. product_id is text, not a number, so ids
         * are compared with equals rather than ==.
         */
        private int own;
        private String product_id;
        private String product_name;
        private int team;

        public int getOwn() {
            return own;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getTeam() {
            return team;
        }

        public void setOwn(int own) {
            this.own = own;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setTeam(int team) {
            this.team = team;
        }
    }
}
