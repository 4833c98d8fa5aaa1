/*
 * Holds an envelope of int code, String msg and a List of Data records. Each record has int ids
 * and type, String name, image, type_content and timestamp fields, and a List of String
 * guide_content. Members only get and set fields.
 */
package com.lorvador.payment.model;

import java.util.List;

public class OpenMerchantModel {

    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the field directly; it is null until setData runs.
     */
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
     * Non-static inner class, so elements need an OpenMerchantModel instance to be created.
     */
    public class Data {
        private String create_time;
        private int id;
        private int son_id;
        private String son_img;
        private String son_name;
        /**
         * type and type_content are independent fields; nothing here keeps the int and the String
         * consistent.
         */
        private int type;
        private String type_content;
        private String update_time;
        /**
         * The only list-typed field of the record; it is null until set, and the getter hands back
         * the same list object, so callers may change it in place.
         */
        private List<String> guide_content;

        public String getCreate_time() {
            return create_time;
        }

        public List<String> getGuide_content() {
            return guide_content;
        }

        public int getId() {
            return id;
        }

        public int getSon_id() {
            return son_id;
        }

        public String getSon_img() {
            return son_img;
        }

        public String getSon_name() {
            return son_name;
        }

        public int getType() {
            return type;
        }

        public String getType_content() {
            return type_content;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setGuide_content(List<String> guide_content) {
            this.guide_content = guide_content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSon_id(int son_id) {
            this.son_id = son_id;
        }

        public void setSon_img(String son_img) {
            this.son_img = son_img;
        }

        public void setSon_name(String son_name) {
            this.son_name = son_name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setType_content(String type_content) {
            this.type_content = type_content;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
