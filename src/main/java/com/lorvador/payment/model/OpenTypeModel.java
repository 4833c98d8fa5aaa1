/*
 * Holds an envelope of int code, String msg and a List of Data records forming a two-level tree.
 * Each Data has an int first_level_code, a first_level_name and a List of Category_list entries.
 * Each entry has an int second_level_code, a second_level_name and several String code and name
 * fields. Reading the tree means walking getData, then each record's getCategory_list. Members
 * only get and set fields.
 */
package com.lorvador.payment.model;

import java.util.List;

public class OpenTypeModel {

    private int code;
    private String msg;
    /**
     * Null until setData is called; getData returns this same list, so outer-level changes through
     * it affect this object.
     */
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
     * Non-static inner class; each Data needs an OpenTypeModel instance to be built.
     */
    public class Data {
        /**
         * Child entries of this first-level record; null until set, and the getter returns this
         * same list.
         */
        private List<Category_list> category_list;
        private int first_level_code;
        private String first_level_name;

        public List<Category_list> getCategory_list() {
            return category_list;
        }

        public int getFirst_level_code() {
            return first_level_code;
        }

        public String getFirst_level_name() {
            return first_level_name;
        }

        public void setCategory_list(List<Category_list> category_list) {
            this.category_list = category_list;
        }

        public void setFirst_level_code(int first_level_code) {
            this.first_level_code = first_level_code;
        }

        public void setFirst_level_name(String first_level_name) {
            this.first_level_name = first_level_name;
        }
    }

    /**
     * Declared beside Data rather than inside it, yet it is also a non-static inner class of
     * OpenTypeModel. Each entry is therefore created from an OpenTypeModel instance, not from its
     * Data parent, and holds no link back to that parent.
     */
    public class Category_list {
        private String alipay_clsld;
        private String alipay_type_name;
        /**
         * The only int in the entry; the remaining seven fields are Strings, so any
         * numeric-looking codes among them keep their leading zeros.
         */
        private int second_level_code;
        private String second_level_name;
        private String unionpay_category;
        private String unionpay_mcc;
        /**
         * The _government and _individual codes are two separate fields; nothing here picks one of
         * them, so that choice is left to callers.
         */
        private String wechat_code_government;
        private String wechat_code_individual;

        public String getAlipay_clsld() {
            return alipay_clsld;
        }

        public String getAlipay_type_name() {
            return alipay_type_name;
        }

        public int getSecond_level_code() {
            return second_level_code;
        }

        public String getSecond_level_name() {
            return second_level_name;
        }

        public String getUnionpay_category() {
            return unionpay_category;
        }

        public String getUnionpay_mcc() {
            return unionpay_mcc;
        }

        public String getWechat_code_government() {
            return wechat_code_government;
        }

        public String getWechat_code_individual() {
            return wechat_code_individual;
        }

        public void setAlipay_clsld(String alipay_clsld) {
            this.alipay_clsld = alipay_clsld;
        }

        public void setAlipay_type_name(String alipay_type_name) {
            this.alipay_type_name = alipay_type_name;
        }

        public void setSecond_level_code(int second_level_code) {
            this.second_level_code = second_level_code;
        }

        public void setSecond_level_name(String second_level_name) {
            this.second_level_name = second_level_name;
        }

        public void setUnionpay_category(String unionpay_category) {
            this.unionpay_category = unionpay_category;
        }

        public void setUnionpay_mcc(String unionpay_mcc) {
            this.unionpay_mcc = unionpay_mcc;
        }

        public void setWechat_code_government(String wechat_code_government) {
            this.wechat_code_government = wechat_code_government;
        }

        public void setWechat_code_individual(String wechat_code_individual) {
            this.wechat_code_individual = wechat_code_individual;
        }
    }
}
