/*
 * Carries code, msg and a list of entries, each pairing a time string with a sum_money string.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Operating-center dividends by time.
 */
public class DividendOperModel {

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
         * sum_money is text, so summing or charting it needs parsing first. new BigDecimal(null)
         * or Double.parseDouble(null) would throw on an unset entry.
         */
        private String sum_money;
        private String time;

        public String getSum_money() {
            return sum_money;
        }

        public String getTime() {
            return time;
        }

        public void setSum_money(String sum_money) {
            this.sum_money = sum_money;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
