/*
 * Holds one response envelope: an int code, a String msg and a single nested Data record. The
 * record's fields are named for a merchant's business, legal-representative, bank, contact and
 * image details, and it has two int ids. Every member is a plain getter or setter that reads or
 * writes its own field directly, with no validation, conversion or shared state beyond the object
 * itself. A Data instance is a non-static inner class, so it can only be created against an
 * existing OpenDetailsModel, for example outer.new Data(). No order of calls is enforced, and
 * fields not yet set read as 0 or null.
 */
package com.lorvador.payment.model;

/**
 * Mutable holder with the implicit public no-argument constructor; code starts at 0 and msg and
 * data start at null until a setter or a binder assigns them.
 */
public class OpenDetailsModel {

    /**
     * Primitive int, so it can never be null, and a value that was never set cannot be told apart
     * from an explicit 0.
     */
    private int code;
    /**
     * A single nested record rather than a list; it stays null until setData is called, so callers
     * that chain getData().getX() must check it first.
     */
    private Data data;
    /**
     * Free text paired with code; stored exactly as given, with no trimming or null replacement.
     */
    private String msg;

    /**
     * Returns the stored int as is; no mapping of codes to meanings is done here, so any success
     * or failure test lives with the caller.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the same Data object held in the field, not a copy, so setters called on the result
     * change this envelope's record.
     */
    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Accepts any int, including negatives; nothing checks it against msg or data.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Replaces the whole nested record, and passing null clears it. The Data given must have been
     * created from some OpenDetailsModel instance, not necessarily this one, because the inner
     * class captures whichever outer object built it.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to the OpenDetailsModel that
     * created it, so it cannot be built without one and it keeps that outer object reachable. Of
     * its fifty-nine fields only id and require_id are int; the other fifty-seven are String, so
     * dates, codes and numbers are all kept as unparsed text.
     */
    public class Data {
        /**
         * Field names use snake_case, and each accessor repeats the name after get or set; for
         * example, bank_account has getBank_account and setBank_account. Any binder that matches
         * by field or property name depends on these exact spellings, so renaming a field changes
         * what it binds.
         */
        private String account;
        private String address;
        private String alipay_code;
        private String bank_account;
        private String bank_account_name;
        private String bank_city;
        /**
         * Several images appear as a pair of Strings, an id field and a url field (here
         * bank_image_id with bank_image_url); the two are set independently and nothing keeps them
         * in step.
         */
        private String bank_image_id;
        private String bank_image_url;
        private String bank_name;
        private String bank_province;
        private String branch_name;
        private String business_area_image_id;
        private String business_area_url;
        /**
         * Dates such as business_start_date and business_end_date are plain Strings; no format is
         * checked, and no ordering between start and end is enforced.
         */
        private String business_end_date;
        private String business_license_img_id;
        private String business_license_no;
        private String business_license_url;
        private String business_start_date;
        private String bussiness_scope;
        private String cashier_image_id;
        private String cashier_url;
        private String city;
        private String country;
        private String door_place_image_id;
        private String door_place_url;
        private String first_level_name;
        /**
         * Primitive int, so it defaults to 0 and is never null; a record whose id was not set
         * reads as id 0.
         */
        private int id;
        /**
         * The legal_bank_* group mirrors the bank_* group field for field (account, account name,
         * city, image id and url, name, province, branch name); the two groups are independent and
         * no setter copies between them.
         */
        private String legal_bank_account;
        private String legal_bank_account_name;
        private String legal_bank_city;
        private String legal_bank_image_id;
        private String legal_bank_image_url;
        private String legal_bank_name;
        private String legal_bank_province;
        private String legal_branch_name;
        private String legal_hand_id_image_id;
        private String legal_hand_id_url;
        private String legal_id_card;
        private String legal_id_end_date;
        private String legal_id_front_image_id;
        private String legal_id_front_url;
        private String legal_id_opposite_image_id;
        private String legal_id_opposite_url;
        private String legal_id_start_date;
        private String legal_name;
        private String link_man_nam;
        private String link_man_phone;
        /**
         * Held as a String, so any leading zeros in the value survive, where an int field would
         * drop them.
         */
        private String mcc_code;
        private String merchant_name;
        private String merchant_short_name;
        private String merchant_type;
        private String org_code;
        private String org_code_end_date;
        private String org_code_start_date;
        private String policy_id;
        private String province;
        /**
         * Second int field; like id it reads 0 when unset, and no code here relates require_id to
         * id.
         */
        private int require_id;
        private String second_level_name;
        private String wechat_code;

        /**
         * Getters return the field reference unchanged; every String here may be null if its
         * setter was never called.
         */
        public String getAccount() {
            return account;
        }

        public String getAddress() {
            return address;
        }

