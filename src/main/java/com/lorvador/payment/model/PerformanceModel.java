/*
 * Here data is one object that wraps topSeven, a list of entries each pairing a date string with a
 * double amount.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Performance of the last seven days.
 */
public class PerformanceModel {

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

        private List<TopSeven> topSeven;

        public List<TopSeven> getTopSeven() {
            return topSeven;
        }

        public void setTopSeven(List<TopSeven> topSeven) {
            this.topSeven = topSeven;
        }
    }

    /**
     * TopSeven is a non-static inner class, so it needs a PerformanceModel instance to be created.
     */
    public class TopSeven {

        /**
         * amount is a primitive double, so an unset amount reads 0.0 rather than null, unlike the
         * String amounts in FacilitatorModel's ListFive.
         */
        private double amount;
        private String date;

        public double getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
