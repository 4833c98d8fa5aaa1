/*
 * Keeps code, msg and a list of entries, one per item, each with id, sn, goods_name, goods_number
 * and end_time strings plus a checked flag. Only checked is a primitive: it starts false, while
 * every string starts null.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Terminals that can be transferred.
 */
public class MachineTransferModel {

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

    public class Data {

        /**
         * checked defaults to false, so every entry of a newly built list reads unchecked until
         * setChecked(true) is called for it. Its getter is isChecked, the boolean bean form.
         */
        private boolean checked;
        private String end_time;
        private String goods_name;
        /**
         * goods_number is a String, so a count such as "3" needs parsing before any arithmetic.
         */
        private String goods_number;
        private String id;
        private String sn;

        public boolean isChecked() {
            return checked;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
