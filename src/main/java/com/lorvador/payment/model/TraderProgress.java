/*
 * Keeps code, msg and a list of entries, each describing one step. An entry holds int step and
 * status, start_time and end_time strings, money and sum_money strings, and a details string.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Steps of a merchant reward plan.
 */
public class TraderProgress {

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
     * Data is an inner class bound to a TraderProgress instance.
     */
    public class Data {

        private String details;
        private String end_time;
        /**
         * money and sum_money are both text, and nothing here relates them. Any total or ratio is
         * left to callers, which must parse both values.
         */
        private String money;
        private String start_time;
        /**
         * status and step are plain ints that read 0 when unset, so a missing value cannot be told
         * from a real 0. No meaning of the status codes is kept here.
         */
        private int status;
        private int step;
        private String sum_money;

        public String getDetails() {
            return details;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getMoney() {
            return money;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }

        public int getStep() {
            return step;
        }

        public String getSum_money() {
            return sum_money;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setSum_money(String sum_money) {
            this.sum_money = sum_money;
        }
    }
}
