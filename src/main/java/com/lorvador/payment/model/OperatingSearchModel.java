/*
 * Here data is a single object holding a number string and sn_list. sn_list is a list of entries,
 * each with sn, goods_name and g_details_id strings plus a checked flag. Entries are reached
 * through getData().getSn_list(), and both levels are null until their setters run.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Search result: machine count and serial numbers.
 */
public class OperatingSearchModel {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * number is text, and nothing here ties it to the size of sn_list, so the two can differ.
         */
        private String number;
        private List<Sn_list> sn_list;

        public String getNumber() {
            return number;
        }

        public List<Sn_list> getSn_list() {
            return sn_list;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSn_list(List<Sn_list> sn_list) {
            this.sn_list = sn_list;
        }
    }

    /**
     * Sn_list is a non-static inner class whose enclosing instance is an OperatingSearchModel. The
     * class name keeps its underscore, and its checked flag starts false.
     */
    public class Sn_list {

        private boolean checked;
        private String g_details_id;
        private String goods_name;
        private String sn;

        public boolean isChecked() {
            return checked;
        }

        public String getG_details_id() {
            return g_details_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getSn() {
            return sn;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setG_details_id(String g_details_id) {
            this.g_details_id = g_details_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
