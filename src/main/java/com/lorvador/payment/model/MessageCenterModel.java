/*
 * Holds a response of an int code, a msg string, a total kept as a String, and a list of Data
 * entries, each with a notice id, title, content, status, type, time, an isdel value and a user
 * id. All accessors read and write fields directly, without checks or copies.
 */
package com.lorvador.payment.model;

import java.util.List;

public class MessageCenterModel {

    private int code;
    private List<Data> data;
    private String msg;
    /**
     * total is a String, not a number, so any count it carries must be parsed before use.
     */
    private String total;

    public int getCode() {
        return code;
    }
    public List<Data> getData() {
        return data;
    }
    public String getMsg() {
        return msg;
    }
    public String getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Non-static inner class, so each Data needs an enclosing MessageCenterModel instance.
     */
    public class Data {
        /**
         * isdel is an int rather than a boolean; it reads 0 until set.
         */
        private int isdel;
        private String notice_content;
        private int notice_id;
        private int notice_status;
        /**
         * notice_time is a String here, while MessageListModel.Data keeps it as a long.
         */
        private String notice_time;
        private String notice_title;
        private int notice_type;
        private int user_id;
        public int getIsdel() {
            return isdel;
        }
        public String getNotice_content() {
            return notice_content;
        }
        public int getNotice_id() {
            return notice_id;
        }

        public int getNotice_status() {
            return notice_status;
        }

        public String getNotice_time() {
            return notice_time;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public int getNotice_type() {
            return notice_type;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setIsdel(int isdel) {
            this.isdel = isdel;
        }

        public void setNotice_content(String notice_content) {
            this.notice_content = notice_content;
        }

        public void setNotice_id(int notice_id) {
            this.notice_id = notice_id;
        }

        public void setNotice_status(int notice_status) {
            this.notice_status = notice_status;
        }

        public void setNotice_time(String notice_time) {
            this.notice_time = notice_time;
        }

        public void setNotice_title(String notice_title) {
            this.notice_title = notice_title;
        }

        public void setNotice_type(int notice_type) {
            this.notice_type = notice_type;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
