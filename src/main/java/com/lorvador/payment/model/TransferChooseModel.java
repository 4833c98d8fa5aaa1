/*
 * Keeps a reply's code, msg and a list of entries, one per user. Each entry has user_id,
 * user_name, user_phone, user_img and create_time strings, an int user_level and a checked flag.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Team members that can receive a transfer.
 */
public class TransferChooseModel {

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
     * Data is a non-static inner class, so building one needs an enclosing TransferChooseModel.
     */
    public class Data {

        /**
         * checked starts false, so a newly built list has no entry checked. Within this class,
         * only setChecked changes it.
         */
        private boolean checked;
        private String create_time;
        /**
         * user_id is a String, so matching entries takes equals, not ==.
         */
        private String user_id;
        /**
         * user_img is stored as a plain string, and nothing here checks its form.
         */
        private String user_img;
        /**
         * user_level is the only numeric field. It reads 0 when unset, which looks the same as a
         * real level 0.
         */
        private int user_level;
        private String user_name;
        private String user_phone;

        public boolean isChecked() {
            return checked;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_img() {
            return user_img;
        }

        public int getUser_level() {
            return user_level;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }
    }
}
