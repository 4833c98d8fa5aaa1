/*
 * Keeps an int code, a text msg and a list of entries, each pairing a date string with a
 * BigDecimal total. Every field stays unset (0 or null) until its setter runs.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Daily trade totals for the chart.
 */
public class DataChart {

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
     * Data is a non-static inner class, so each instance needs an enclosing DataChart to be
     * created, as in chart.new Data().
     */
    public class Data {

        private String date;
        private BigDecimal total;

        public String getDate() {
            return date;
        }

        public BigDecimal getTotal() {
            return total;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTotal(BigDecimal total) {
            this.total = total;
        }
    }
}
