/*
 * Holds a response of an int code, a msg string and a list of Data entries, each with a notice id,
 * title, content, status, a numeric time and a checked flag. Accessors store and return values
 * unchanged.
 */
package com.lorvador.payment.model;

import java.util.List;

public class MessageListModel {
    private int code;
    private List<Data> data;
    private String msg;

    public int getCode() {
        return code;
    }
    public List<Data> getData() {
        return data;
    }
    public String getMsg() {
        return msg;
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
    /**
     * Non-static inner class; checked defaults to false and is the only boolean field, read
     * through isChecked.
     */
    public class Data {
        /**
         * checked sits beside the notice fields and is changed through setChecked independently of
         * them.
         */
        private boolean checked ;
        private String notice_content;
        private int notice_id;
        private int notice_status;
        /**
         * A long, unlike the String notice_time in MessageCenterModel.Data; it reads 0 until set,
         * and its unit is not fixed here.
         */
        private long notice_time;
        private String notice_title;

        public String getNotice_content() {
            return notice_content;
        }

        public int getNotice_id() {
            return notice_id;
        }

        public int getNotice_status() {
            return notice_status;
        }

        public long getNotice_time() {
            return notice_time;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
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

        public void setNotice_time(long notice_time) {
            this.notice_time = notice_time;
        }

        public void setNotice_title(String notice_title) {
            this.notice_title = notice_title;
        }
    }
}