        public String getAlipay_code() {
            return alipay_code;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getBank_account_name() {
            return bank_account_name;
        }

        public String getBank_city() {
            return bank_city;
        }

        public String getBank_image_id() {
            return bank_image_id;
        }

        public String getBank_image_url() {
            return bank_image_url;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_province() {
            return bank_province;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public String getBusiness_area_image_id() {
            return business_area_image_id;
        }

        public String getBusiness_area_url() {
            return business_area_url;
        }

        public String getBusiness_end_date() {
            return business_end_date;
        }

        public String getBusiness_license_img_id() {
            return business_license_img_id;
        }

        public String getBusiness_license_no() {
            return business_license_no;
        }

        public String getBusiness_license_url() {
            return business_license_url;
        }

        public String getBusiness_start_date() {
            return business_start_date;
        }

        public String getBussiness_scope() {
            return bussiness_scope;
        }

        public String getCashier_image_id() {
            return cashier_image_id;
        }

        public String getCashier_url() {
            return cashier_url;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getDoor_place_image_id() {
            return door_place_image_id;
        }

        public String getDoor_place_url() {
            return door_place_url;
        }

        public String getFirst_level_name() {
            return first_level_name;
        }

        /**
         * Returns the primitive id; unlike the String getters it can never return null.
         */
        public int getId() {
            return id;
        }

        public String getLegal_bank_account() {
            return legal_bank_account;
        }

        public String getLegal_bank_account_name() {
            return legal_bank_account_name;
        }

        public String getLegal_bank_city() {
            return legal_bank_city;
        }

        public String getLegal_bank_image_id() {
            return legal_bank_image_id;
        }

        public String getLegal_bank_image_url() {
            return legal_bank_image_url;
        }

        public String getLegal_bank_name() {
            return legal_bank_name;
        }

        public String getLegal_bank_province() {
            return legal_bank_province;
        }

        public String getLegal_branch_name() {
            return legal_branch_name;
        }

        public String getLegal_hand_id_image_id() {
            return legal_hand_id_image_id;
        }

        public String getLegal_hand_id_url() {
            return legal_hand_id_url;
        }

        public String getLegal_id_card() {
            return legal_id_card;
        }

        public String getLegal_id_end_date() {
            return legal_id_end_date;
        }

        public String getLegal_id_front_image_id() {
            return legal_id_front_image_id;
        }

        public String getLegal_id_front_url() {
            return legal_id_front_url;
        }

        public String getLegal_id_opposite_image_id() {
            return legal_id_opposite_image_id;
        }

        public String getLegal_id_opposite_url() {
            return legal_id_opposite_url;
        }

        public String getLegal_id_start_date() {
            return legal_id_start_date;
        }

        public String getLegal_name() {
            return legal_name;
        }

        public String getLink_man_nam() {
            return link_man_nam;
        }

        public String getLink_man_phone() {
            return link_man_phone;
        }

        public String getMcc_code() {
            return mcc_code;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getMerchant_short_name() {
            return merchant_short_name;
        }

        public String getMerchant_type() {
            return merchant_type;
        }

        public String getOrg_code() {
            return org_code;
        }

        public String getOrg_code_end_date() {
            return org_code_end_date;
        }

        public String getOrg_code_start_date() {
            return org_code_start_date;
        }

        public String getPolicy_id() {
            return policy_id;
        }

        public String getProvince() {
            return province;
        }

        /**
         * Returns require_id, which is 0 when never set.
         */
        public int getRequire_id() {
            return require_id;
        }

        public String getSecond_level_name() {
            return second_level_name;
        }

        public String getWechat_code() {
            return wechat_code;
        }

        /**
         * Setters assign the argument directly, with no trimming, length check or null check;
         * calling one twice keeps only the last value.
         */
        public void setAccount(String account) {
            this.account = account;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAlipay_code(String alipay_code) {
            this.alipay_code = alipay_code;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public void setBank_account_name(String bank_account_name) {
            this.bank_account_name = bank_account_name;
        }

        public void setBank_city(String bank_city) {
            this.bank_city = bank_city;
        }

        public void setBank_image_id(String bank_image_id) {
            this.bank_image_id = bank_image_id;
        }

        public void setBank_image_url(String bank_image_url) {
            this.bank_image_url = bank_image_url;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setBank_province(String bank_province) {
            this.bank_province = bank_province;
        }

        public void setBranch_name(String branch_name) {
            this.branch_name = branch_name;
        }

        public void setBusiness_area_image_id(String business_area_image_id) {
            this.business_area_image_id = business_area_image_id;
        }

        public void setBusiness_area_url(String business_area_url) {
            this.business_area_url = business_area_url;
        }

        public void setBusiness_end_date(String business_end_date) {
            this.business_end_date = business_end_date;
        }

        public void setBusiness_license_img_id(String business_license_img_id) {
            this.business_license_img_id = business_license_img_id;
        }

        public void setBusiness_license_no(String business_license_no) {
            this.business_license_no = business_license_no;
        }

        public void setBusiness_license_url(String business_license_url) {
            this.business_license_url = business_license_url;
        }

        public void setBusiness_start_date(String business_start_date) {
            this.business_start_date = business_start_date;
        }

        public void setBussiness_scope(String bussiness_scope) {
            this.bussiness_scope = bussiness_scope;
        }

        public void setCashier_image_id(String cashier_image_id) {
            this.cashier_image_id = cashier_image_id;
        }

        public void setCashier_url(String cashier_url) {
            this.cashier_url = cashier_url;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDoor_place_image_id(String door_place_image_id) {
            this.door_place_image_id = door_place_image_id;
        }

        public void setDoor_place_url(String door_place_url) {
            this.door_place_url = door_place_url;
        }

        public void setFirst_level_name(String first_level_name) {
            this.first_level_name = first_level_name;
        }

        /**
         * Any int is accepted, including 0 and negatives, so 0 cannot be used to tell an unset id
         * from an assigned one.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setLegal_bank_account(String legal_bank_account) {
            this.legal_bank_account = legal_bank_account;
        }

        public void setLegal_bank_account_name(String legal_bank_account_name) {
            this.legal_bank_account_name = legal_bank_account_name;
        }

        public void setLegal_bank_city(String legal_bank_city) {
            this.legal_bank_city = legal_bank_city;
        }

        public void setLegal_bank_image_id(String legal_bank_image_id) {
            this.legal_bank_image_id = legal_bank_image_id;
        }

        public void setLegal_bank_image_url(String legal_bank_image_url) {
            this.legal_bank_image_url = legal_bank_image_url;
        }

        public void setLegal_bank_name(String legal_bank_name) {
            this.legal_bank_name = legal_bank_name;
        }

        public void setLegal_bank_province(String legal_bank_province) {
            this.legal_bank_province = legal_bank_province;
        }

        public void setLegal_branch_name(String legal_branch_name) {
            this.legal_branch_name = legal_branch_name;
        }

        public void setLegal_hand_id_image_id(String legal_hand_id_image_id) {
            this.legal_hand_id_image_id = legal_hand_id_image_id;
        }

        public void setLegal_hand_id_url(String legal_hand_id_url) {
            this.legal_hand_id_url = legal_hand_id_url;
        }

        /**
         * Stores the text exactly as passed; no format or checksum check is made here.
         */
        public void setLegal_id_card(String legal_id_card) {
            this.legal_id_card = legal_id_card;
        }

        public void setLegal_id_end_date(String legal_id_end_date) {
            this.legal_id_end_date = legal_id_end_date;
        }

        public void setLegal_id_front_image_id(String legal_id_front_image_id) {
            this.legal_id_front_image_id = legal_id_front_image_id;
        }

        public void setLegal_id_front_url(String legal_id_front_url) {
            this.legal_id_front_url = legal_id_front_url;
        }

        public void setLegal_id_opposite_image_id(String legal_id_opposite_image_id) {
            this.legal_id_opposite_image_id = legal_id_opposite_image_id;
        }

        public void setLegal_id_opposite_url(String legal_id_opposite_url) {
            this.legal_id_opposite_url = legal_id_opposite_url;
        }

        public void setLegal_id_start_date(String legal_id_start_date) {
            this.legal_id_start_date = legal_id_start_date;
        }

        public void setLegal_name(String legal_name) {
            this.legal_name = legal_name;
        }

        public void setLink_man_nam(String link_man_nam) {
            this.link_man_nam = link_man_nam;
        }

        public void setLink_man_phone(String link_man_phone) {
            this.link_man_phone = link_man_phone;
        }

        public void setMcc_code(String mcc_code) {
            this.mcc_code = mcc_code;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setMerchant_short_name(String merchant_short_name) {
            this.merchant_short_name = merchant_short_name;
        }

        public void setMerchant_type(String merchant_type) {
            this.merchant_type = merchant_type;
        }

        public void setOrg_code(String org_code) {
            this.org_code = org_code;
        }

        public void setOrg_code_end_date(String org_code_end_date) {
            this.org_code_end_date = org_code_end_date;
        }

        public void setOrg_code_start_date(String org_code_start_date) {
            this.org_code_start_date = org_code_start_date;
        }

        public void setPolicy_id(String policy_id) {
            this.policy_id = policy_id;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /**
         * Accepts any int; no link to id is checked.
         */
        public void setRequire_id(int require_id) {
            this.require_id = require_id;
        }

        public void setSecond_level_name(String second_level_name) {
            this.second_level_name = second_level_name;
        }

        /**
         * Last of the setters; like the others it leaves every other field untouched, so partial
         * updates can be made in any order.
         */
        public void setWechat_code(String wechat_code) {
            this.wechat_code = wechat_code;
        }
    }
}
