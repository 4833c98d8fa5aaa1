/*
 * Keeps code, msg and a list of entries, each pairing a title string with a BigDecimal in_amount.
 * A fresh instance has code 0 and a null msg and data.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Earnings by title.
 */
public class DataSY {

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
         * in_amount is null until setIn_amount runs. BigDecimal is immutable, so no caller can
         * change the value through the reference the getter returns.
         */
        private BigDecimal in_amount;
        private String title;

        public BigDecimal getIn_amount() {
            return in_amount;
        }

        public String getTitle() {
            return title;
        }

        public void setIn_amount(BigDecimal in_amount) {
            this.in_amount = in_amount;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
