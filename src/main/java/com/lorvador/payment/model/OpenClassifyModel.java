/*
 * Holds a response with a code string, a son_id string and a list of Category_list entries. Each
 * entry pairs an int second_level_code and its name with sets of alipay_, unionpay_ and wechat_
 * prefixed strings. Accessors store and return values as given, with no validation, lookup or
 * copying.
 */
package com.lorvador.payment.model;

import java.util.List;

public class OpenClassifyModel {


    /**
     * Stored and returned by reference and null until setCategory_list runs, so check for null
     * before iterating.
     */
    private List<Category_list> category_list;

    private String code;

    /**
     * son_id is kept as a String, not a number.
     */
    private String son_id;

    public List<Category_list> getCategory_list() {
        return this.category_list;
    }

    public String getCode() {
        return this.code;
    }

    public String getSon_id() {
        return this.son_id;
    }

    public void setCategory_list(List<Category_list> category_list) {
        this.category_list = category_list;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSon_id(String son_id) {
        this.son_id = son_id;
    }


    /**
     * Non-static inner class, so each Category_list entry is created through an enclosing
     * OpenClassifyModel instance.
     */
    public class Category_list {

        private String alipay_clsld;

        private String alipay_type_name;

        /**
         * second_level_code is the only int in the entry and reads 0 until set; every other field
         * is a String that stays null.
         */
        private int second_level_code;

        private String second_level_name;

        private String unionpay_category;

        /**
         * unionpay_mcc is a String, so any leading zeros in a code are kept as given.
         */
        private String unionpay_mcc;

        private String wechat_code_government;

        private String wechat_code_individual;

        public String getAlipay_clsld() {
            return this.alipay_clsld;
        }

        public String getAlipay_type_name() {
            return this.alipay_type_name;
        }

        public int getSecond_level_code() {
            return this.second_level_code;
        }

        public String getSecond_level_name() {
            return this.second_level_name;
        }

        public String getUnionpay_category() {
            return this.unionpay_category;
        }

        public String getUnionpay_mcc() {
            return this.unionpay_mcc;
        }

        public String getWechat_code_government() {
            return this.wechat_code_government;
        }

        public String getWechat_code_individual() {
            return this.wechat_code_individual;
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
