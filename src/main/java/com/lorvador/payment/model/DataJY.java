/*
 * Carries code, msg and a list of entries, each with a product_name string and own and team
 * amounts as BigDecimal values. The amounts stay null until they are set.
 */
package com.lorvador.payment.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Per-product trade amounts, own and team.
 */
public class DataJY {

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
     * Data is an inner class tied to a DataJY instance.
     */
    public class Data {

        /**
         * BigDecimal keeps decimal amounts exact. A null own or team must be checked before
         * calling add or compareTo, because both throw on null.
         */
        private BigDecimal own;
        private String product_name;
        private BigDecimal team;

        public BigDecimal getOwn() {
            return own;
        }

        public String getProduct_name() {
            return product_name;
        }

        public BigDecimal getTeam() {
            return team;
        }

        public void setOwn(BigDecimal own) {
            this.own = own;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setTeam(BigDecimal team) {
            this.team = team;
        }
    }
}
