/*
 * Keeps a reply's code, msg and a list of entries, each with three int counts: own, real_type and
 * team. An unset int reads 0, so a missing count cannot be told from a real zero.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Agent counts, own and team, by real_type.
 */
public class DataDL {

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
     * Data is a non-static inner class, so building one needs a DataDL instance, as in dl.new
     * Data().
     */
    public class Data {

        private int own;
        /**
         * The getter and setter keep the underscore (getReal_type), and that fixes the bean
         * property name; renaming either one changes it.
         */
        private int real_type;
        private int team;

        public int getOwn() {
            return own;
        }

        public int getReal_type() {
            return real_type;
        }

        public int getTeam() {
            return team;
        }

        public void setOwn(int own) {
            this.own = own;
        }

        public void setReal_type(int real_type) {
            this.real_type = real_type;
        }

        public void setTeam(int team) {
            this.team = team;
        }
    }
}
