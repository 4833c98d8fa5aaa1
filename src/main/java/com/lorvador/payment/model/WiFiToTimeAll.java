/*
 * Here data is a single object, not a list, and it carries two totals as strings: sum_money and
 * sum_valid. A fresh instance has code 0 and a null msg and data.
 */
package com.lorvador.payment.model;

/**
 * WiFi earnings totals.
 */
public class WiFiToTimeAll {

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
         * Both totals are text and null until set, so getData().getSum_money() needs a null check
         * at each level before the value is parsed.
         */
        private String sum_money;
        private String sum_valid;

        public String getSum_money() {
            return sum_money;
        }

        public String getSum_valid() {
            return sum_valid;
        }

        public void setSum_money(String sum_money) {
            this.sum_money = sum_money;
        }

        public void setSum_valid(String sum_valid) {
            this.sum_valid = sum_valid;
        }
    }
}
