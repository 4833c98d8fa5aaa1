/*
 * Holds a common-problems reply: code and msg as text and a list of titled groups. Each group has
 * a checked flag and help entries with a title and content. Getters and setters give read and
 * write access to every field.
 */
package com.lorvador.payment.model;

import java.util.List;

/**
 * Common problems grouped by title; code comes as text.
 */
public class CommonProblemsModel {

    private String code;
    private String msg;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing CommonProblemsModel
     * instance.
     */
    public class Data {

        /**
         * Defaults to false unless the input sets it or setChecked is called.
         */
        private boolean checked;
        private List<Listhelp> listhelp;
        private String title;

        public boolean isChecked() {
            return checked;
        }

        public List<Listhelp> getListhelp() {
            return listhelp;
        }

        public String getTitle() {
            return title;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setListhelp(List<Listhelp> listhelp) {
            this.listhelp = listhelp;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Also non-static; each entry pairs a title with its content text.
     */
    public class Listhelp {

        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
