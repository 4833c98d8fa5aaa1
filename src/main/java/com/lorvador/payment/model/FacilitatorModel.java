/*
 * Here data is a single object rather than a list. That object wraps listFive, a list of entries
 * that each pair an amount string with a date string. Reaching one entry takes
 * getData().getListFive().get(i), and every step of that path is null until it is set.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Facilitator amounts of the last five days.
 */
public class FacilitatorModel {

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

        private List<ListFive> listFive;

        public List<ListFive> getListFive() {
            return listFive;
        }

        public void setListFive(List<ListFive> listFive) {
            this.listFive = listFive;
        }
    }

    /**
     * ListFive is also a non-static inner class, and its enclosing instance is a FacilitatorModel,
     * not a Data.
     */
    public class ListFive {

        private String amount;
        private String date;

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
