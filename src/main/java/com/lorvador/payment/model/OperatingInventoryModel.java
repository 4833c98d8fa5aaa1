/*
 * Keeps a reply's code, msg and a list of entries, each with id, sn, goods_name and payment_time
 * strings and a checked flag. Each entry is shaped like a MachineTransferModel entry, but with
 * payment_time in place of end_time and no goods_number.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Paid terminals of the operating center.
 */
public class OperatingInventoryModel {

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
         * checked starts false for each new entry. Inside this class, only setChecked changes it.
         */
        private boolean checked;
        private String goods_name;
        private String id;
        /**
         * payment_time is kept as raw text, so ordering or comparing times needs parsing. String
         * order matches time order only when the format has fixed width.
         */
        private String payment_time;
        private String sn;

        public boolean isChecked() {
            return checked;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getId() {
            return id;
        }

        public String getPayment_time() {
            return payment_time;
        }

        public String getSn() {
            return sn;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPayment_time(String payment_time) {
            this.payment_time = payment_time;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
